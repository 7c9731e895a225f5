/*
 * Stand-in for AdMob's AdActivity (Google Mobile Ads SDK), an ad service that is not rebuilt
 * here: a bare activity, declared in the manifest and loaded by ApplicationMetaInfo's checks.
 */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Shows nothing, unlike the SDK's.
 */
public class AdActivity extends Activity {
}
