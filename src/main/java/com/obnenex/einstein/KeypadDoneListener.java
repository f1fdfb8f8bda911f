package com.obnenex.einstein;

import android.view.View;

class KeypadDoneListener implements View.OnClickListener
{
	final KeypadDialog dialog;

	
	KeypadDoneListener(KeypadDialog dialog)
	{
		this.dialog = dialog;
	}

	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();

		// Deduction, history push and outcome run in this order, after the dialog is dismissed.
		dialog.callback.deduce();
		dialog.callback.pushHistoryIfChanged();
		dialog.callback.applyOutcome();

	}
}
