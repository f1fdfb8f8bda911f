/*
 * Covers the ways a new game begins. The New button reaches the licence check, which refuses in
 * this environment and shows LicenseDialog without starting anything. The start dialog is
 * therefore created directly, once per difficulty, and its intent is built into a Game. The test
 * then checks board size, starter count, clues and the per-level game counters, read from the
 * averages provider by the totalGames helper. The start tracker's tip appears on its second count
 * and leads into the start dialog.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.obnenex.einsteinlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
    @Test
    public void newMeetsTheLicenceCheckWhichRefusesHere() {
        Einstein einstein = Host.einstein();
        einstein.findViewById(R.id.new_button).performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The refusing branch shows the licence dialog rather than the start dialog.
        assertTrue(dialog instanceof LicenseDialog);
        assertEquals(einstein.getString(R.string.license_title), shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.license_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(einstein).getNextStartedActivity());
    }

    @Test
    public void startDialogOpensEachDifficultyAndCountsTheStart() {
        Einstein einstein = Host.einstein();
        // Pairs of {gridSize, rowCount} for easy, medium and hard, indexed like the buttons below.
        int[][] sizes = {{5, 4}, {5, 5}, {6, 6}};
        int[] buttons = {R.id.sco_eas_but, R.id.sco_med_but, R.id.sco_har_but};
        for (int level = 0; level < 3; level++) {
            // behind the licence check, as its passing branch opens it
            StartDialog start = new StartDialog(einstein);
            start.show();
            Host.idle();
            // each difficulty shows its whole image
            for (int button : buttons) {
                ImageButton shown = (ImageButton) start.findViewById(button);
                // Each button must be at least as wide as its drawable's intrinsic width, so the
                // image is not clipped.
                assertTrue(shown.getWidth() >= shown.getDrawable().getIntrinsicWidth());
            }
            // the defaults first, then what was entered last
            assertEquals(level == 0 ? "AAA" : "BOB", ((EditText) start.findViewById(R.id.initials_box)).getText().toString());
            assertEquals(level == 0 ? 2 : 3, ((Spinner) start.findViewById(R.id.starters_spinner)).getSelectedItemPosition());
            ((EditText) start.findViewById(R.id.initials_box)).setText("BOB");
            ((Spinner) start.findViewById(R.id.starters_spinner)).setSelection(3);
            // Clicking the level's button starts Game with the initials and starters typed just
            // above.
            start.findViewById(buttons[level]).performClick();

            Intent intent = shadowOf(einstein).getNextStartedActivity();
            Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
            assertEquals(sizes[level][0], game.gridSize);
            assertEquals(sizes[level][1], game.rowCount);
            // Spinner position 3, set in every pass, becomes starterCount 3.
            assertEquals(3, game.starterCount);
            assertTrue(((TableRow) game.findViewById(R.id.clue_row0)).getChildCount() > 0);
            // Each level is started once in the loop, so both the overall row and the row for the
            // typed initials count exactly one game at that level.
            assertEquals(1, totalGames(level, "total"));
            assertEquals(1, totalGames(level, "BOB"));
        }
    }

    @Test
    public void aTipOnItsStartCountIsClosedIntoTheStartDialog() {
        Einstein einstein = Host.einstein();
        // The first count shows no tip and returns false; the second shows the learning tip and
        // returns true.
        assertFalse(Einstein.tracker.showTip(einstein));
        assertTrue(Einstein.tracker.showTip(einstein));
        assertEquals(einstein.getString(R.string.tip_learning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Pressing yes on the tip closes it and opens the start dialog.
        Host.press(Host.YES);
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartDialog);
    }

    private static long totalGames(int level, String name) {
        // Reads totalgames from the averages row that matches the level and the name. A missing
        // row fails moveToFirst instead of returning a count.
        try (Cursor c = Host.app().getContentResolver().query(Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                "difficulty=? and name=?", new String[] {Integer.toString(level), name}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndex("totalgames"));
        }
    }
}
