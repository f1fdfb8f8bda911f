/*
 * Dialog button handler whose click does nothing; the stored scoreboard reference is never read.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final ScoreBoard sb;
	EmptyClickListener(ScoreBoard sb) {
		this.sb = sb;
	}
	public void onClick(DialogInterface dialog, int which) {
	}
}
