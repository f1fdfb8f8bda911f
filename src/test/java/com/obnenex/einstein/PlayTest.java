/*
 * Drives the game board the way a player does: tapping cells opens the keypad dialog, keys toggle
 * or set tiles, clue buttons dim, and menu items give hints, undo and reset. Helpers find an open
 * cell and a wrong tile, solve the board by long presses, and snapshot the candidate array so the
 * test can compare it later. Other tests cover continuing a saved game, the finish dialog with its
 * score records and store link, a time too slow for a rank, and strict mode's failure dialog.
 * GameFlags and the prefs are static and shared, so their values carry between steps.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Indexed by tile number: KEYS[t] is the keypad button for tile t, from 0 to 5.
     */
    private static final int[] KEYS = {R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5, R.id.keypad_6};

    private static Dialog keypad(Game game, int row, int col) {
        // Taps the centre of the cell and requires the newest dialog to be the keypad, so each
        // caller gets a dialog it can press keys on.
        Host.tap(game, row, col);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof KeypadDialog);
        return dialog;
    }

    /** An open cell: not given at the start and not yet solved. */
    private static int[] openCell(Game game) {
        // Scans row by row and returns the first cell that is not resolved, rechecked against the
        // current state on each call.
        for (int row = 0; row < game.rowCount; row++)
            for (int col = 0; col < game.gridSize; col++)
                if (!game.isResolved(row, col)) return new int[] {row, col};
        throw new AssertionError("no open cell");
    }

    /** A tile still open in the cell that is not its solution. */
    private static int wrongTile(Game game, int row, int col) {
        // Counts up from tile 0 and returns the lowest tile that is still a candidate and is not
        // the solution. For example, with solution 0 and candidates 0, 1 and 2 it returns 1.
        for (int tile = 0; ; tile++)
            if (tile != game.solution[row][col] && game.isCandidate(row, col, tile)) return tile;
    }

    /** Sets every open cell to its solution with a long press, as a player who knows it. */
    private static void solve(Game game) {
        // Resolution is rechecked for each cell as the scan reaches it, so cells that earlier long
        // presses resolved by deduction are skipped instead of being tapped.
        for (int row = 0; row < game.rowCount; row++)
            for (int col = 0; col < game.gridSize; col++)
                if (!game.isResolved(row, col)) {
                    keypad(game, row, col).findViewById(KEYS[game.solution[row][col]]).performLongClick();
                    // Lets the work posted by the long press run before the next cell is checked.
                    Host.idle();
                }
    }

    private static int[][][] copy(int[][][] candidates) {
        // Clones each innermost array of a 6 by 6 block, so later edits to the game's arrays leave
        // the snapshot unchanged.
        int[][][] copy = new int[6][6][];
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 6; col++) copy[row][col] = candidates[row][col].clone();
        return copy;
    }

    @Test
    public void continueBringsTheLeftGameBack() {
        ActivityController<Game> controller = Host.game(1);
        Game left = controller.get();
        int[] cell = openCell(left);
        Dialog keys = keypad(left, cell[0], cell[1]);
        // Toggles a wrong tile off and closes the keypad, giving the saved game a state that
        // differs from the start.
        keys.findViewById(KEYS[wrongTile(left, cell[0], cell[1])]).performClick();
        keys.findViewById(R.id.keypad_done).performClick();
        Host.idle();
        left.findViewById(0).performClick(); // dims the first clue
        // Advancing the clock 90 s makes the saved play time at least 90000 ms, which is checked
        // below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        // With nothing else started, pausing the game finishes it and saves it for Continue.
        controller.pause();
        assertTrue(left.isFinishing());

        Einstein einstein = Robolectric.buildActivity(Einstein.class).setup().get();
        einstein.findViewById(R.id.continue_button).performClick();
        Intent intent = shadowOf(einstein).getNextStartedActivity();
        Game back = Robolectric.buildActivity(Game.class, intent).setup().get();

        assertEquals(1, back.difficulty);
        assertArrayEquals(left.solution, back.solution);
        assertArrayEquals(left.candidates, back.candidates);
        assertEquals(left.clues.size(), back.clues.size());
        for (int i = 0; i < left.clues.size(); i++) {
            Clue a = left.clues.get(i), b = back.clues.get(i);
            // Clue has no equals here, so its fields are flattened into arrays and compared in
            // order.
            assertArrayEquals(new int[] {a.type, a.weight, a.pos1, a.attr1, a.pos2, a.attr2, a.pos3, a.attr3},
                    new int[] {b.type, b.weight, b.pos1, b.attr1, b.pos2, b.attr2, b.pos3, b.attr3});
        }
        // Clue button 0 was dimmed before saving and comes back dimmed.
        assertEquals(Prefs.dimAlpha, ((ImageButton) back.findViewById(0)).getImageAlpha());
        assertEquals(left.starterCount, back.starterCount);
        assertTrue(left.playTime >= 90000);
        assertEquals(left.playTime, back.playTime);
    }

    @Test
    public void continueWithNoGameSaysSoAndLeaves() {
        // Difficulty -1 is the extra for continuing with no saved game, so an alert says so
        // instead of showing a board.
        Game game = Host.game(-1).get();
        assertEquals("No Game to Continue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Host.press(Host.YES);
        assertTrue(game.isFinishing());
    }

    @Test
    public void keypadTogglesSetsAndDeducesTheRow() {
        Game game = Host.game(2).get();
        int[] cell = openCell(game);
        int row = cell[0], col = cell[1], wrong = wrongTile(game, row, col), right = game.solution[row][col];

        Dialog keys = keypad(game, row, col);
        ImageButton key = (ImageButton) keys.findViewById(KEYS[wrong]);
        // A short press turns the wrong tile off (1 to 0) and dims its key; a second press turns
        // it back on.
        key.performClick();
        assertEquals(0, game.candidates[row][col][wrong]);
        assertEquals(Prefs.dimAlpha, key.getImageAlpha());
        key.performClick();
        assertEquals(1, game.candidates[row][col][wrong]);

        int before = game.history.size();
        // A long press on the solution tile closes the keypad and sets the tile. It also removes
        // that tile from every other cell in the row and pushes one history entry equal to the
        // current candidates.
        keys.findViewById(KEYS[right]).performLongClick();
        Host.idle();
        assertFalse(keys.isShowing());
        assertEquals(right, game.getSolvedValue(row, col));
        for (int other = 0; other < game.gridSize; other++)
            if (other != col) assertFalse(game.isCandidate(row, other, right));
        assertEquals(before + 1, game.history.size());
        assertArrayEquals(game.candidates[row][col], game.history.getLast()[row][col]);
        // One set tile leaves checkProgress at 0 and brings no finish dialog.
        assertEquals(0, game.checkProgress());
        assertFalse(ShadowDialog.getLatestDialog() instanceof FinishDialog);
    }

    @Test
    public void tappingAClueDimsAndBrightensIt() {
        Game game = Host.game(0).get();
        ImageButton clue = (ImageButton) game.findViewById(0);
        // Each tap flips the clue's weight between 1 and 0 and sets the matching bright or dim
        // alpha.
        clue.performClick();
        assertEquals(0, game.clues.get(0).weight);
        assertEquals(Prefs.dimAlpha, clue.getImageAlpha());
        clue.performClick();
        assertEquals(1, game.clues.get(0).weight);
        assertEquals(Prefs.brightAlpha, clue.getImageAlpha());
    }

    @Test
    public void gameMenuHintsUndoesResetsAndOpensHelp() {
        ActivityController<Game> controller = Host.game(2);
        Game game = controller.get();
        int[][][] start = copy(game.candidates);

        // The hint sets the static flags to a clue whose type is not 5, highlights that clue's
        // button, and points at a cell inside the board.
        shadowOf(game).clickMenuItem(R.id.hint);
        assertTrue(GameFlags.active);
        assertTrue(game.clues.get(GameFlags.clueIndex).type != 5);
        assertNotNull(game.findViewById(GameFlags.clueIndex).getBackground());
        assertTrue(GameFlags.row < game.rowCount && GameFlags.col < game.gridSize);
        assertEquals(1, game.hintCount);

        int[] cell = openCell(game);
        int wrong = wrongTile(game, cell[0], cell[1]);
        Dialog keys = keypad(game, cell[0], cell[1]);
        keys.findViewById(KEYS[wrong]).performClick();
        keys.findViewById(R.id.keypad_done).performClick();
        Host.idle();
        // Two entries: the one already there when the game started, plus the keypad edit.
        assertEquals(2, game.history.size());
        // Undo restores the wrong tile, drops back to one history entry and counts one undo.
        shadowOf(game).clickMenuItem(R.id.undo);
        assertEquals(1, game.candidates[cell[0]][cell[1]][wrong]);
        assertEquals(1, game.history.size());
        assertEquals(1, game.undoCount);

        // Edits the array directly and pushes history, so reset has a change to undo.
        game.candidates[cell[0]][cell[1]][wrong] = 0;
        game.pushHistory();
        shadowOf(game).clickMenuItem(R.id.reset);
        Host.press(Host.YES);
        // After confirming, reset brings back the starting candidates and leaves only one history
        // entry.
        assertArrayEquals(start, game.candidates);
        assertEquals(1, game.history.size());

        shadowOf(game).clickMenuItem(R.id.howto);
        assertEquals(How.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        // Once How has been started, the pause leaves the game running, whereas the pause in the
        // continue test, with nothing started, finishes it.
        assertFalse(game.isFinishing());
    }

    @Test
    public void aHintOfAnEarlierBiggerBoardDoesNotFollowIntoTheNext() {
        // A clue index left in the static flags before an easy game starts; the test passes if
        // tapping a cell still opens the keypad.
        GameFlags.clueIndex = 40;
        Game game = Host.game(0).get();
        int[] cell = openCell(game);
        keypad(game, cell[0], cell[1]);
    }

    @Test
    public void aSolvedTileCanBeReset() {
        Game game = Host.game(1).get();
        int[] cell = openCell(game);
        keypad(game, cell[0], cell[1]).findViewById(KEYS[game.solution[cell[0]][cell[1]]]).performLongClick();
        Host.idle();
        assertTrue(game.isResolved(cell[0], cell[1]));

        // Tapping a resolved cell asks before resetting it, and yes makes every tile a candidate
        // in that cell again.
        Host.tap(game, cell[0], cell[1]);
        assertEquals("Reset Solved Tile?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Host.press(Host.YES);
        for (int tile = 0; tile < game.gridSize; tile++) assertTrue(game.isCandidate(cell[0], cell[1], tile));
    }

    @Test
    public void solvingShowsTheFinishAndRecordsTheGame() {
        Einstein einstein = Host.einstein();
        StartDialog start = new StartDialog(einstein);
        start.show();
        ((EditText) start.findViewById(R.id.initials_box)).setText("BOB");
        // Only the initials change, so the starters stay at the dialog's default.
        start.findViewById(R.id.sco_eas_but).performClick();
        Game game = Robolectric.buildActivity(Game.class, shadowOf(einstein).getNextStartedActivity()).setup().visible().get();

        // 125300 ms pass before the board is solved, so the recorded play time is at least that.
        ShadowSystemClock.advanceBy(Duration.ofMillis(125300));
        solve(game);
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof FinishDialog);
        assertTrue(game.playTime >= 125300);
        // The shown time uses the same formatter as the scores database, and the first score at
        // this level gets the first-place text.
        assertEquals(finishTimeFormat(game), ((TextView) finish.findViewById(R.id.finish_time_value)).getText().toString());
        assertEquals("2", ((TextView) finish.findViewById(R.id.finish_starters_value)).getText().toString());
        assertEquals(einstein.getString(R.string.finish_high1), ((TextView) finish.findViewById(R.id.finish_high_score)).getText().toString());

        // One row in the scores table, and overall and per-initials average rows for easy that
        // each count one game whose msec is exactly the play time.
        try (Cursor scores = einstein.getContentResolver().query(Einstein.scoresUri, ScoresProvider.SCORES_COLUMNS, null, null, null)) {
            assertEquals(1, scores.getCount());
        }
        for (String name : new String[] {"total", "BOB"})
            try (Cursor avg = einstein.getContentResolver().query(Einstein.avgScoresUri, ScoresProvider.AVG_COLUMNS,
                    "difficulty=? and name=?", new String[] {"0", name}, null)) {
                assertTrue(avg.moveToFirst());
                assertEquals(1, avg.getLong(avg.getColumnIndex("games")));
                assertEquals(game.playTime, avg.getLong(avg.getColumnIndex("msec")));
            }

        // The upsell button opens the full game's store page, and done finishes the game.
        finish.findViewById(R.id.finish_upsell).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.obnenex.einstein"), store.getData());
        finish.findViewById(R.id.finish_done).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aTimeOutsideTheTenBestGetsNoRank() {
        Game game = Host.game(0).get();
        // Ten scores of 1000 ms at easy, all faster than this game's 100 s or more, so its time
        // falls outside the ten best.
        for (int i = 0; i < 10; i++) ScoresTest.score(0, 1000, "F" + i);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        for (int row = 0; row < game.rowCount; row++)
            for (int col = 0; col < game.gridSize; col++)
                for (int tile = 0; tile < game.gridSize; tile++) game.setCandidate(row, col, tile, game.solution[row][col] == tile ? 1 : 0);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null); // the fanfare cannot be opened
        // applyOutcome is called directly, and the finish dialog still appears even though no
        // sound can be played.
        game.boardView.applyOutcome();
        assertEquals(game.getString(R.string.finish_high0),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.finish_high_score)).getText().toString());
    }

    private static String finishTimeFormat(Game game) {
        // Formats the time with the same helper the finish dialog uses, so the two strings are
        // expected to match.
        return new ScoresDatabase(game).formatTime(game.playTime);
    }

    @Test
    public void aMistakeInStrictModeFailsThenEndsOrContinues() {
        // Strict mode is stored before the game launches, so the game reads it at start.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("strict", true).commit();
        Game game = Host.game(0).get();
        int[] cell = openCell(game);
        int[][][] before = copy(game.candidates);

        // In strict mode a wrong long press fails the game with the finish dialog.
        keypad(game, cell[0], cell[1]).findViewById(KEYS[wrongTile(game, cell[0], cell[1])]).performLongClick();
        Host.idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed instanceof FinishDialog);
        // Continue rolls the board back to its state before the mistake and counts a hint; the
        // game stays open.
        failed.findViewById(R.id.finish_continue).performClick();
        assertArrayEquals(before, game.candidates);
        assertEquals(1, game.hintCount);
        assertFalse(game.isFinishing());

        keypad(game, cell[0], cell[1]).findViewById(KEYS[wrongTile(game, cell[0], cell[1])]).performLongClick();
        Host.idle();
        // A second mistake, this time closed with End, finishes the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.finish_end).performClick();
        assertTrue(game.isFinishing());
    }
}
