/*
 * Builds the end-of-game dialog from a solved flag. When solved, onCreate adds this game's time,
 * tiles, hints and undos to the difficulty's "total" row and to the player's row where they exist,
 * reads the player's row back for averages and abandoned games, ranks this time against the
 * recorded scores, inserts it and fills the finish layout. When not solved it shows the failure
 * layout with end and continue buttons. Button listeners act on the game through its game field,
 * and the ScoresDatabase is opened and closed within onCreate, serving only to format times.
 */
package com.obnenex.einstein;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

import java.util.Locale;
import java.util.Random;

public class FinishDialog extends Dialog {
    
    /**
     * The game whose counters are read and stored; every button listener reaches the game through
     * this field.
     */
    Game game;
    /**
     * Play time as formatted text, set only on the solved path of onCreate.
     */
    public String timeText;
    /**
     * Context used for preferences, the content resolver and the scores database, kept apart from
     * the game given to the superclass.
     */
    public Context context;
    
    private TextView highScoreView;
    private TextView timeView;
    private TextView gamesView;
    private TextView hintsView;
    private TextView undosView;
    private TextView startersView;
    private TextView averageView;
    private TextView abandonView;
    private TextView averageHintsView;
    private TextView averageUndosView;
    private TextView averageTilesView;
    private Button doneButton;
    private Button continueButton;
    private Button endButton;

    private ImageButton upsellButton;
    
    /**
     * Opened at the start of onCreate and closed at its end; used here only through formatTime.
     */
    private ScoresDatabase timeFormatter;

    /**
     * Chooses between the solved path with its statistics and the failure layout with end and
     * continue buttons.
     */
    public boolean solved;
    
    /**
     * The dialog is built on the game as its context, so its window comes from the game; the
     * separate context is stored for the work in onCreate.
     */
    public FinishDialog(Context context, Game game, boolean solved) {
        super(game);
        this.game = game;
        this.context = context;
        this.solved = solved;
    }
    
    /**
     * Looks views up in the content view already set, so it must follow setContentView; true binds
     * the finish layout's views, false binds only the end and continue buttons of the failure
     * layout.
     */
    private void bindViews(boolean solved) {
        if (solved) {
            highScoreView = (TextView) findViewById(R.id.finish_high_score);
            timeView = (TextView) findViewById(R.id.finish_time_value);
            gamesView = (TextView) findViewById(R.id.finish_games_value);
            hintsView = (TextView) findViewById(R.id.finish_hints_value);
            undosView = (TextView) findViewById(R.id.finish_undos_value);
            startersView = (TextView) findViewById(R.id.finish_starters_value);
            averageView = (TextView) findViewById(R.id.finish_average_value);
            abandonView = (TextView) findViewById(R.id.finish_abandon_value);
            averageHintsView = (TextView) findViewById(R.id.finish_avghints_value);
            averageUndosView = (TextView) findViewById(R.id.finish_avgundos_value);
            averageTilesView = (TextView) findViewById(R.id.finish_avgtiles_value);
            upsellButton = (ImageButton) findViewById(R.id.finish_upsell);
            doneButton = (Button) findViewById(R.id.finish_done);
        } else {
            endButton = (Button) findViewById(R.id.finish_end);
            continueButton = (Button) findViewById(R.id.finish_continue);
        }
    }
    
    /**
     * Needs bindViews with the same flag first, since it sets listeners on the buttons that call
     * bound; each listener gets this dialog.
     */
    private void bindListeners(boolean solved) {
        if (solved) {
            upsellButton.setOnClickListener(new UpsellClickListener(this));
            doneButton.setOnClickListener(new DoneClickListener(this));
        } else {
            endButton.setOnClickListener(new EndClickListener(this));
            continueButton.setOnClickListener(new ContinueClickListener(this));
        }
    }
    
