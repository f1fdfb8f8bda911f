/*
 * Shows the scores list and cumulative averages for one difficulty at a time. refresh opens a
 * ScoresDatabase for time formatting, and loadScores queries the provider twice. The first query
 * reads the averages URI's totals row and turns it into per-game means. The second reads the
 * scores URI's rows, sorted by msec, and binds them to the list through ScoreCursorAdapter. The
 * difficulty buttons change the difficulty field and rerun refresh, and tapping the averages panel
 * opens AvgBoard. Music plays while the activity is resumed and stops on pause.
 */
package com.obnenex.einstein;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

public class ScoreBoard extends ListActivity implements View.OnClickListener
{
	/**
	 * Static, so one TipDialog serves every ScoreBoard instance; onCreate asks it to show the
	 * FirstScoreBoard instruction.
	 */
	private static TipDialog				tracker	= new TipDialog();
	private Context							baseContext;
	private TextView						gamesValue;
	private TextView						averageValue;
	private TextView						tilesValue;
	private TextView						hintsValue;
	private TextView						undosValue;
	/**
	 * Holds only the totals cursor; the list's cursor is a local that the activity manages.
	 * onResume requeries this one.
	 */
	private Cursor							cursor;
	/**
	 * Opened anew on every refresh() and closed once the scores are loaded; it is used here only
	 * for formatTime().
	 */
	private ScoresDatabase					timeFormatter;
	/**
	 * 0, 1 or 2, set by the buttons, and used as the difficulty filter of both queries.
	 */
	private int								difficulty	= 0;


	/**
	 * Opens the database before loadScores, which calls formatTime on it, and closes it right
	 * after.
	 */
	final void refresh()
	{
		// Open the database
		timeFormatter = new ScoresDatabase(this);
		timeFormatter.open();

		loadScores();
		timeFormatter.close();
	}


	private void loadScores()
	{
		gamesValue = (TextView) findViewById(R.id.scores_games_value);
		averageValue = (TextView) findViewById(R.id.scores_average_value);
		tilesValue = (TextView) findViewById(R.id.scores_tiles_value);
		hintsValue = (TextView) findViewById(R.id.scores_hints_value);
		undosValue = (TextView) findViewById(R.id.scores_undos_value);

		String average = "00:00.0";
		long games = 0;
		float meanTiles = 0, meanHints = 0, meanUndos = 0;
		try
		{
			// The totals row is the one named "total" for the current difficulty; the previous
			// difficulty's totals are closed first.
			if (cursor != null) cursor.close();
			cursor = getContentResolver().query(	Einstein.avgScoresUri,
													ScoresProvider.AVG_COLUMNS,
													"difficulty=? and name=?",
													new String[] { Integer.toString(difficulty), "total" },
													null);
			cursor.moveToFirst();
		} catch (final Exception e)
		{
			// Keep the defaults when the totals cannot be read
		}
		// A missing or empty totals row keeps the zero defaults and the 00:00.0 average.
		if (cursor != null && cursor.getCount() != 0)
		{
			final int GAMES = cursor.getColumnIndex("games");
			final int MSEC = cursor.getColumnIndex("msec");
			final int TILES = cursor.getColumnIndex("tiles");
			final int HINTS = cursor.getColumnIndex("hints");
			final int UNDOS = cursor.getColumnIndex("undos");

			games = cursor.getLong(GAMES);
			// Zero games would divide by zero, so the defaults stay. msec is divided as a long and
			// drops any remainder, while tiles, hints and undos are cast to float first. For
			// example, games 4, msec 100000 and tiles 10 give formatTime(25000) and a tiles mean
			// of 2.5.
			if (games != 0)
			{
				average = timeFormatter.formatTime(cursor.getLong(MSEC) / games);
				meanTiles = (float) cursor.getLong(TILES) / games;
				meanHints = (float) cursor.getLong(HINTS) / games;
				meanUndos = (float) cursor.getLong(UNDOS) / games;
			}
		}
		gamesValue.setText(String.valueOf(games));
		averageValue.setText(average);
		tilesValue.setText(String.format("%.1f", meanTiles));
		hintsValue.setText(String.format("%.1f", meanHints));
		undosValue.setText(String.format("%.1f", meanUndos));

		// This local hides the field, so the list cursor is separate from the totals cursor. If
		// the query throws, it stays null and the adapter receives null.
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(Einstein.scoresUri, ScoresProvider.SCORES_COLUMNS, "difficulty=?", new String[] { Integer.toString(difficulty) },
												"msec asc");
		} catch (final Exception e)
		{
			// An empty list is shown when the scores cannot be read
		}
		// Managed, so the activity deactivates, requeries and closes it along with its own
		// lifecycle.
		startManagingCursor(cursor);

