/*
 * Forwards a tap on one keypad key to selectKey with that key's fixed index, and leaves the dialog
 * open.
 */
package com.obnenex.einstein;

import android.view.View;

class KeypadKeyClickListener implements View.OnClickListener
{
	final KeypadDialog	dialog;
	final int			index;


	KeypadKeyClickListener(final KeypadDialog dialog, final int index)
	{
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public void onClick(final View v)
	{
		dialog.selectKey(index);
	}
}
