/*
 * Checks the puzzle rules of Game under Robolectric. board builds a Game with a known solution and
 * fresh candidates, clue builds Clue objects, and each test applies or checks clues and then
 * asserts which candidates remain. assertSound runs after the rule steps to prove that the
 * solution's own tiles survive. The later tests cover generated puzzles, the progress outcome, and
 * the tip, teaser and instruction counters kept in preferences.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /** A board whose solution puts tile c in column c of every row, all candidates open. */
    private static Game board(int cols, int rows) {
        // The activity is only built, not created, so the fields below are set by hand before any
        // candidates exist.
        Game game = Robolectric.buildActivity(Game.class).get();
        game.gridSize = cols;
        game.rowCount = rows;
        // Fills a full 6 by 6 solution whatever size is asked for, so the smaller boards used
        // below read a filled solution too.
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 6; col++) game.solution[row][col] = col;
        // Candidates are made after gridSize and rowCount are set, so their size follows the
        // requested board.
        game.candidates = game.createCandidates();
        return game;
    }

    private static Clue clue(Game game, int type, int pos1, int attr1, int pos2, int attr2, int pos3, int attr3) {
        // The Clue constructor gets the third position and attribute pair before the second, and
        // the constant 1 is passed through unchanged.
        return new Clue(game, type, 1, pos1, attr1, pos3, attr3, pos2, attr2);
    }

    /** No rule ever removes the solution's own tile. */
    private static void assertSound(Game game) {
        // Only rows and columns inside rowCount and gridSize are checked, so the unused part of
        // the 6 by 6 solution is ignored.
        for (int row = 0; row < game.rowCount; row++)
            for (int col = 0; col < game.gridSize; col++) assertTrue(game.isCandidate(row, col, game.solution[row][col]));
    }

    @Test
    public void eachClueTypeRemovesWhatItRulesOut() {
        Game game = board(6, 6);
        // Type 5 with 2 and 1 settles row 1, column 2 on tile 2, the solution's tile there, and
        // apply reports a change.
        assertTrue(clue(game, 5, 2, 1, 0, 0, 0, 0).apply());
        assertEquals(2, game.getSolvedValue(1, 2));
        assertTrue(clue(game, 1, 2, 0, 2, 1, 0, 0).apply()); // same column as the placed tile
        assertEquals(2, game.getSolvedValue(0, 2));
        // Applying the same clue again removes nothing, so apply returns false.
        assertFalse(clue(game, 1, 2, 0, 2, 1, 0, 0).apply());
        assertSound(game);

        game = board(6, 6);
        // Because tile 3 of row 1 must sit to the right, it cannot be in column 0, and tile 1 of
        // row 0 cannot be in column 5. The inner columns stay open.
        assertTrue(clue(game, 2, 1, 0, 3, 1, 0, 0).apply()); // row 0's tile 1 left of row 1's tile 3
        assertFalse(game.isCandidate(1, 0, 3));
        assertFalse(game.isCandidate(0, 5, 1));
        assertTrue(game.isCandidate(1, 1, 3) && game.isCandidate(0, 4, 1));
        assertSound(game);

        game = board(6, 6);
        // The result is not checked. This only fixes row 0, column 0 on tile 0 for the next clue.
        clue(game, 5, 0, 0, 0, 0, 0, 0).apply();
        assertTrue(clue(game, 3, 0, 0, 1, 1, 0, 0).apply()); // next to a tile in the first column
        // Only column 1 touches column 0, so of all six columns only column 1 keeps tile 1 of row
        // 1.
        for (int col = 0; col < 6; col++) assertEquals(col == 1, game.isCandidate(1, col, 1));
        assertSound(game);

        game = board(6, 6);
        // A tile between two others can never sit in an edge column, so columns 0 and 5 lose tile
        // 2 of row 1.
        assertTrue(clue(game, 4, 1, 0, 3, 2, 2, 1).apply()); // row 1's tile 2 between the other two
        assertFalse(game.isCandidate(1, 0, 2));
        assertFalse(game.isCandidate(1, 5, 2));
        assertTrue(game.isCandidate(1, 2, 2));
        assertSound(game);
    }

    @Test
    public void checkCluesTellsAUniqueSolution() {
        Game game = board(5, 4);
        LinkedList<Clue> clues = new LinkedList<Clue>();
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 5; col++)
                if (row != 3 || col < 3) clues.add(clue(game, 5, col, row, 0, 0, 0, 0));
        assertFalse(game.checkClues(clues)); // two cells of the last row can swap
        // The candidates are rebuilt so the second check starts from an open board, as the first
        // did.
        game.candidates = game.createCandidates();
        clues.add(clue(game, 5, 3, 3, 0, 0, 0, 0));
        assertTrue(game.checkClues(clues));
    }

    @Test
    public void generatedPuzzlesHaveOneSolution() {
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            Game game = Host.game(difficulty).get();
            // Fresh candidates make checkClues solve from scratch. Every cell must then match the
            // stored solution.
            game.candidates = game.createCandidates();
            assertTrue(game.checkClues(game.clues));
            for (int row = 0; row < game.rowCount; row++)
                for (int col = 0; col < game.gridSize; col++) assertEquals(game.solution[row][col], game.getSolvedValue(row, col));
        }
    }

    @Test
    public void outcomeIsOpenSolvedOrWrong() {
        Game game = board(5, 5);
        assertEquals(0, game.checkProgress());
        for (int row = 0; row < 5; row++) clue(game, 5, 0, row, 0, 0, 0, 0).apply();
        // With only column 0 settled in each row, the board is still open, so the result stays 0.
        assertEquals(0, game.checkProgress());
        for (int row = 0; row < 5; row++)
            for (int col = 0; col < 5; col++)
                for (int tile = 0; tile < 5; tile++) game.setCandidate(row, col, tile, tile == col ? 1 : 0);
        assertEquals(1, game.checkProgress());
        game.setCandidate(4, 3, 3, 0);
        game.setCandidate(4, 3, 4, 1);
        game.setCandidate(4, 4, 4, 0);
        game.setCandidate(4, 4, 3, 1);
        // Tiles 3 and 4 of row 4 are swapped, which fills the board wrongly, so the result is -1.
        assertEquals(-1, game.checkProgress());

        Game strict = board(5, 5);
        strict.boardView = new PuzzleView(strict);
        assertFalse(strict.boardView.validateBoard());
        // On this board, validateBoard answers false while every solution tile is open and true
        // once one is removed.
        strict.setCandidate(2, 2, 2, 0); // the solution's tile is gone from an open cell
        assertTrue(strict.boardView.validateBoard());
    }

    @Test
    public void tipsComeOnTheirStartCounts() {
        List<Integer> shown = new ArrayList<Integer>();
        TipDialog tips = new TipDialog();
        for (int start = 1; start <= 30; start++)
            if (tips.showTip(Host.app())) shown.add(start);
        assertEquals(Arrays.asList(2, 5, 7, 9, 12, 15, 18, 21), shown);
        // After the thirty showTip calls, incrementStartCount returns 22.
        assertEquals(22, Prefs.incrementStartCount(Host.app()));
    }

    @Test
    public void teaserWaitsTwoCallsThenStartsOver() {
        assertFalse(Prefs.shouldShowTeaser(Host.app()));
        assertFalse(Prefs.shouldShowTeaser(Host.app()));
        int calls = 0;
        while (!Prefs.shouldShowTeaser(Host.app())) assertTrue(++calls < 200);
        // Once shown, the teaser counter is stored back as 0, so the cycle starts over and the
        // next call is false.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt("teasercnt", -1));
        assertFalse(Prefs.shouldShowTeaser(Host.app()));
    }

    @Test
    public void instructionsAndMigrationAreOfferedOnce() {
        TipDialog tracker = new TipDialog();
        tracker.showInstruction(Host.app(), "FirstScoreBoard");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // reset clears the recorded dialog, so the null below proves that neither later call
        // showed one.
        ShadowAlertDialog.reset();
        tracker.showInstruction(Host.app(), "FirstScoreBoard");
        tracker.showInstruction(Host.app(), "SomethingElse");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Prefs.isFlagSet(Host.app(), "SomethingElse"));

        assertTrue(tracker.shouldShowPurchaseMigration(Host.app(), "PurchaseDBMigration"));
        // The purchase migration answers true only the first time for its key.
        assertFalse(tracker.shouldShowPurchaseMigration(Host.app(), "PurchaseDBMigration"));
    }
}
