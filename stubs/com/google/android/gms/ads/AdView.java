/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves.
 * It holds only the members the game calls and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** The banner view: an empty view of the banner's size, since no ad is ever loaded into it. */
public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Id ignored; SDK needs it to load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), adSize == null ? 0 : adSize.getHeightInPixels(getContext()));
    }

    /** Requests a banner; none ever arrives here. */
    public void loadAd(AdRequest request) {
    }
}
