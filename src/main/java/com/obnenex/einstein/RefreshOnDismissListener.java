/*
 * When its dialog is dismissed, passes -1, -1 to the board view's select and asks the board to
 * redraw.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

    final Game game;
    
    RefreshOnDismissListener(Game game) {
        this.game = game;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The selection is changed before invalidate, so the next draw already shows it.
        this.game.boardView.select(-1, -1);
        this.game.boardView.invalidate();
    }
}
