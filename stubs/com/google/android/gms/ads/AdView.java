/*
 * Stand-in for AdMob's banner AdView (Google Mobile Ads SDK), an ad service that is not rebuilt
 * here: an empty view that fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;
    private boolean mPaused = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * Fetches nothing and skips the SDK's IllegalStateException when the size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

}
