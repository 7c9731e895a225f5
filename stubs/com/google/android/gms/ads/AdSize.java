/*
 * Stand-in for AdMob's AdSize (Google Mobile Ads SDK), an ad service that is not rebuilt here:
 * the banner size is a name only.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no dimensions; the SDK's BANNER is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
}
