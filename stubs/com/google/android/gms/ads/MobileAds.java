/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialises the ad service with the app id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
