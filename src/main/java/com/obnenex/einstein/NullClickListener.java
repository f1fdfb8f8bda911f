/*
 * Dialog click handler with an empty body, for buttons whose click needs no game action.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class NullClickListener implements DialogInterface.OnClickListener {
    
    final Game game;
    
    NullClickListener(Game game) {
        this.game = game;
    }    
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