		// from and to pair up by position: time goes to time_col, tiles to tile_col, and so on.
		final String[] from = new String[] { "time", "tiles", "hints", "undos", "name" };
		final int[] to = new int[] { R.id.time_col, R.id.tile_col, R.id.hint_col, R.id.undo_col, R.id.name_col };
		final ListAdapter adapter = new ScoreCursorAdapter(this, this, R.layout.score_row, cursor, from, to);

		setListAdapter(adapter);
	}


	@Override
	public void onClick(final View v)
	{
		final ImageButton mEasyButton = (ImageButton) findViewById(R.id.sco_eas_but);
		final ImageButton mMedButton = (ImageButton) findViewById(R.id.sco_med_but);
		final ImageButton mHardButton = (ImageButton) findViewById(R.id.sco_har_but);
		final LinearLayout mCumulativeView = (LinearLayout) findViewById(R.id.sco_cumulative_averages);

		// Each difficulty button shows its g-suffixed image and the plain images for the other
		// two, then reloads both queries.
		switch (v.getId())
		{
			case R.id.sco_eas_but:
				difficulty = 0;
				mEasyButton.setImageResource(R.drawable.sco0g);
				mMedButton.setImageResource(R.drawable.sco1);
				mHardButton.setImageResource(R.drawable.sco2);
				refresh();
				break;
			case R.id.sco_med_but:
				difficulty = 1;
				mEasyButton.setImageResource(R.drawable.sco0);
				mMedButton.setImageResource(R.drawable.sco1g);
				mHardButton.setImageResource(R.drawable.sco2);
				refresh();
				break;
			case R.id.sco_har_but:
				difficulty = 2;
				mEasyButton.setImageResource(R.drawable.sco0);
				mMedButton.setImageResource(R.drawable.sco1);
				mHardButton.setImageResource(R.drawable.sco2g);
				refresh();
				break;
			case R.id.sco_cumulative_averages:
				// Set before leaving for AvgBoard; AboutDialog, Prefs and this class set it back
				// to false when they open.
				SoundPlayer.stopPending = true;
				final Intent i = new Intent(baseContext, AvgBoard.class);
				i.putExtra("com.obnenex.einstein.difficulty", difficulty);
				startActivity(i);
				break;

		}
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("Einstein", "ScoreBoard");

		SoundPlayer.stopPending = false;
		// Kept so the averages intent can be built later from onClick.
		baseContext = this.getBaseContext();

		tracker.showInstruction(this, "FirstScoreBoard");

		setContentView(R.layout.scorelist);
		setTitle(R.string.scores_title);

		final LinearLayout mCumulativeView = (LinearLayout) findViewById(R.id.sco_cumulative_averages);
		mCumulativeView.setOnClickListener(this);

		// Highlight the difficulty selector
		final ImageButton mEasyButton = (ImageButton) findViewById(R.id.sco_eas_but);
		final ImageButton mMedButton = (ImageButton) findViewById(R.id.sco_med_but);
		final ImageButton mHardButton = (ImageButton) findViewById(R.id.sco_har_but);

		switch (difficulty)
		{
			case 0:
			case 1:
			case 2:
				mEasyButton.setImageResource(R.drawable.sco0g);
				break;
		}

		mEasyButton.setOnClickListener(this);
		mMedButton.setOnClickListener(this);
		mHardButton.setOnClickListener(this);

		// Runs after the listeners are set, filling the totals and the list for the current
		// difficulty.
		refresh();
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.scoremenu, menu);

		return true;
	}


	/**
	 * Any item other than clearall returns false, so it is passed on. clearall only asks for
	 * confirmation here; deletion is left to ClearScoresClickListener.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean ret = true;

		// Handle all of the possible menu actions.
		switch (item.getItemId())
		{
			case R.id.clearall:
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.confirm_title))
						.setMessage(getResources().getString(R.string.clearall_confirm))
						.setPositiveButton(getResources().getString(R.string.delete_label), new ClearScoresClickListener(this))
						.setNeutralButton(getResources().getString(R.string.cancel_label), new EmptyClickListener(this)).show();
				break;

			default:
				ret = false;
		}

		return ret;
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Music stops when the screen leaves the foreground and starts again in onResume.
		SoundPlayer.stopMusic();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		SoundPlayer.playMusic(this, R.raw.barroomballet);
		// Reloads the totals cursor's data; the managed list cursor is handled by the activity
		// itself.
		cursor.requery();
	}
}
