/*
 * Stand-in for Flurry's FlurryAgent, an analytics service that is not rebuilt here: it logs the
 * session's start and end.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    static final String TAG = "FlurryAgent";

    /**
     * Only logs; the real agent starts an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession - " + context.getClass().getName() + ", key - " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession - " + context.getClass().getName());
    }
}
