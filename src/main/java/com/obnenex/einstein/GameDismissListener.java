/*
 * Finishes the Game activity whenever the dialog it is attached to is dismissed, by any means.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class GameDismissListener implements DialogInterface.OnDismissListener
{
	final Game game;


	GameDismissListener(final Game game)
	{
		this.game = game;
	}


	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		game.finish();
	}

}
