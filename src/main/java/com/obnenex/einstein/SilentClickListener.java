/*
 * Dialog click handler whose click performs no work, for buttons that need no response from the
 * game.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class SilentClickListener implements DialogInterface.OnClickListener {
    
    final Game game;
    
    SilentClickListener(Game game) {
        this.game = game;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
