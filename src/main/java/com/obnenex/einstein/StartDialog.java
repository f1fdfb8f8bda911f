/*
 * Game-start dialog that pre-fills the player's initials and starter choice from Prefs. Each of
 * three difficulty buttons saves those inputs back and starts a game at level 0, 1 or 2. Before
 * the Game activity launches, startGame raises the started-games count in the averages table
 * twice: once for the shared "total" row and once for the player's row. A missing row is created
 * with a count of 1. The launch intent carries the level and the starter position.
 */
package com.obnenex.einstein;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.obnenex.einsteinlite.R;

public class StartDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for Prefs and for starting Game, while startGame reaches the provider through
     * getContext().
     */
    private Context context;

    /**
     * Read from the initials box on each click; it is also the name key in avgsscores.
     */
    private String initials;
    private EditText initialsBox;

    /**
     * Selected position of the starters spinner, passed to Game as an extra.
     */
    private Integer starters;
    private Spinner startersSpinner;

    public StartDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * level is 0, 1 or 2 from the buttons. Each count is raised by a read followed by an update or
     * insert. Failures in the wrapped provider calls are dropped silently so the game still
     * launches.
     */
    private void startGame(int level) {
        Log.d("Einstein", "clicked on " + level);

        Context c = this.getContext();
        Cursor cursor = null;
        ContentValues cv = new ContentValues();

        // increment the overall game count
        try {
            cursor = c.getContentResolver().query(Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS, "difficulty=? and name=?", new String[] {Integer.toString(level), "total"}, null);
            // Positions the cursor on the expected single row before getLong reads it below.
            cursor.moveToFirst();
        } catch (Exception e) {
        }

        // For example, a total row holding totalgames 4 is updated to 5. With no row, one is
        // inserted with totalgames 1 and the provider zeroes its other counters.
        if (cursor != null && cursor.getCount() > 0) {
            long totalgames = cursor.getLong(cursor.getColumnIndex("totalgames"));
            cursor.close();
            cv.clear();
            cv.put("totalgames", totalgames + 1);
            try {
                c.getContentResolver().update(Einstein.avgScoresUri, cv, "difficulty=? and name=?", new String[] {Integer.toString(level), "total"});
            } catch (Exception e) {
            }
        } // if
        else {
            if (cursor != null) cursor.close();
            cv.clear();
            cv.put("difficulty", level);
            cv.put("totalgames", 1);
            cv.put("name", "total");
            try {
                c.getContentResolver().insert(Einstein.avgScoresUri, cv);
            } catch (Exception e) {
            }
        } // else

        // increment the player's game count
        try {
            // The same read-then-write runs for the row keyed by the entered initials, so each
            // player's started-game count is kept apart from the total row.
            cursor = c.getContentResolver().query(Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS, "difficulty=? and name=?", new String[] {Integer.toString(level), this.initials}, null);
            cursor.moveToFirst();
        } catch (Exception e) {
        }

        if (cursor != null && cursor.getCount() > 0) {
            long totalgames = cursor.getLong(cursor.getColumnIndex("totalgames"));
            cursor.close();
            cv.clear();
            cv.put("totalgames", totalgames + 1);
            try {
                c.getContentResolver().update(Einstein.avgScoresUri, cv, "difficulty=? and name=?", new String[] {Integer.toString(level), this.initials});
            } catch (Exception e) {
            }
        } else {
            if (cursor != null) cursor.close();
            cv.clear();
            cv.put("difficulty", level);
            cv.put("totalgames", 1);
            cv.put("name", this.initials);
            try {
                c.getContentResolver().insert(Einstein.avgScoresUri, cv);
            } catch (Exception e) {
            }
        }

        Intent intent = new Intent(this.context, Game.class);

        intent.putExtra("com.obnenex.einstein.difficulty", level);
        intent.putExtra("com.obnenex.einstein.starters", this.starters);
        this.context.startActivity(intent);
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Inputs are read and saved to Prefs before the button is identified, so they return the
        // next time the dialog opens.
        EditText editText = (EditText) this.findViewById(R.id.initials_box);
        Spinner spinner = (Spinner) this.findViewById(R.id.starters_spinner);
        this.initials = editText.getText().toString();
        // Stores the spinner's position index, not the item text.
        this.starters = spinner.getSelectedItemPosition();
        Context c = this.context;

        Prefs.setLastName(c, initials);
        Prefs.setStarters(c, starters);

        switch (v.getId()) {
            case R.id.sco_eas_but:
                startGame(0);
                break;
            case R.id.sco_med_but:
                startGame(1);
                break;
            case R.id.sco_har_but:
                startGame(2);
                break;
        } // switch
    } // onClick

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView below, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.d("Einstein", "StartGame");
        Context c = this.context;
        initials = Prefs.getLastName(c);
        starters = Prefs.getStarters(c);

        Prefs.applyTileBrightness(c);

        setContentView(R.layout.start_dialog);

        // Initials box
        this.initialsBox = (EditText) this.findViewById(R.id.initials_box);
        initialsBox.setText(this.initials);

        // Starters spinner
        this.startersSpinner = (Spinner) this.findViewById(R.id.starters_spinner);
        // Restores the last saved starter position into the spinner.
        this.startersSpinner.setSelection(this.starters);

        // Game difficulty buttons
        ImageButton sco_eas_but = (ImageButton) this.findViewById(R.id.sco_eas_but);
        ImageButton sco_med_but = (ImageButton) this.findViewById(R.id.sco_med_but);
        ImageButton sco_har_but = (ImageButton) this.findViewById(R.id.sco_har_but);

        // All three buttons share this dialog's onClick, which tells them apart by view id.
        sco_eas_but.setOnClickListener(this);
        sco_med_but.setOnClickListener(this);
        sco_har_but.setOnClickListener(this);
    } // onCreate

} // StartDialog
