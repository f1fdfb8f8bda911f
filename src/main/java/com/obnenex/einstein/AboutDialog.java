/*
 * Shows the about screen as a dialog. onCreate sets the title and layout, binds the done and
 * changelog buttons to their listeners, and fills the version line from the installed package's
 * version name.
 */
package com.obnenex.einstein;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

public class AboutDialog extends Dialog
{
	/**
	 * Kept from the constructor because onCreate needs it to reach the package manager and the
	 * package name.
	 */
	Context		context;
	private Button			doneButton;
	private Button			changelogButton;
	private TextView		versionText;

	
	public AboutDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	
	private void bindViews()
	{
		doneButton = (Button) findViewById(R.id.about_done);
		changelogButton = (Button) findViewById(R.id.about_changelog);
		versionText = (TextView) findViewById(R.id.about_version);
	}
	

	private void setListeners()
	{
		doneButton.setOnClickListener(new DismissListener(this));
		changelogButton.setOnClickListener(new ShowChangeLogListener(this));
	}
	

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.about_title);
		setContentView(R.layout.about);
		bindViews();
		setListeners();
		// Cleared when the dialog opens; Prefs and ScoreBoard clear it the same way in their
		// onCreate.
		SoundPlayer.stopPending = false;
		try {
			final String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			versionText.setText("Version: " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version label keeps whatever text the layout gives it.
			Log.v("Einstein", e.getMessage());
		}
	}
}
