/*
 * Cancel button handler for the confirm-delete dialog; it does nothing, so the dialog simply
 * closes.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final AvgLongClickListener parent;

    CancelListener(AvgLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
