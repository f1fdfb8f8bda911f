/*
 * Launches the lite main activity and checks what the first start leaves behind. That includes its
 * four buttons and three options menu items, music playing, and a "What's new" changelog alert. It
 * also includes an interstitial that exists but is not loaded, and the lite scores authority. The
 * test then pauses and resumes the activity to see when the static music player is released. A
 * second test launches twice and expects no alert on the second start.
 */
package com.obnenex.einstein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;

import com.obnenex.einsteinlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void startsWithMenuMusicChangelogAdsAndLiteScores() {
        Host.knowSounds();
        ActivityController<Einstein> controller = Robolectric.buildActivity(Einstein.class).setup();
        Einstein einstein = controller.get();

        assertTrue(Einstein.isLite);
        assertNotNull(einstein.findViewById(R.id.continue_button));
        assertNotNull(einstein.findViewById(R.id.new_button));
        assertNotNull(einstein.findViewById(R.id.help_button));
        assertNotNull(einstein.findViewById(R.id.options_button));

        Menu menu = shadowOf(einstein).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.howto));
        assertNotNull(menu.findItem(R.id.about));
        assertNotNull(menu.findItem(R.id.settings));

        assertTrue(SoundPlayer.musicPlayer.isPlaying());
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changelog.isShowing());
        assertEquals("What's new", shadowOf(changelog).getTitle().toString());

        assertNotNull(Einstein.interstitial);
        assertFalse(Einstein.interstitial.isLoaded());
        assertEquals("com.obnenex.einstein.ScoresProviderLite", Einstein.scoresAuthority);

        // a sub-screen keeps the music; leaving the app stops it
        SoundPlayer.stopPending = true;
        // The first pause, with stopPending already set, leaves the music running. Only after a
        // resume and a second pause is musicPlayer null.
        controller.pause();
        assertTrue(SoundPlayer.musicPlayer.isPlaying());
        controller.resume().pause();
        assertEquals(null, SoundPlayer.musicPlayer);
    }

    @Test
    public void changelogShowsOnlyOnTheFirstStartOfAVersion() {
        Host.einstein();
        // Clearing Robolectric's record of the latest alert means a null afterwards can only be
        // explained by the second launch showing none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Einstein.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
