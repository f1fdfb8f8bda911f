/*
 * Reacts to a closed ad by having its Einstein reload an ad, then call checkLicense.
 */
package com.obnenex.einstein;

import com.google.android.gms.ads.AdListener;

class EinsteinAdListener extends AdListener {
    final Einstein game;
    EinsteinAdListener( Einstein einstein ) {
        this.game = einstein;
    }
            
    @Override
    public void onAdClosed() {
        this.game.loadAd();
        this.game.checkLicense();
    }
}
