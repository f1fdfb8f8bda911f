/*
 * Main menu that picks a game, help, options or scores, and sets the shared scores provider URIs
 * that other screens query. onCreate tells the lite build from the full one by package name. In
 * lite it sets up an interstitial ad, then probes the full build's provider and falls back to its
 * own. In full it uses its own provider and may first copy scores over from the lite provider. The
 * New button shows a loaded ad in lite; otherwise it runs the license check, which leads to the
 * tip or start dialog.
 */
package com.obnenex.einstein;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.obnenex.einsteinlite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/** Main Menu. Let's the user pick a game and difficulty level. */
public class Einstein extends Activity implements View.OnClickListener {

    /**
     * Static, so every Einstein instance shares one tracker.
     */
    public static TipDialog tracker = new TipDialog();

    //check if we're running lite or full version
    public static boolean isLite = false;

    //admob objects, only used by lite
    public static InterstitialAd interstitial;

    //scores provider authority, chosen in onCreate
    public static String scoresAuthority = null;

    //scores uri for the chosen authority
    public static Uri scoresUri = null;

    //uses authority we use above
    public static Uri avgScoresUri = null;

    /** Shows the license dialog unless the license check passes. */
	final void checkLicense() {
		// A failed check opens the license dialog. On a pass, the start dialog opens only when
		// tracker.showTip returns false.
		if (!new TipDialog().isLicensed(this)) {
			Dialog dialog = new LicenseDialog(this);
			dialog.setOwnerActivity(this);
			dialog.show();
		} else if (!tracker.showTip(this)) {
			new StartDialog(this).show();
		}
	}

    /** Migrate scores from lite to pro DB. */
    private void migrateScores() {


        String liteAuthority = "com.obnenex.einstein.ScoresProviderLite";
        String scoresPath = "scores";
        String avgScoresPath = "avgsscores";

        // These locals shadow the static URI fields and always point at the lite provider,
        // whichever authority onCreate chose.
        Uri scoresUri = Uri.parse("content://" + liteAuthority + "/" + scoresPath);
        Uri avgScoresUri = Uri.parse("content://" + liteAuthority + "/" + avgScoresPath);

        ScoresDatabase dbHelper = new ScoresDatabase(this);

        Cursor cursor;
        try {
            cursor = getContentResolver().query(
                    scoresUri, //Uri
                    ScoresProvider.SCORES_COLUMNS, //columns to return
                    null, null, null);
        } catch (Exception ignored) {
            return;
        }

        // An empty or unreadable scores table ends the migration early, so the averages are then
        // never migrated either.
        if (cursor == null) return;
        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        dbHelper.open();
        dbHelper.restoreScores(cursor);
        dbHelper.close();

        try {
            // A failed delete is ignored; the copy already made in the local database stays.
            getContentResolver().delete(scoresUri, null, null);
        } catch (Exception ignored) {}

        cursor.close();



        try {
            cursor = getContentResolver().query(
                    avgScoresUri, //Uri
                    ScoresProvider.AVG_COLUMNS, //columns to return
                    null, null, null);
            // Reached only after the scores pass copied at least one row.
            if (cursor == null) return;
        } catch (Exception ignored) {
            return;
        }

        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        dbHelper.open();
        dbHelper.restoreAvgScores(cursor);
        dbHelper.close();

        try {
            getContentResolver().delete(avgScoresUri, null, null);
        } catch (Exception ignored) {}

        cursor.close();

        // Shown only when both tables had rows and were copied.
        tracker.showInstruction(this, "DBMigrate");

    }

    public void loadAd() {

        // The two test device ids come from string resources.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(getString(R.string.galaxy_s5_dev))
                .addTestDevice(getString(R.string.galaxy_s3_dev))
                .build();
        // interstitial is only created in the lite branch of onCreate, so this requires that
        // branch to have run.
        interstitial.loadAd(request);

    }


	/** Start a game with the selected difficulty level */
	public void startGame(int i) {
		// The continue button passes -1 here instead of a menu-chosen level.
		Log.d("Einstein", "Clicked on " + i);
		Intent intent = new Intent(Einstein.this, Game.class);
		intent.putExtra("com.obnenex.einstein.difficulty", i);
        // Each game also carries the current starters preference.
        intent.putExtra("com.obnenex.einstein.starters", Prefs.getStarters(this));
		startActivity(intent);
	}

