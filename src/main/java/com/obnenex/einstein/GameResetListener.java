/*
 * On a dialog button click, restarts the Game's puzzle. It builds fresh candidates, resets clues
 * and their buttons, clears history to a single entry and redraws the board.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;
import android.widget.ImageButton;

class GameResetListener implements DialogInterface.OnClickListener
{
	final Game	game;


	GameResetListener(final Game game)
	{
		this.game = game;
	}


	@Override
	public void onClick(final DialogInterface dialog, final int whichButton)
	{
		game.candidates = game.createCandidates();

		// Clue buttons use their list index as view id. Type-5 clues are applied again to the new
		// candidates instead of being re-enabled.
		for (int index = 0; index < game.clues.size(); index++)
			if (game.clues.get(index).type != 5)
			{
				game.clues.get(index).weight = 1;
				((ImageButton) game.findViewById(index)).setAlpha(Prefs.brightAlpha);
			} else game.clues.get(index).apply();

		game.history.removeAll(game.history);
		game.pushHistory();

		game.boardView.invalidate();
	}

}
