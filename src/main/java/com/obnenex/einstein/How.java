package com.obnenex.einstein;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obnenex.einsteinlite.R;

/** Displays Help instructions, one step at a time. */
public class How extends Activity {

	/** Buttons to move to the previous and next step. */
	Button prevButton;
	Button nextButton;

	/** Step we're on. Starts at 1:
	 *   1 Overview
	 *   2 Examples
	 *   3 Starting
     *   4 Solving
	 *   0 and 5 exit to main menu
	 */
	int page = 1;

	/** Show current page. */
	final void showPage() {
		// Pages 0 and 5 close help, but execution still continues to the button lookup below.
		switch (page) {
		case 0:
			SoundPlayer.stopPending = true;
			finish();
			break;
		case 1:
			setContentView(R.layout.overview);
			break;
		case 2:
			setContentView(R.layout.examples);
			break;
		case 3:
			setContentView(R.layout.starting);
			break;
        case 4:
            setContentView(R.layout.solving);
            break;
		case 5:
			SoundPlayer.stopPending = true;
			finish();
			break;
		}
		// Every page layout, including after finish, must contain clue_prev and clue_next, or
		// these lookups return null and the calls throw.
		prevButton = (Button) findViewById(R.id.clue_prev);
		prevButton.setOnClickListener(prevListener);
		nextButton = (Button) findViewById(R.id.clue_next);
		nextButton.setOnClickListener(nextListener);
	}

	/** Handlers for clicked previous or clicked next, respectively. */
	private View.OnClickListener prevListener = new HowDecrementListener(this);
	private View.OnClickListener nextListener = new HowIncrementListener(this);

    /** Show the first page. */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens on page 1, since page starts at 1.
		showPage();
	}
}
