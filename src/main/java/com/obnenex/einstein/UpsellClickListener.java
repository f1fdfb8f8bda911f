/*
 * A click listener that uses the game held by the given finish dialog to start a view intent for
 * the full game's page in the app store.
 */
package com.obnenex.einstein;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the full game's page in the app store.
 */
class UpsellClickListener implements View.OnClickListener {
    final FinishDialog dialog;

    UpsellClickListener(FinishDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obnenex.einstein")));
    }
}
