/*
 * Dismiss handler that calls the game's finish whenever its dialog closes, whatever closed it.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    
    final Game game;
    
    FinishOnDismissListener(Game game) {
        this.game = game;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.game.finish();
    }
}
