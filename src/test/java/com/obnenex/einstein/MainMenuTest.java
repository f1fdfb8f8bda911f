package com.obnenex.einstein;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.obnenex.einsteinlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void startsWithFourMenuButtons() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity a = Robolectric.buildActivity(Einstein.class).setup().get();
        assertNotNull(a.findViewById(R.id.continue_button));
        assertNotNull(a.findViewById(R.id.new_button));
        assertNotNull(a.findViewById(R.id.help_button));
        assertNotNull(a.findViewById(R.id.options_button));
    }
}
