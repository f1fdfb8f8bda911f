/*
 * Dialog click handler that fills one row of the game's candidates from a solved cell, then
 * records the change and redraws the board.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

import java.util.ListIterator;

class FillRowClickListener implements DialogInterface.OnClickListener {

    final Game game;
    final int row;
    final int col;
    
    FillRowClickListener(Game game, int row, int col) {
        this.game = game;
        this.row = row;
        this.col = col;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // value is the solved value at (row, col); prop then runs from 0 to gridSize-1, serving as
        // a column in the first setCandidate call and as a value in the second.
        int prop, value = this.game.getSolvedValue(this.row, this.col);
        for (prop = 0; prop < this.game.gridSize; ++prop) {
            boolean isunique = false;
            // Every clue is scanned, from last to first, with no early stop; one type-5 clue with
            // attr1 equal to row and pos1 equal to prop is enough to skip that column.
            ListIterator<Clue> i = this.game.clues.listIterator(this.game.clues.size());
            while (i.hasPrevious()) {
                Clue clue = i.previous();
                if (clue.type == 5 && clue.attr1 == this.row && clue.pos1 == prop) {
                    isunique = true;
                }
            }
            // Columns not skipped get value set with flag 1, while the chosen cell gets every
            // value from 0 to gridSize-1.
            if (!isunique) {
                this.game.setCandidate(this.row, prop, value, 1);
            }
            this.game.setCandidate(this.row, this.col, prop, 1);
        }

        // History is pushed once, after the whole row has changed, and only then is the board
        // invalidated.
        this.game.pushHistory();
        this.game.boardView.invalidate();
    }
}
