/*
 * Toggles a clue's mark: the clue whose list index equals the clicked button's id flips its weight
 * and the button's alpha.
 */
package com.obnenex.einstein;

import android.view.View;
import android.widget.ImageButton;

import java.util.ListIterator;

class MarkToggleListener implements ImageButton.OnClickListener {

    final Game game;
    
    MarkToggleListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        ListIterator<Clue> i = this.game.clues.listIterator();
        ImageButton button = (ImageButton) view;
        while (i.hasNext()) {
            Clue clue = i.next();
            // previousIndex after next is the index of the clue just read, so matching is by list
            // position; with no match nothing changes.
            if (i.previousIndex() == button.getId()) {
                // Weight 1 goes to 0 with a sound and dim alpha; any other weight goes to 1 with
                // bright alpha and no sound.
                if (clue.weight == 1) {
                    SoundManager.playSound(1, 0);
                    button.setAlpha(Prefs.dimAlpha);
                    clue.weight = 0;
                } else {
                    button.setAlpha(Prefs.brightAlpha);
                    clue.weight = 1;
                }
                break;
            }
        }
    }
}
