/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the listener told when the ad closes, which never happens here. */
    public void setAdListener(AdListener listener) {
    }

    /** Requests an ad; none ever arrives here. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never, with no ad service. */
    public boolean isLoaded() {
        // Fixed false; SDK's is true once loaded.
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }
}
