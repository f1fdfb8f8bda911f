/*
 * Lists per-player average scores for one difficulty level, read from the averages content
 * provider. onCreate reads the difficulty from the launching intent before initDatabase runs.
 * initDatabase opens the scores database, runs loadScores and closes it again. loadScores queries
 * the averages rows for that difficulty, leaving out the row named "total", sorted by ascending
 * average time. It then highlights that level's button and binds the rows to the list. Background
 * music stops on pause and restarts on resume.
 */
package com.obnenex.einstein;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.obnenex.einsteinlite.R;

public class AvgBoard extends ListActivity {

	Cursor cursor;
	ScoresDatabase dbHelper;
	String label;
    private static TipDialog tracker = new TipDialog();
	/**
	 * Stays -1 until onCreate reads the intent extra, so initDatabase must not run before that
	 * assignment.
	 */
	int difficulty=-1;
	
	private void initDatabase() {
		dbHelper = new ScoresDatabase(this);
		dbHelper.open();
		loadScores();
		// Rows still format their times through dbHelper, which needs no open database for that.
		dbHelper.close();
	}
	private void loadScores() {
		try {
			// Goes through Einstein.avgScoresUri, so the main menu must already have picked the
			// provider authority.
			cursor = getContentResolver().query(
				    Einstein.avgScoresUri, //Uri
				    ScoresProvider.AVG_COLUMNS, //columns to return
				    "difficulty=? and name!=?",
				    new String[] {Integer.toString(difficulty), "total"},
				    "avgtime asc");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ImageButton easyButton = (ImageButton) findViewById(R.id.avg_eas_but);
		ImageButton medButton = (ImageButton) findViewById(R.id.avg_med_but);
		ImageButton hardButton = (ImageButton) findViewById(R.id.avg_har_but);
		// Only 0, 1 and 2 swap a button image; any other value leaves all three buttons as the
		// layout draws them.
		switch (difficulty) {
		case 0:
			easyButton.setImageResource(R.drawable.sco0g);
			break;
		case 1:
			medButton.setImageResource(R.drawable.sco1g);
			break;
		case 2:
			hardButton.setImageResource(R.drawable.sco2g);
			break;
		}
		startManagingCursor(cursor);
        // Parallel to the to array: the column at each index fills the view id at the same index,
        // so both must keep the same length and order.
        String[] from = new String[] {"name", "avgtime", "abandongames", "games", "tiles", "hints", "undos"};
        int[] to = new int[] {R.id.name_col, R.id.time_col, R.id.abandoned_col, R.id.games_col, R.id.tile_col, R.id.hint_col, R.id.undo_col};
        //Bind the cursor columns to the row views
        setListAdapter(new AvgScoreAdapter(this, this, R.layout.avg_row, cursor, from, to));
        getListView().setOnItemLongClickListener(new AvgLongClickListener(this));
	}
	
    @Override protected void onCreate(Bundle state) {
  		super.onCreate(state);
  		Log.d("Einstein","AvgBoard");
  		tracker.showInstruction(this, "FirstIndividualAverages");
  		// A missing extra falls back to 0.
  		difficulty = getIntent().getIntExtra("com.obnenex.einstein.difficulty", 0);
  		new AlertDialog.Builder(this).create();
  		setContentView(R.layout.avglist);
		setTitle(R.string.scores_individual_avgs);
        initDatabase();
    }
    public void onClick(View v) {
    }
    @Override
    protected void onPause(){
        super.onPause();
        SoundPlayer.stopMusic();
    }
    @Override
    protected void onResume(){
        super.onResume();
        SoundPlayer.playMusic(this,R.raw.barroomballet);
    }
}