	/** Handle clicks on game options. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_button:
			startGame(-1);
			break;
		case R.id.new_button:
            // In lite, a loaded ad takes the place of the license check for this click.
            if (isLite && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                checkLicense();
            }
			break;
		case R.id.help_button:
			// Each jump to another screen of this app sets stopPending first; starting a game does
			// not.
			SoundPlayer.stopPending = true;
			startActivity(new Intent(Einstein.this, How.class));
			break;
		case R.id.options_button:
			SoundPlayer.stopPending = true;
			startActivity(new Intent(Einstein.this, Prefs.class));
			break;
		case R.id.scores_button:
			SoundPlayer.stopPending = true;
			startActivity(new Intent(Einstein.this, ScoreBoard.class));
			break;
		}

	}

    /** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // compareTo returning 0 means the package name matches exactly.
        if (getApplicationContext().getPackageName().compareTo("com.obnenex.einsteinlite") == 0) {
            Einstein.isLite = true;

            // Ads are initialized before the interstitial is built, and its unit id and listener
            // are set before loadAd runs.
            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
            setContentView(R.layout.mainlite);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new EinsteinAdListener(this));
            loadAd();

        } else {
            setContentView(R.layout.main);
        }

        ChangeLog cl = new ChangeLog(this);
        if (cl.isVersionChanged())
        {
            cl.createUpdateDialog().show();
        }

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ImageButton continueButton = (ImageButton) findViewById(R.id.continue_button);
		continueButton.setOnClickListener(this);
		ImageButton newButton = (ImageButton) findViewById(R.id.new_button);
		newButton.setOnClickListener(this);
		ImageButton helpButton = (ImageButton) findViewById(R.id.help_button);
		helpButton.setOnClickListener(this);

		ImageButton optionsButton = (ImageButton) findViewById(R.id.options_button);
		optionsButton.setOnClickListener(this);

        // In lite no listener is set for the scores button, so that onClick case is reachable only
        // in the full build.
        if (!Einstein.isLite) {
            ImageButton scoresButton = (ImageButton) findViewById(R.id.scores_button);
            scoresButton.setOnClickListener(this);
        }

		//now initialize soundmanager and load sounds
		SoundManager.getInstance();
		SoundManager.init(this);
		SoundManager.loadSounds();


        if (Einstein.isLite) {
            try {

                scoresAuthority = "com.obnenex.einstein.ScoresProviderFull";
                scoresUri = Uri.parse("content://" + scoresAuthority + "/scores");
                avgScoresUri = Uri.parse("content://" + scoresAuthority + "/avgsscores");

                // A probe only: an unresolved provider makes query return null, so close() throws
                // and lands in the catch, as does any exception the provider raises.
                getContentResolver().query(
                        scoresUri, //Uri
                        ScoresProvider.SCORES_COLUMNS, //columns to return
                        null, null, null).close();

            } catch (Exception e) {

                // A failed second probe is ignored, so the lite URIs stay set even if that
                // provider can't be read.
                scoresAuthority = "com.obnenex.einstein.ScoresProviderLite";
                scoresUri = Uri.parse("content://" + scoresAuthority + "/scores");
                avgScoresUri = Uri.parse("content://" + scoresAuthority + "/avgsscores");

                try {

                    getContentResolver().query(
                            scoresUri, //Uri
                            ScoresProvider.SCORES_COLUMNS, //columns to return
                            null, null, null).close();

                } catch (Exception ignored) {}
            }
        } else {

            scoresAuthority = "com.obnenex.einstein.ScoresProviderFull";
            scoresUri = Uri.parse("content://" + scoresAuthority + "/scores");
            avgScoresUri = Uri.parse("content://" + scoresAuthority + "/avgsscores");


            // Migration runs when the tracker asks for it, or always on the alpha channel.
            if (tracker.shouldShowPurchaseMigration(this, "PurchaseDBMigration") ||
                Prefs.isDevChannel(this, "alpha")) {
                migrateScores();
            }
        }
	}

	/** Start menu options */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	/** Handlers for options menu */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.howto:
			SoundPlayer.stopPending = true;
			startActivity(new Intent(Einstein.this, How.class));
			break;
		case R.id.about:
			SoundPlayer.stopPending = true;
			new AboutDialog(this).show();
			break;
		case R.id.settings:
			SoundPlayer.stopPending = true;
			startActivity(new Intent(Einstein.this, Prefs.class));
			break;
		default:
			// Returning false leaves unknown items to the framework.
			result = false;
		}
		return result;
	}

    /** When paused, stop the background music. */
    @Override
    protected void onPause() {
        super.onPause();
        // Music stops whenever the menu leaves the foreground, and restarts in onResume.
        SoundPlayer.stopMusic();
    }

    /** When visible, play the background music. */
    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayer.playMusic(this, R.raw.barroomballet);
    }
}
