/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device id; with no ad service there is none to tell. */
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
