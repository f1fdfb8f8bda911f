/*
 * Click handler that closes the AboutDialog it was given.
 */
package com.obnenex.einstein;

import android.view.View;

class DismissListener implements View.OnClickListener {

    final AboutDialog dialog;

    DismissListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) { dialog.dismiss(); }
}
