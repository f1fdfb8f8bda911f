/*
 * Dialog button handler that opens the start dialog when the tip dialog has a follow-up, then
 * dismisses the clicked dialog.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class TipDialogClickListener implements DialogInterface.OnClickListener {
	final TipDialog dlg;

	TipDialogClickListener(TipDialog dlgArg) {
		this.dlg = dlgArg;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (dlg.hasFollowUp) {
			StartDialog startDlg = new StartDialog(dlg.context);
			startDlg.show();			
		}		
		dialog.dismiss();		
	}
}
