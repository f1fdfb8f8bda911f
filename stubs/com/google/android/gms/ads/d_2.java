/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

public class d_2 {
    /** The test device id of the emulator. */
    public static final String a = "emulator";
}