    /**
     * Does all database work and view setup when the dialog is created; every provider call sits
     * in its own try block that prints the exception and lets the following steps go on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.context;
        // The last player name from preferences selects the player's average row and is stored
        // with the new score.
        String name = Prefs.getLastName(context);
        // Zero defaults: if neither average row is found, these are the values the solved screen
        // reports, with an empty average time.
        int id = 0;
        long msec = 0;
        long games = 0;
        long totalgames = 0;
        float tiles = 0;
        float hints = 0;
        float undos = 0;
        float autofill = 0;
        float avgTiles = 0;
        float avgHints = 0;
        float avgUndos = 0;
        String avgTime = "";
        
        // Not cancelable, so the back key does not close it and one of the bound buttons must be
        // used.
        this.setCancelable(false);
        timeFormatter = new ScoresDatabase(context);
        timeFormatter.open();
        
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        
        if (solved) {
            try
            {
                // The row named "total" for this difficulty is read first; moveToFirst puts the
                // cursor on it before the reads below.
                cursor = context.getContentResolver().query(
                    Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                    "difficulty=? and name=?", new String[] {Integer.toString(game.difficulty), "total"},
                    null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
                
            // Only when that row exists is this game added to it: stored games 4 and msec 600000
            // with a play time of 150000 become games 5 and msec 750000, autofill grows by one,
            // and totalgames is written back unchanged.
            if (cursor != null && cursor.getCount() > 0)
            {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Counts are read as ints into floats, so tiles, hints and undos are written back
                // as float sums.
                tiles = cursor.getInt(cursor.getColumnIndex("tiles"));
                hints = cursor.getInt(cursor.getColumnIndex("hints"));
                undos = cursor.getInt(cursor.getColumnIndex("undos"));
                msec = cursor.getLong(cursor.getColumnIndex("msec"));
                autofill = cursor.getInt(cursor.getColumnIndex("autofill"));
                games = cursor.getLong(cursor.getColumnIndex("games"));
                totalgames = cursor.getLong(cursor.getColumnIndex("totalgames"));
                values.clear();
                values.put("msec", msec + game.playTime);
                values.put("games", games + 1);
                values.put("totalgames", totalgames);
                values.put("tiles", game.starterCount + tiles);
                values.put("hints", game.hintCount + hints);
                values.put("undos", game.undoCount + undos);
                values.put("autofill", autofill + 1.0F);
                
                try {
                    // The update selects the row by its _id, so only that row changes.
                    context.getContentResolver().update(
                        Einstein.avgScoresUri,
                        values, "_id=?", new String[] { Integer.toString(id) });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                cursor.close();
                try
                {
                    cursor = context.getContentResolver().query(
                        Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                        "difficulty=? and name=?", new String[] {Integer.toString(game.difficulty), name},
                        null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Any open cursor is closed before the player's row is queried afresh for this
            // difficulty.
            if (cursor != null) cursor.close();
            try {
                cursor = context.getContentResolver().query(
                    Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                    "difficulty=? and name=?", new String[] {Integer.toString(game.difficulty), name},
                    null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same accumulation is applied to the player's own row; when the player has none,
            // nothing is written and the locals keep what the total row gave.
            if (cursor != null && cursor.getCount() > 0) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                tiles = cursor.getInt(cursor.getColumnIndex("tiles"));
                hints = cursor.getInt(cursor.getColumnIndex("hints"));
                undos = cursor.getInt(cursor.getColumnIndex("undos"));
                msec = cursor.getLong(cursor.getColumnIndex("msec"));
                autofill = cursor.getInt(cursor.getColumnIndex("autofill"));
                games = cursor.getLong(cursor.getColumnIndex("games"));
                totalgames = cursor.getLong(cursor.getColumnIndex("totalgames"));
                values.clear();
                values.put("msec", msec + game.playTime);
                values.put("games", games + 1);
                values.put("totalgames", totalgames);
                values.put("tiles", game.starterCount + tiles);
                values.put("hints", game.hintCount + hints);
                values.put("undos", game.undoCount + undos);
                values.put("autofill", autofill + 1.0F);
            
                try {
                    context.getContentResolver().update(Einstein.avgScoresUri,
                            values, "_id=?", new String[] { Integer.toString(id) });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            
                // The player's row is queried again after its update, so the averages below use
                // stored sums that include this game.
                cursor.close();
                try {
                    cursor = context.getContentResolver().query(
                        Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                        "difficulty=? and name=?", new String[] {
                            Integer.toString(game.difficulty), name }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            
                if (cursor != null) {
                    cursor.moveToFirst();
                }
            }
            
            long abandoned;
            // Each sum is divided by games: games 5 with hints 3 gives 0.6, and msec 750000 gives
            // 150000 passed to formatTime; abandoned is totalgames minus games, so totalgames 7
            // gives 2.
            if (cursor != null && cursor.getCount() > 0) {
                games = cursor.getLong(cursor.getColumnIndex("games"));
                totalgames = cursor.getLong(cursor.getColumnIndex("totalgames"));
                tiles = cursor.getInt(cursor.getColumnIndex("tiles"));
                hints = cursor.getInt(cursor.getColumnIndex("hints"));
                undos = cursor.getInt(cursor.getColumnIndex("undos"));
                msec = cursor.getLong(cursor.getColumnIndex("msec"));
                avgTiles = tiles / (float) games;
                avgHints = hints / (float) games;
                avgUndos = undos / (float) games;
                avgTime = timeFormatter.formatTime(msec / games);
                cursor.close();
                abandoned = totalgames - games;
            } else {
                // no row for this player: the last values read are shown as they are
                if (cursor != null) cursor.close();
                avgTiles = tiles;
                avgHints = hints;
                avgUndos = undos;
                abandoned = 0;
            }

            // The scores URI is rebuilt from the authority before the ranking query and the insert
            // use it.
            Einstein.scoresUri = Uri.parse("content://" + Einstein.scoresAuthority + "/scores");

            timeText = timeFormatter.formatTime(game.playTime);
            
            // One row for this game: difficulty, raw and formatted time, starter tiles, hints,
            // undos, autofill 1 and the player name.
            ContentValues cv = new ContentValues();
            cv.put("difficulty", game.difficulty);
            cv.put("msec", game.playTime);
            cv.put("time", timeText);
            cv.put("tiles", game.starterCount);
            cv.put("hints", game.hintCount);
            cv.put("undos", game.undoCount);
            cv.put("autofill", 1);
            cv.put("name", name);

            // Reset so a failed query leaves it null; place then stays 0 and the default message
            // is shown.
            cursor = null;

            // Counting the recorded rows with a time no longer than this one, before it is added,
            // gives the rank: a new best gives 1, ties are counted against this game, and a time
            // outside the ten kept gives 11.
            try {
                // Only the number of rows returned is used, so the msec order does not change the
                // rank.
                cursor = context.getContentResolver().query(Einstein.scoresUri,
                    ScoresProvider.SCORES_COLUMNS, "difficulty=? and msec<=?",
                    new String[] { cv.getAsString("difficulty"), cv.getAsString("msec") }, "msec");
            } catch (Exception e) {
                e.printStackTrace();
            }

            int place = 0;

            if (cursor != null) {
                cursor.moveToFirst();
                place = cursor.getCount() + 1;
                cursor.close();
            }

            try {
                // Inserting after the count keeps this game out of its own rank.
                context.getContentResolver().insert(Einstein.scoresUri, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        
            // The no-title feature is requested before setContentView, which Android requires for
            // window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTitle(R.string.finish_title);
            setContentView(R.layout.finish);
        
            // The view set is chosen by game.allCorrect rather than solved; the setters below use
            // solved-layout views, which are bound only when that flag is true.
            bindViews(game.allCorrect);

            timeView.setText(timeText);

            // Each of the three counts for this game is shown in score_bad when above zero, so one
            // hint shows 1 in that color.
            startersView.setText(String.valueOf(game.starterCount));
            if (game.starterCount > 0) {
                startersView.setTextColor(game.getResources().getColor(R.color.score_bad));
            }
            hintsView.setText(String.valueOf(game.hintCount));
            if (game.hintCount > 0) {
                hintsView.setTextColor(game.getResources().getColor(R.color.score_bad));
            }
            undosView.setText(String.valueOf(game.undoCount));
            if (game.undoCount > 0) {
                undosView.setTextColor(game.getResources().getColor(R.color.score_bad));
            }
        
            // Lite: when the teaser preference allows, nextInt(6) gives 0 to 5 and picks one of
            // the six statistics to show in score_high, the others keeping the layout's text;
            // otherwise none of the six is set.
            if (Einstein.isLite) {
                if (Prefs.shouldShowTeaser(context)) {
                    switch((new Random()).nextInt(6)) {
                        case 0:
                            gamesView.setText(String.valueOf(games));
                            gamesView.setTextColor(gamesView.getResources().getColor(R.color.score_high));
                            gamesView.setTextColor(game.getResources().getColor(R.color.score_high));
                            break;
                        case 1:
                            abandonView.setText(String.valueOf(abandoned));
                            abandonView.setTextColor(abandonView.getResources().getColor(R.color.score_high));
                            abandonView.setTextColor(game.getResources().getColor(R.color.score_high));
                            break;
                        case 2:
                            averageView.setText(avgTime);
                            averageView.setTextColor(averageView.getResources().getColor(R.color.score_high));
                            break;
                        case 3:
                            averageTilesView.setText(String.format(Locale.getDefault(), "%.1f", avgTiles));
                            averageTilesView.setTextColor(averageTilesView.getResources().getColor(R.color.score_high));
                            averageTilesView.setTextColor(game.getResources().getColor(R.color.score_high));
                            break;
                        case 4:
                            averageHintsView.setText(String.format(Locale.getDefault(), "%.1f", avgHints));
                            averageHintsView.setTextColor(averageHintsView.getResources().getColor(R.color.score_high));
                            averageHintsView.setTextColor(game.getResources().getColor(R.color.score_high));
                            break;
                        case 5:
                            averageUndosView.setText(String.format(Locale.getDefault(), "%.1f", avgUndos));
                            averageUndosView.setTextColor(averageUndosView.getResources().getColor(R.color.score_high));
                            averageUndosView.setTextColor(game.getResources().getColor(R.color.score_high));
                            break;
                    }
                }
            } else {
                // Full version: all six statistics are shown, averages with one decimal in the
                // default locale, so 0.6 shows as 0.6 or 0,6; each non-zero average and any
                // abandoned count turn score_bad, and the upsell image is removed.
                gamesView.setText(String.valueOf(games));
                abandonView.setText(String.valueOf(abandoned));
                averageView.setText(avgTime);
                averageTilesView.setText(String.format(Locale.getDefault(), "%.1f", avgTiles));
                averageHintsView.setText(String.format(Locale.getDefault(), "%.1f", avgHints));
                averageUndosView.setText(String.format(Locale.getDefault(), "%.1f", avgUndos));
                if (avgTiles > 0) averageTilesView.setTextColor(game.getResources().getColor(R.color.score_bad));
                if (avgHints > 0) averageHintsView.setTextColor(game.getResources().getColor(R.color.score_bad));
                if (avgUndos > 0) averageUndosView.setTextColor(game.getResources().getColor(R.color.score_bad));
                if (abandoned > 0) abandonView.setTextColor(game.getResources().getColor(R.color.score_bad));
                upsellButton.setImageDrawable(null);
            }

            // Places 1 to 10 each have their own message; any other place, such as 0 after a
            // failed query, shows finish_high0.
            switch(place) {
                case 1:
                    highScoreView.setText(R.string.finish_high1);
                    break;
                case 2:
                    highScoreView.setText(R.string.finish_high2);
                    break;
                case 3:
                    highScoreView.setText(R.string.finish_high3);
                    break;
                case 4:
                    highScoreView.setText(R.string.finish_high4);
                    break;
                case 5:
                    highScoreView.setText(R.string.finish_high5);
                    break;
                case 6:
                    highScoreView.setText(R.string.finish_high6);
                    break;
                case 7:
                    highScoreView.setText(R.string.finish_high7);
                    break;
                case 8:
                    highScoreView.setText(R.string.finish_high8);
                    break;
                case 9:
                    highScoreView.setText(R.string.finish_high9);
                    break;
                case 10:
                    highScoreView.setText(R.string.finish_high10);
                    break;
                default:
                    highScoreView.setText(R.string.finish_high0);
                    break;
            }
            // Writes 9 into solution[0][0], the same write EndClickListener makes before
            // finishing.
            game.solution[0][0] = 9;
        } else {
            // Failure path: no database work, only the failure layout and its two buttons.
            setTitle(R.string.fail_title);
            setContentView(R.layout.finish_fail);
            bindViews(solved);
        }
        // Listeners follow the solved flag: upsell and done when solved, end and continue
        // otherwise.
        bindListeners(solved);
        // Closed once the last formatTime call has run; nothing later in this dialog uses it.
        timeFormatter.close();
    }
}
