package com.obnenex.einstein;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.obnenex.einsteinlite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Builds the changelog dialog from the raw changelog resource; version sections are keyed by name
 * plus a "-Lite" or "-Full" suffix.
 */
public class ChangeLog
{
	private ListType listState = ListType.NONE;

	private final Context context;
	private String lastVersion;
	private String appVersion;
	private StringBuffer htmlBuffer = null;

	public ChangeLog( Context context )
	{
		this.context = context;

		// Constructing this class records the current version as seen, so isVersionChanged only
		// reports a change for the first instance after an update.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );

		// determine the last version name by extracting it from the preferences
		this.lastVersion = prefs.getString( "PREFS_VERSION_KEY", "" );
		Log.d( "ChangeLog", "lastVersion: " + this.lastVersion );

		try
		{
			// get the app's version name from the manifest
			this.appVersion = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			// Falls back to "?" so later string comparisons never see null.
			this.appVersion = "?";
			Log.e( "ChangeLog", "could not get version name from manifest!" );
			e.printStackTrace();
		}
		Log.d( "ChangeLog", "appVersion: " + this.appVersion );

		// save new version number to preferences
		SharedPreferences.Editor editPrefs = prefs.edit();
		// Stored before any dialog is shown, so the update dialog appears once per version even if
		// it is never opened.
		editPrefs.putString( "PREFS_VERSION_KEY", appVersion );
		editPrefs.apply();
	}

	// internal method used to create the dialog
	private AlertDialog createDialog( boolean full )
	{
		// Cleared before the dialog is built.
		SoundPlayer.stopPending = false;

		WebView wv = new WebView( this.context );
		wv.setBackgroundColor( Color.TRANSPARENT );
		// The page is plain HTML built by buildHtml; the changelog text is inserted without
		// escaping, so markup in the resource is rendered.
		wv.loadData( buildHtml( full ), "text/html", "UTF-8" );

		AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
		AlertDialog alert;
		builder.setTitle( context.getResources().getString( full ? R.string.changelog_full_title : R.string.changelog_title ) )
				.setView( wv )
				.setCancelable( false )
				.setPositiveButton( context.getResources().getString( R.string.changelog_ok_button ), new ChangeLogClickListener( this ) );
		alert = builder.create();

		return alert;
	}

	// method that switches the between different types of lists as needed
	private void setListType( ListType listType )
	{
		// Consecutive items of the same list type share one list element; a type change closes the
		// old list first.
		if( this.listState != listType )
		{
			// if the new list is of a different type than the old, close the
			// old list
			closeList();
			if( listType == ListType.ORDERED )
				htmlBuffer.append( "<div class='list'><ol>\n" );
			else
				if( listType == ListType.UNORDERED )
					htmlBuffer.append( "<div class='list'><ul>\n" );

			this.listState = listType;
		}
	}

	// build the html source code for the dialog
	private String buildHtml( boolean full )
	{
		// A fresh buffer each call, so the full and update dialogs never mix content.
		this.htmlBuffer = new StringBuffer();

		try
		{
			InputStream inputStream = context.getResources().openRawResource( R.raw.changelog );
			BufferedReader buffreader = new BufferedReader( new InputStreamReader( inputStream ) );
			// while set, lines are skipped (from the last seen version up to the end marker)
			boolean skipping = false;

			String line = buffreader.readLine();
			while( line != null )
			{
				line = line.trim();
				// Section headers never produce output; they only close any open list and, in the
				// update dialog, toggle skipping.
				if( line.startsWith( "$" ) )
				{
					// detect the start of a section
					closeList();
					String section = line.substring( 1 ).trim();
					// For example "$ 1.2" in the Lite build becomes "1.2-Lite", which is compared
					// with the stored version string.
					String sectionVersion = Einstein.isLite ? section.concat( "-Lite" ) : section.concat( "-Full" );
					// The full dialog ignores section markers and shows every line.
					if( !full )
					{
						// Skipping starts at the section of the last seen version, so only newer
						// sections listed above it are shown; a section named END_OF_CHANGE_LOG
						// ends the skipping.
						if( lastVersion.equals( sectionVersion ) )
							skipping = true;
						else
							if( section.equals( "END_OF_CHANGE_LOG" ) )
								skipping = false;
					}
				}
				else if( skipping == false )
				{
					if( line.startsWith( "%" ) )
					{
						// we detect a title tag so we close the current list
						closeList();

						htmlBuffer.append( String.format( "<div class='title'>%s</div>\n", line.substring( 1 ).trim() ) );
					}
					else if( line.startsWith( "_" ) )
					{
						// we detect a subtitle tag so we close the current list
						closeList();

						htmlBuffer.append( String.format( "<div class='subtitle'>%s</div>\n", line.substring( 1 ).trim() ) );
					}
					else if( line.startsWith( "!" ) )
					{
						// we detect a text tag so we close the current list
						closeList();

						htmlBuffer.append( String.format( "<div class='freetext'>%s</div>\n", line.substring( 1 ).trim() ) );
					}
					else if( line.startsWith( "#" ) )
					{
						// we detect an order list tag
						setListType( ListType.ORDERED );
						htmlBuffer.append( String.format( "<li>%s</li>\n", line.substring( 1 ).trim() ) );
					}
					else if( line.startsWith( "*" ) )
					{
						// we detect an unorder list tag
						setListType( ListType.UNORDERED );

						htmlBuffer.append( String.format( "<li>%s</li>\n", line.substring( 1 ).trim() ) );
					}
					else
					{
						// given no tag, we print the line as is
						closeList();
						// Untagged lines, including empty ones, are copied as raw HTML.
						htmlBuffer.append( line + "\n" );
					}
				}

				line = buffreader.readLine();
			}

			// Closes a list still open at end of input so the HTML stays balanced.
			closeList();

			buffreader.close();
		}
		catch( IOException e )
		{
			// On a read error, whatever was built so far is still returned.
			e.printStackTrace();
		}

		String html = htmlBuffer.toString(); 

		return html;
	}

	// closes the current list if any to allow the start of another list
	private void closeList()
	{
		// Safe to call with no list open; it only resets the state.
		if( listState == ListType.ORDERED )
			htmlBuffer.append( "</ol></div>\n" );
		else
			if( listState == ListType.UNORDERED )
				htmlBuffer.append( "</ul></div>\n" );

		listState = ListType.NONE;
	}

	// check the versioning
	public boolean isVersionChanged()
	{
		// True whenever the stored name differs, including on first install when the stored value
		// is empty.
		return !lastVersion.equals( appVersion );
	}

	public AlertDialog createUpdateDialog()
	{
		return createDialog( false );
	}

	public AlertDialog createFullDialog()
	{
		return createDialog( true );
	}
}
