/*
 * Continue button of the failure dialog: counts one more hint, calls the game's undo, sets
 * allCorrect to true, then closes the dialog.
 */
package com.obnenex.einstein;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    
    final FinishDialog dialog;
    
    ContinueClickListener(FinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.game.hintCount++;
        dialog.game.undo();
        dialog.game.allCorrect = true;
        dialog.dismiss();
    }
}
