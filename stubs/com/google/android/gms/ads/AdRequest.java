/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The test device id of the emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /** Adds a test device id; with no ad service there is none to tell. */
        public Builder addTestDevice(String deviceId) {
            // Id dropped; SDK records it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
