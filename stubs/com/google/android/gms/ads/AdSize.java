/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size. */
public class AdSize {
    /** The standard banner, 50 dp high. */
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The banner height in pixels on this screen. */
    public int getHeightInPixels(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
