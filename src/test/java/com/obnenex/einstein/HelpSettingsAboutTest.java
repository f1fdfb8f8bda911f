/*
 * Covers the help pages, the settings screen, the about dialog and the changelog's update view.
 * Each test launches the main activity through Host, drives it by clicking buttons and menu items,
 * then builds any activity it started with Robolectric and inspects it. Settings are checked both
 * by the preference keys on the screen and by the static values and calls that game code reads:
 * Prefs.isStrict, the brightness alpha, the starter spinner and whether music plays. The changelog
 * test relies on the stored version key, which creating an update dialog changes.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsAboutTest {
    private static String pageText(How how) {
        // Climbs from the previous-clue button to its grandparent and reads that view's first
        // child as the page text, so the test depends on that layout nesting.
        return ((TextView) ((android.view.ViewGroup) how.findViewById(R.id.clue_prev).getParent().getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void helpWalksItsFourPagesAndLeavesPastEitherEnd() {
        Einstein einstein = Host.einstein();
        einstein.findViewById(R.id.help_button).performClick();
        How how = Robolectric.buildActivity(How.class, shadowOf(einstein).getNextStartedActivity()).setup().get();
        int[] pages = {R.string.overview_text, R.string.examples_text, R.string.starting_text, R.string.solving_text};
        // Pages 0 to 3 in turn; next is pressed only three times, so the loop ends still showing
        // the fourth (solving) page.
        for (int page = 0; page < 4; page++) {
            assertEquals(how.getString(pages[page]), pageText(how));
            if (page < 3) how.findViewById(R.id.clue_next).performClick();
        }
        // From page 3, previous goes back to page 2 (starting). Next then returns to page 3, and a
        // second next passes the last page and finishes the activity.
        how.findViewById(R.id.clue_prev).performClick();
        assertEquals(how.getString(R.string.starting_text), pageText(how));
        how.findViewById(R.id.clue_next).performClick();
        how.findViewById(R.id.clue_next).performClick();
        assertTrue(how.isFinishing());

        // A fresh help screen opened from the menu starts on page 0, where previous has no page to
        // go to and finishes it.
        shadowOf(einstein).clickMenuItem(R.id.howto);
        How again = Robolectric.buildActivity(How.class, shadowOf(einstein).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.clue_prev).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsHoldEveryPreferenceAndTheCodeReadsThem() {
        Einstein einstein = Host.einstein();
        einstein.findViewById(R.id.options_button).performClick();
        assertEquals(Prefs.class.getName(), shadowOf(einstein).getNextStartedActivity().getComponent().getClassName());
        shadowOf(einstein).clickMenuItem(R.id.settings);
        Prefs prefs = Robolectric.buildActivity(Prefs.class, shadowOf(einstein).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = prefs.getPreferenceScreen();
        // Every key the settings screen is expected to hold; assertNotNull reports the missing key
        // by name.
        for (String key : new String[] {"starters", "strict", "sounds", "music", "brighttiles", "menubar", "screenkeeper", "adshow", "devalpha", "devbeta"})
            assertNotNull(key, screen.findPreference(key));

        // Strict mode is off by default and follows the checkbox immediately, with no reload of
        // the screen.
        assertFalse(Prefs.isStrict(prefs));
        ((CheckBoxPreference) screen.findPreference("strict")).setChecked(true);
        assertTrue(Prefs.isStrict(prefs));
        ((android.preference.ListPreference) screen.findPreference("starters")).setValue("4");
        // A start dialog created after "starters" is set to "4" selects spinner position 4, so
        // here the stored value and the position coincide.
        StartDialog start = new StartDialog(einstein);
        start.show();
        assertEquals(4, ((android.widget.Spinner) start.findViewById(R.id.starters_spinner)).getSelectedItemPosition());
        ((CheckBoxPreference) screen.findPreference("sounds")).setChecked(false);
        assertFalse(Prefs.isSoundOn(prefs));
        ((CheckBoxPreference) screen.findPreference("brighttiles")).setChecked(false);
        // The brightness only takes effect through applyTileBrightness: unchecked gives an alpha
        // of 145, checked gives 255.
        Prefs.applyTileBrightness(prefs);
        assertEquals(145, Prefs.brightAlpha);
        ((CheckBoxPreference) screen.findPreference("brighttiles")).setChecked(true);
        Prefs.applyTileBrightness(prefs);
        assertEquals(255, Prefs.brightAlpha);

        ((CheckBoxPreference) screen.findPreference("music")).setChecked(false);
        // With music off, playMusic leaves no player behind, so musicPlayer stays null.
        SoundPlayer.playMusic(prefs, R.raw.schemingweasel);
        assertNull(SoundPlayer.musicPlayer);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheFullChangelog() {
        Einstein einstein = Host.einstein();
        shadowOf(einstein).clickMenuItem(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertEquals("Version: 1.0-Lite", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The changelog button closes the about dialog and opens a separate "Changelog" alert in
        // its place.
        about.findViewById(R.id.about_changelog).performClick();
        assertFalse(about.isShowing());
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Changelog", shadowOf(changelog).getTitle().toString());
        assertTrue(changelog.isShowing());

        // A second about dialog, closed with its done button this time.
        shadowOf(einstein).clickMenuItem(R.id.about);
        about = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.about_done).performClick();
        assertFalse(about.isShowing());
    }

    /** The update dialog shows the sections above the last version seen, and what follows the end marker. */
    @Test
    public void changelogSkipsTheSectionsAlreadySeen() {
        Einstein einstein = Host.einstein();
        // The full dialog includes every section, so it shows this list item whatever version is
        // stored.
        assertTrue(html(new ChangeLog(einstein).createFullDialog()).contains("<li>Hints, undo and reset</li>"));
        // Replacing the stored version makes the next update dialog treat the Version 1.0 section
        // as unseen, and shows it inside a list.
        android.preference.PreferenceManager.getDefaultSharedPreferences(einstein).edit().putString("PREFS_VERSION_KEY", "").commit();
        String fresh = html(new ChangeLog(einstein).createUpdateDialog());
        assertTrue(fresh.contains("<div class='title'>Version 1.0</div>"));
        assertTrue(fresh.contains("<ul>") && fresh.contains("</ul></div>"));
        // Creating the first update dialog recorded the current version, so this one drops that
        // section but keeps the text after the end marker, and isVersionChanged reports false.
        String seen = html(new ChangeLog(einstein).createUpdateDialog());
        assertFalse(seen.contains("Version 1.0"));
        assertTrue(seen.contains("Thanks for playing."));
        assertFalse(new ChangeLog(einstein).isVersionChanged());
    }

    private static String html(AlertDialog dialog) {
        // The dialog is shown first so that its custom frame is populated. The first child of that
        // frame is taken as the WebView, and the HTML last loaded into it is returned.
        dialog.show();
        WebView view = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return shadowOf(view).getLastLoadData().data;
    }
}
