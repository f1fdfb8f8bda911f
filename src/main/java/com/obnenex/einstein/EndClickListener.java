/*
 * End button of the failure dialog: closes it, writes 9 into solution[0][0] as the solved path
 * also does, then calls the game's finish.
 */
package com.obnenex.einstein;

import android.view.View;

class EndClickListener implements View.OnClickListener {
    
    final FinishDialog dialog;
    
    EndClickListener(FinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.game.solution[0][0] = 9;
        dialog.game.finish();
    }
}
