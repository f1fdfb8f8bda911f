/*
 * Click handler for the change-log dialog's positive button, set in ChangeLog.createDialog; any
 * click cancels the dialog.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class ChangeLogClickListener implements DialogInterface.OnClickListener {
    final ChangeLog owner;
    ChangeLogClickListener( ChangeLog changeLog) {
        this.owner = changeLog;
    }
            
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        dialog.cancel();
    }
}
