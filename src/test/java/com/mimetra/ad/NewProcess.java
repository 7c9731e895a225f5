/*
 * Sets PopupAdHandler's static interstitial field back to null. A test class calls it before each
 * test, before building an activity.
 */
package com.mimetra.ad;

/**
 * Robolectric runs the tests of a class in one process, with a new application each: this drops
 * the interstitial handler that the last test's activity left, as a new process would.
 */
public class NewProcess {
    public static void reset() {
        PopupAdHandler.mAdmobIntst = null;
    }
}
