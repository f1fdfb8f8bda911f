/*
 * Button handler that closes the AboutDialog, then builds a full change-log dialog from that
 * dialog's context and shows it.
 */
package com.obnenex.einstein;

import android.view.View;

class ShowChangeLogListener implements View.OnClickListener {

    final AboutDialog dialog;

    ShowChangeLogListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        final ChangeLog cl = new ChangeLog(dialog.context);
        cl.createFullDialog().show();
    }
}
