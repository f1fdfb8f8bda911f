/*
 * Done button of the solved dialog: closes the dialog first, then calls finish on the game it
 * belongs to.
 */
package com.obnenex.einstein;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    
    final FinishDialog dialog;
    
    DoneClickListener(FinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.game.finish();
    }
}
