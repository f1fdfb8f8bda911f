/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

/** The request builder under the name the banner code uses. */
public class f extends AdRequest.Builder {
    /** Builds the request. */
    public AdRequest a() {
        return build();
    }
}
