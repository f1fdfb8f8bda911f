/*
 * Checks the scores content provider and the two score screens through the app's ContentResolver.
 * score and average write rows the way the game does, and the tests then open ScoreBoard and
 * AvgBoard and read their lists and text fields. SCORES and AVGS are the provider's two table
 * URIs, and any other path must throw IllegalArgumentException. Row ids and counts in a test
 * depend on the inserts made earlier in that same test.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    static final Uri SCORES = Uri.parse("content://com.obnenex.einstein.ScoresProviderLite/scores");
    static final Uri AVGS = Uri.parse("content://com.obnenex.einstein.ScoresProviderLite/avgsscores");

    private static ContentResolver resolver() {
        return Host.app().getContentResolver();
    }

    static void score(int difficulty, long msec, String name) {
        ContentValues cv = new ContentValues();
        cv.put("difficulty", difficulty);
        cv.put("msec", msec);
        // The time text comes from formatTime, so the stored text agrees with msec.
        cv.put("time", new ScoresDatabase(Host.app()).formatTime(msec));
        cv.put("tiles", 1);
        cv.put("hints", 0);
        cv.put("undos", 2);
        cv.put("autofill", 1);
        cv.put("name", name);
        resolver().insert(SCORES, cv);
    }

    /** An averages row as the start dialog makes it, then filled in as finished games do. */
    static void average(int difficulty, String name, long totalgames, long games, long msec) {
        ContentValues cv = new ContentValues();
        cv.put("difficulty", difficulty);
        cv.put("name", name);
        cv.put("totalgames", totalgames);
        resolver().insert(AVGS, cv);
        cv.clear();
        cv.put("games", games);
        cv.put("msec", msec);
        cv.put("tiles", 2 * games);
        resolver().update(AVGS, cv, "difficulty=? and name=?", new String[] {Integer.toString(difficulty), name});
    }

    private static int count(Uri uri) {
        try (Cursor c = resolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ScoreBoard scoreBoard() {
        Host.einstein();
        // setup runs the activity through create, start and resume, so its list and dialog exist
        // when it returns.
        return Robolectric.buildActivity(ScoreBoard.class).setup().get();
    }

    @Test
    public void scoreBoardShowsBestTimesAndTotalsPerDifficulty() {
        score(0, 61000, "BOB");
        score(0, 30000, "AMY");
        score(1, 90000, "CAT");
        // Totals for difficulty 0: 3 games in all, 2 finished, 91000 ms in total.
        average(0, "total", 3, 2, 91000);
        ScoreBoard board = scoreBoard();
        assertEquals("Best times", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ListView list = board.getListView();
        // Only the two difficulty 0 scores are listed, not the difficulty 1 one.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.place_col)).getText().toString());
        // AMY's 30000 ms shows first, so the list runs fastest first.
        assertEquals("00:30.0", ((TextView) first.findViewById(R.id.time_col)).getText().toString());
        assertEquals("AMY", ((TextView) first.findViewById(R.id.name_col)).getText().toString());
        assertEquals("2", text(board, R.id.scores_games_value));
        // The games field shows finished games (2), not totalgames (3). The average is 91000 / 2 =
        // 45500 ms, shown as 00:45.5, and tiles are 4 / 2 = 2.0.
        assertEquals("00:45.5", text(board, R.id.scores_average_value));
        assertEquals("2.0", text(board, R.id.scores_tiles_value));

        ImageButton normal = (ImageButton) board.findViewById(R.id.sco_med_but);
        // This switches to difficulty 1, which has one score and no averages row, so the games
        // field reads 0.
        normal.performClick();
        assertEquals(1, board.getListView().getAdapter().getCount());
        assertEquals(R.drawable.sco1g, shadowOf(normal.getDrawable()).getCreatedFromResId());
        assertEquals("0", text(board, R.id.scores_games_value));

        board.findViewById(R.id.sco_cumulative_averages).performClick();
        Intent averages = shadowOf(board).getNextStartedActivity();
        assertEquals(AvgBoard.class.getName(), averages.getComponent().getClassName());
        // The averages screen gets the difficulty chosen on the board, here 1.
        assertEquals(1, averages.getIntExtra("com.obnenex.einstein.difficulty", -1));

        shadowOf(board).clickMenuItem(R.id.clearall);
        // Clearing takes a confirming press, then empties both tables and the shown list.
        Host.press(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count(SCORES));
        assertEquals(0, count(AVGS));
        assertEquals(0, board.getListView().getAdapter().getCount());

        ShadowAlertDialog.reset();
        // A second opening shows no Best times dialog, so that dialog is offered once.
        Robolectric.buildActivity(ScoreBoard.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void averagesBoardListsPlayersAndDeletesThePressedOne() {
        average(1, "total", 9, 4, 400000);
        average(1, "BOB", 5, 2, 300000);
        // The difficulty 1 rows are a total row plus one row for each player.
        average(1, "AMY", 4, 2, 100000);
        ScoreBoard board = scoreBoard();
        board.findViewById(R.id.sco_med_but).performClick();
        board.findViewById(R.id.sco_cumulative_averages).performClick();
        // AvgBoard is started from the intent the board sent, so it opens on difficulty 1.
        AvgBoard averages = Robolectric.buildActivity(AvgBoard.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("Players' averages", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ListView list = averages.getListView();
        // Only the two player rows are listed. The total row is left out.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("BOB", ((TextView) second.findViewById(R.id.name_col)).getText().toString());
        assertEquals("02:30.0", ((TextView) second.findViewById(R.id.time_col)).getText().toString());
        assertEquals("3", ((TextView) second.findViewById(R.id.abandoned_col)).getText().toString());
        // For BOB: 300000 / 2 = 150000 ms shows as 02:30.0, abandoned is 5 - 2 = 3, and tiles are
        // 4 / 2 = 2.0.
        assertEquals("2.0", ((TextView) second.findViewById(R.id.tile_col)).getText().toString());

        assertEquals(R.drawable.sco1g, shadowOf(((ImageButton) averages.findViewById(R.id.avg_med_but)).getDrawable()).getCreatedFromResId());

        // the first row is pressed while the list last drew the second
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        Host.press(android.app.AlertDialog.BUTTON_POSITIVE);
        // AMY is gone, so row 0 was deleted. Sorted by name, BOB comes before total, since
        // capitals sort before lower case.
        try (Cursor left = resolver().query(AVGS, new String[] {"name"}, "difficulty=?", new String[] {"1"}, "name")) {
            assertEquals(2, left.getCount());
            left.moveToFirst();
            assertEquals("BOB", left.getString(0));
            left.moveToNext();
            assertEquals("total", left.getString(0));
        }
    }

    @Test
    public void providerAnswersQueryInsertUpdateAndDelete() {
        // Twelve difficulty 2 scores from 12000 ms down to 1000 ms, then one difficulty 1 score,
        // id 13.
        for (int i = 0; i < 12; i++) score(2, 1000 * (12 - i), "P" + i);
        score(1, 500, "Q");
        try (Cursor c = resolver().query(SCORES, ScoresProvider.SCORES_COLUMNS, "difficulty=?", new String[] {"2"}, "msec")) {
            // Only ten rows come back. Sorted by msec, the last is 10000, so they are the ten
            // fastest.
            assertEquals(10, c.getCount());
            c.moveToLast();
            assertEquals(10000, c.getLong(c.getColumnIndex("msec")));
        }
        // An id on the path selects that one row.
        assertEquals(1, count(Uri.withAppendedPath(SCORES, "13")));

        average(2, "BOB", 5, 2, 3000);
        long bob;
        try (Cursor c = resolver().query(AVGS, ScoresProvider.AVG_COLUMNS, "name=?", new String[] {"BOB"}, null)) {
            c.moveToFirst();
            bob = c.getLong(c.getColumnIndex("_id"));
            assertEquals(1500, c.getLong(c.getColumnIndex("avgtime")));
            // avgtime is 3000 / 2 = 1500, and abandongames is 5 - 2 = 3.
            assertEquals(3, c.getLong(c.getColumnIndex("abandongames")));
        }
        average(2, "NEW", 1, 0, 0);
        try (Cursor c = resolver().query(AVGS, ScoresProvider.AVG_COLUMNS, "name=?", new String[] {"NEW"}, null)) {
            c.moveToFirst();
            // With 0 games, avgtime is null rather than a quotient.
            assertTrue(c.isNull(c.getColumnIndex("avgtime")));
        }

        ContentValues cv = new ContentValues();
        cv.put("games", 4);
        // An id on the path limits the update to that one averages row.
        assertEquals(1, resolver().update(ContentUris.withAppendedId(AVGS, bob), cv, null, null));
        cv.put("name", "X");
        // An update on the scores table changes no row.
        assertEquals(0, resolver().update(SCORES, cv, null, null));
        assertEquals(1, resolver().delete(SCORES, "difficulty=?", new String[] {"1"}));
        // Only BOB's and NEW's averages rows are left to delete.
        assertEquals(2, resolver().delete(AVGS, null, null));

        Uri unknown = Uri.parse("content://com.obnenex.einstein.ScoresProviderLite/puzzles");
        for (Runnable call : new Runnable[] {
                () -> resolver().query(unknown, null, null, null, null),
                () -> resolver().insert(unknown, cv),
                () -> resolver().update(unknown, cv, null, null),
                () -> resolver().delete(unknown, null, null)}) {
            try {
                call.run();
                // If the call returns, this error escapes the catch below and fails the test.
                throw new AssertionError("unknown uri accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void formatTimePadsMinutesAndSeconds() {
        ScoresDatabase db = new ScoresDatabase(Host.app());
        // 125300 ms is 2 minutes and 5.3 seconds.
        assertEquals("02:05.3", db.formatTime(125300));
        assertEquals("00:00.0", db.formatTime(0));
        assertEquals("10:59.9", db.formatTime(659900));
        // Minutes above 99 print in full: 123 * 60000 + 10000 ms gives 123:10.0.
        assertEquals("123:10.0", db.formatTime(123 * 60000 + 10000));
    }
}
