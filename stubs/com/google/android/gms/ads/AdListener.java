/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown interstitial is closed; the stand-in never shows one. */
    public void onAdClosed() {
    }
}
