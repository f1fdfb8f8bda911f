/*
 * Reads and writes the app's settings and counters in the default shared preferences, and as an
 * activity shows the settings screen from its XML resource. Each getter falls back to a resource
 * default, or to 0 or false, when its key is absent. Each setter commits at once through its own
 * editor. applyTileBrightness is the one method that changes static state: it copies a preference
 * into the alphas that keypad and clue buttons read when they set their alpha, so it must run
 * before those views are drawn to take effect.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.obnenex.einsteinlite.R;

import java.util.Random;

public class Prefs extends PreferenceActivity
{
	// Alpha of enabled and disabled tiles, see applyTileBrightness()
	public static int brightAlpha = 0xff;
	/**
	 * Both alphas start at the bright-tiles values, 255 and 32, so the static defaults match that
	 * setting until applyTileBrightness runs.
	 */
	public static int dimAlpha = 0x20;


	/**
	 * Stored as an int under starterplayed; getSavedStarters reads it back with a resource integer
	 * default.
	 */
	public static void setSavedStarters(final Context context, final int played)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putInt("starterplayed", played);
		editor.commit();
	}


	public static void setStartTime(final Context context, final long start)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putLong("start", start);
		editor.commit();
	}


	/**
	 * Starters are stored as a string, not an int, so getStarters must parse them; a null argument
	 * fails when it is unboxed.
	 */
	public static void setStarters(final Context context, final Integer starters)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putString("starters", Integer.toString(starters));
		editor.commit();
	}


	public static boolean isStrict(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean strict = pref.getBoolean("strict", context.getResources().getBoolean(R.bool.strict_default));

		return strict;
	}


	/**
	 * Only the channel names alpha and beta map to preference keys. Any other name returns false
	 * without reading preferences, and a null channel throws NullPointerException.
	 */
	public static boolean isDevChannel(final Context context, final String channel)
	{
		boolean devchannel = false;
		if (channel.equals("alpha"))
		{
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			devchannel = pref.getBoolean("devalpha", context.getResources().getBoolean(R.bool.devalpha_default));
		} else if (channel.equals("beta"))
		{
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			devchannel = pref.getBoolean("devbeta", context.getResources().getBoolean(R.bool.devbeta_default));
		}
		return devchannel;
	}


	public static int getStarters(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final String starters = pref.getString("starters", context.getResources().getString(R.string.starter_default));

		// A stored value that is not a whole number makes parseInt throw NumberFormatException.
		return Integer.parseInt(starters);
	}


	public static boolean isSoundOn(final Context context)
	{
		boolean soundon;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		soundon = pref.getBoolean("sounds", context.getResources().getBoolean(R.bool.sounds_default));

		return soundon;
	}


	public static boolean isMusicOn(final Context context)
	{
		boolean musicon;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		musicon = pref.getBoolean("music", context.getResources().getBoolean(R.bool.music_default));

		return musicon;
	}


	public static void setHintCount(final Context context, final int hints)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putInt("hints", hints);
		editor.commit();
	}


	public static void setPauseTime(final Context context, final long time)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putLong("pause", time);
		editor.commit();
	}


	public static void setLastName(final Context context, final String name)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putString("lastname", name);
		editor.commit();
	}


	public static void setUndoCount(final Context context, final int undos)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putInt("undos", undos);
		editor.commit();
	}


	public static void setPlayTime(final Context context, final long time)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putLong("play", time);
		editor.commit();
	}


	/**
	 * Flags can only be set to true here; isFlagSet reports false for any key that was never set.
	 */
	public static void setFlag(final Context context, final String flag)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = pref.edit();
		editor.putBoolean(flag, true);
		editor.commit();
	}


	public static boolean isFlagSet(final Context context, final String flag)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean flagvalue = pref.getBoolean(flag, false);

		return flagvalue;
	}


	/**
	 * The start, pause and play times each default to 0 when they were never stored.
	 */
	public static long getStartTime(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final long time = pref.getLong("start", 0);

		return time;
	}


	public static long getPauseTime(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final long time = pref.getLong("pause", 0);

		return time;
	}


	public static long getPlayTime(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final long time = pref.getLong("play", 0);

		return time;
	}


	public static int getSavedStarters(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final int starters = pref.getInt("starterplayed", context.getResources().getInteger(R.integer.starterplayed_default));

		return starters;
	}


	public static int getHintCount(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final int hint = pref.getInt("hints", context.getResources().getInteger(R.integer.hints_default));

		return hint;
	}


	public static int getUndoCount(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final int undos = pref.getInt("undos", context.getResources().getInteger(R.integer.undos_default));

		return undos;
	}


	public static String getLastName(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final String lastname = pref.getString("lastname", context.getResources().getString(R.string.lastname_default));

		return lastname;
	}


	public static boolean isShowAds(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean adshow = pref.getBoolean("adshow", context.getResources().getBoolean(R.bool.ads_default));

		return adshow;
	}


	public static boolean isKeepAwake(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean keeper = pref.getBoolean("screenkeeper", context.getResources().getBoolean(R.bool.screenkeeper_default));

		return keeper;
	}


	/**
	 * Bright tiles give 255 and 32, otherwise 145 and 20. Views read these statics only when they
	 * set their alpha, so views already drawn keep their old alpha.
	 */
	public static void applyTileBrightness(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("brighttiles", context.getResources().getBoolean(R.bool.brighttiles_default)))
		{
			Prefs.brightAlpha = 255;
			Prefs.dimAlpha = 32;
		} else
		{
			Prefs.brightAlpha = 145;
			Prefs.dimAlpha = 20;
		}
	}


	public static boolean isShowActionBar(final Context context)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean menuOn = pref.getBoolean("menubar", context.getResources().getBoolean(R.bool.menubar_default));

		return menuOn;
	}


	/**
	 * The count is written before the check, so successive calls read 0, 1, 2 and so on. The call
	 * that reads 2 is the first that may show, and every later call stays eligible until a
	 * successful draw resets the count to 0.
	 */
	public static boolean shouldShowTeaser(final Context context)
	{
		boolean show = false;

		final Random rand = new Random();
		// Get the count of calls to this method
		int teasercnt = PreferenceManager.getDefaultSharedPreferences(context).getInt("teasercnt", 0);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("teasercnt", teasercnt + 1).commit();

		// Only show once we've been called thrice
		if (teasercnt >= 2)
			if (rand.nextInt(2) == 0)
			{
				// A 50% chance, then the count starts over
				PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("teasercnt", 0).commit();
				show = true;
			}

		return show;
	}


	/**
	 * Caps at 22: a stored 21 becomes 22 and is returned, while a stored 22 is written back
	 * unchanged. The first call ever returns 1.
	 */
	public static int incrementStartCount(final Context context)
	{
		int startcnt = PreferenceManager.getDefaultSharedPreferences(context).getInt("startcnt", 0);
		if (startcnt < 22)
			startcnt++;

		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("startcnt", startcnt).commit();
		return startcnt;
	}


	/**
	 * Builds the screen from the settings XML and clears stopPending on open, as the other screens
	 * do.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		SoundPlayer.stopPending = false;
	}
}
