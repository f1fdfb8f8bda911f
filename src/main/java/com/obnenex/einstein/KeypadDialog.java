/*
 * Shows one button per symbol as a dialog over the Game activity that the back key cannot cancel.
 * onCreate binds five or six buttons according to grid size, picks their images from imageSet, and
 * dims or brightens each one from states; only then does it attach listeners. A tap goes to
 * selectKey, which calls eliminateCandidate on the PuzzleView callback. A long press goes to
 * highlightKey, which calls setCellValue. The done and long-press listeners then dismiss the
 * dialog and run the callback's deduce, history and outcome steps.
 */
package com.obnenex.einstein;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.obnenex.einsteinlite.R;

public class KeypadDialog extends Dialog
{
	private final Game game;
	private View keypadView;
	/**
	 * Sized for six. Slot 5 is bound and used only when gridSize is 6, because every loop stops at
	 * gridSize.
	 */
	private ImageButton[] keyButtons = new ImageButton[6];
	private Button doneButton;
	/**
	 * Per-symbol states: onCreate draws 0 dim and any other value bright, while selectKey checks
	 * for 1.
	 */
	private int[] states;
	private int imageSet, col;
	PuzzleView callback;

	
	public KeypadDialog(Context context, int[] states, int imageSet, int col, PuzzleView callback)
	{
		super(context);
		// The context must be the Game activity, or this cast throws ClassCastException.
		game = (Game) context;
		this.states = states;
		this.imageSet = imageSet;
		this.col = col;
		this.callback = callback;
	}
	private void bindViews()
	{
		keypadView = findViewById(R.id.keypad);
		keyButtons[0] = (ImageButton) findViewById(R.id.keypad_1);
		keyButtons[1] = (ImageButton) findViewById(R.id.keypad_2);
		keyButtons[2] = (ImageButton) findViewById(R.id.keypad_3);
		keyButtons[3] = (ImageButton) findViewById(R.id.keypad_4);
		keyButtons[4] = (ImageButton) findViewById(R.id.keypad_5);
		if (game.gridSize == 6)
			keyButtons[5] = (ImageButton) findViewById(R.id.keypad_6);
		doneButton = (Button) findViewById(R.id.keypad_done);
	}
	
	/**
	 * The state is read after the callback runs. A value of 1 gives full brightness; any other
	 * value plays sound 1 and dims the key.
	 */
	final void selectKey(final int index)
	{
		callback.eliminateCandidate(index);
		if (states[index] == 1) 
		{
			keyButtons[index].setAlpha(Prefs.brightAlpha);
		}
		else
		{
			SoundManager.playSound(1,0);
			keyButtons[index].setAlpha(Prefs.dimAlpha);
		}
	}
	
	private void bindListeners()
	{
		doneButton.setOnClickListener(new KeypadDoneListener(this));
		for (int index = 0; index < game.gridSize; index++) {
			keyButtons[index].setOnClickListener(new KeypadKeyClickListener(this, index));
			keyButtons[index].setOnLongClickListener(new KeypadKeyLongClickListener(this, index));
		}
	}
	
	/**
	 * Sets the cell to index through the callback and leaves only that key bright. For example,
	 * index 2 on a five-symbol grid dims keys 0, 1, 3 and 4.
	 */
	final void highlightKey(final int index)
	{
		callback.setCellValue(index);
		for (int i = 0; i < game.gridSize; i++)
		{
			if (i == index)
			{
				keyButtons[index].setAlpha(Prefs.brightAlpha);
				callback.setCellValue(index);
			} else
				keyButtons[i].setAlpha(Prefs.dimAlpha);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With back disabled, the dialog closes through the done button or a long press, and both
		// run the callback's follow-up steps.
		setCancelable(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	// Playing music, the music stream

		setTitle(R.string.keypad_title);
		setContentView(R.layout.keypad);
		bindViews();

		// imageSet 0 to 5 picks one drawable family; any other value leaves the layout's own
		// images.
		switch (imageSet) {
		case 0: 
			keyButtons[0].setImageResource(R.drawable.bign1);
			keyButtons[1].setImageResource(R.drawable.bign2);
			keyButtons[2].setImageResource(R.drawable.bign3);
			keyButtons[3].setImageResource(R.drawable.bign4);
			keyButtons[4].setImageResource(R.drawable.bign5);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bign6);
			break;
		case 1:
			keyButtons[0].setImageResource(R.drawable.bigaa);
			keyButtons[1].setImageResource(R.drawable.bigab);
			keyButtons[2].setImageResource(R.drawable.bigac);
			keyButtons[3].setImageResource(R.drawable.bigad);
			keyButtons[4].setImageResource(R.drawable.bigae);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bigaf);
			break;
		case 2:
			keyButtons[0].setImageResource(R.drawable.bigd1);
			keyButtons[1].setImageResource(R.drawable.bigd2);
			keyButtons[2].setImageResource(R.drawable.bigd3);
			keyButtons[3].setImageResource(R.drawable.bigd4);
			keyButtons[4].setImageResource(R.drawable.bigd5);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bigd6);
			break;
		case 3:
			keyButtons[0].setImageResource(R.drawable.bigp1);
			keyButtons[1].setImageResource(R.drawable.bigp2);
			keyButtons[2].setImageResource(R.drawable.bigp3);
			keyButtons[3].setImageResource(R.drawable.bigp4);
			keyButtons[4].setImageResource(R.drawable.bigp5);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bigp6);
			break;
		case 4:
			keyButtons[0].setImageResource(R.drawable.bigr1);
			keyButtons[1].setImageResource(R.drawable.bigr2);
			keyButtons[2].setImageResource(R.drawable.bigr3);
			keyButtons[3].setImageResource(R.drawable.bigr4);
			keyButtons[4].setImageResource(R.drawable.bigr5);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bigr6);
			break;
		case 5:
			keyButtons[0].setImageResource(R.drawable.bigs1);
			keyButtons[1].setImageResource(R.drawable.bigs2);
			keyButtons[2].setImageResource(R.drawable.bigs3);
			keyButtons[3].setImageResource(R.drawable.bigs4);
			keyButtons[4].setImageResource(R.drawable.bigs5);
			if (game.gridSize == 6)
				keyButtons[5].setImageResource(R.drawable.bigs6);
			break;
		}

		// State 0 is drawn dim and any other value bright. For example, states {1,0,1,1,0} dim
		// keys 1 and 4.
		for (int index = 0; index < game.gridSize; index++) {
			if (states[index] == 0)
				keyButtons[index].setAlpha(Prefs.dimAlpha);
			else
				keyButtons[index].setAlpha(Prefs.brightAlpha);
		}
		// Bound last, after images and alphas are set, and only for the buttons that bindViews
		// found.
		bindListeners();
	}
}
