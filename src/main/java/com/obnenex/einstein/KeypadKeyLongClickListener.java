/*
 * On a long press, sets that key's value, closes the keypad, and runs the callback's deduce,
 * history push and outcome steps in order. Returning true consumes the press, so no click follows.
 */
package com.obnenex.einstein;

import android.view.View;

class KeypadKeyLongClickListener implements View.OnLongClickListener
{
	final KeypadDialog dialog;
	final int index;

	KeypadKeyLongClickListener(final KeypadDialog dialog, final int index)
	{
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public boolean onLongClick(final View v)
	{
		dialog.highlightKey(index);
		dialog.dismiss();
		dialog.callback.deduce();
		dialog.callback.pushHistoryIfChanged();
		dialog.callback.applyOutcome();

		return true;
	}
}
