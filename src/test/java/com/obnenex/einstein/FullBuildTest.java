/*
 * Runs the main activity as the full game would run it, with the lite game's scores still on the
 * device. A fake content provider registered at the lite authority serves two score rows and one
 * averages row. The test checks that startup switches to the full authority, copies those rows
 * into its own database, asks the lite provider to delete both tables, shows a "Scores moved"
 * alert, and that the scores button opens the score board. isLite is static, so the test sets it
 * before launch and restores it after every test for the other classes.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obnenex.einsteinlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Einstein under the full game's package name, with the lite game's scores left on the device. */
@RunWith(RobolectricTestRunner.class)
public class FullBuildTest {
    /** Einstein as the full game's package runs it. */
    public static class FullEinstein extends Einstein {
        @Override
        public Context getApplicationContext() {
            // Wraps the real application context so that only getPackageName differs, and any code
            // that picks its build from the package name sees the full game.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.obnenex.einstein";
                }
            };
        }
    }

    /** The lite game's scores provider, installed beside the full game with its own data. */
    public static class LiteGameOnTheDevice extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test can only read this
         * shared list afterwards. It holds the last path segment of each delete URI, in call
         * order.
         */
        static final List<String> cleared = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the "scores" path gets the per-game table; any other path, including the
            // averages table, falls through to the averages cursor below.
            if (uri.getLastPathSegment().equals("scores")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "difficulty", "msec", "time", "tiles", "hints", "undos", "autofill", "name"});
                // msec and the text time agree: 61000 ms is one minute and one second, "01:01.0".
                c.addRow(new Object[] {1, 0, 61000, "01:01.0", 1, 0, 0, 1, "BOB"});
                c.addRow(new Object[] {2, 2, 95000, "01:35.0", 0, 1, 2, 1, "AMY"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "difficulty", "msec", "games", "totalgames", "tiles", "hints", "undos", "autofill", "name"});
            c.addRow(new Object[] {1, 0, 61000, 1, 3, 1, 0, 0, 1, "total"});
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records which table was cleared and reports one deleted row, whatever the selection.
            cleared.add(uri.getLastPathSegment());
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void backToLite() {
        // Puts the static flag back so later tests in the same run start as the lite game again.
        Einstein.isLite = true;
    }

    @Test
    public void fullBuildShowsScoresAndMigratesTheLiteScores() {
        Host.knowSounds();
        Einstein.isLite = false; // a new process of the full game
        // Registers the fake under the lite authority, which is where the full build's migration
        // looks for the old scores.
        Robolectric.setupContentProvider(LiteGameOnTheDevice.class, "com.obnenex.einstein.ScoresProviderLite");
        Einstein einstein = Robolectric.buildActivity(FullEinstein.class).setup().get();

        assertEquals("com.obnenex.einstein.ScoresProviderFull", Einstein.scoresAuthority);
        assertEquals("Scores moved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The scores table is cleared before the averages table.
        assertEquals(List.of("scores", "avgsscores"), LiteGameOnTheDevice.cleared);
        SQLiteDatabase db = new ScoresDbHelper(einstein).getReadableDatabase();
        // Ordered by msec ascending, so 61000 comes first and 95000 last; moveToLast therefore
        // lands on the second lite row.
        try (Cursor c = db.query("scores", new String[] {"name", "msec"}, null, null, null, null, "msec")) {
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("AMY", c.getString(0));
            assertEquals(95000, c.getLong(1));
        }
        try (Cursor c = db.query("avgsscores", new String[] {"totalgames"}, "name=?", new String[] {"total"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The 3 is the totalgames value of the lite averages row, which shows that the column
            // is carried over unchanged.
            assertEquals(3, c.getLong(0));
        }

        assertNotNull(einstein.findViewById(R.id.scores_button));
        einstein.findViewById(R.id.scores_button).performClick();
        assertEquals(ScoreBoard.class.getName(), shadowOf(einstein).getNextStartedActivity().getComponent().getClassName());
    }
}
