/*
 * Content provider for scores and averages. It passes query, insert, update, delete, getType and
 * onCreate straight to ScoresProvider unchanged. It also declares its own authority URIs, column
 * lists and a UriMatcher for the scores and avgsscores paths.
 */
package com.obnenex.einstein;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class ScoresProviderLite extends ScoresProvider
{
	private static final Uri	SCORES_URI			= Uri.parse("content://com.obnenex.einstein.ScoresProviderLite/scores");
	private static final Uri	AVG_SCORES_URI		= Uri.parse("content://com.obnenex.einstein.ScoresProviderLite/avgsscores");

	public static final String	SCORE_COLUMNS[]		= new String[] { "_id", "difficulty", "msec", "time", "tiles", "hints", "undos", "autofill", "name" };

	/**
	 * Two columns are computed by the query: avgtime is msec/games and abandongames is
	 * totalgames-games. For example, msec 90000, games 3 and totalgames 5 give 30000 and 2.
	 */
	public static final String	AVG_COLUMNS[]		= new String[] { "_id", "difficulty", "msec", "games", "totalgames", "tiles", "hints", "undos", "autofill", "name", "(msec/games) as avgtime", "(totalgames-games) as abandongames" };

	private static final int	SCORES				= 1;
	private static final int	SCORES_ID			= 2;
	private static final int	AVG_SCORES			= 3;
	private static final int	AVG_SCORES_ID		= 4;

	private static final UriMatcher	URI_MATCHER;

	// prepare the UriMatcher
	static
	{
		// A plain path matches the whole table and path/# matches one row id; for example,
		// scores/7 gives SCORES_ID. Anything else gives NO_MATCH.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.obnenex.einstein.ScoresProviderLite", "scores", SCORES);
		URI_MATCHER.addURI("com.obnenex.einstein.ScoresProviderLite", "scores/#", SCORES_ID);
		URI_MATCHER.addURI("com.obnenex.einstein.ScoresProviderLite", "avgsscores", AVG_SCORES);
		URI_MATCHER.addURI("com.obnenex.einstein.ScoresProviderLite", "avgsscores/#", AVG_SCORES_ID);
	}


	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		return super.delete(uri, selection, selectionArgs);
	}


	@Override
	public String getType(final Uri uri)
	{
		return super.getType(uri);
	}


	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		return super.insert(uri, values);
	}


	@Override
	public boolean onCreate()
	{
		return super.onCreate();
	}


	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
	{
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}


	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		return super.update(uri, values, selection, selectionArgs);
	}
}
