/*
 * Keeps the activity and the sign-in success and failure callbacks from the constructor in
 * package-visible fields, where code in the same package can reach them.
 */
package com.mimetra.googleplayservices;

import android.app.Activity;

/**
 * Stand-in for the Google Play games sign-in wrapper, which is not rebuilt here: it keeps the
 * activity and the two sign-in callbacks, nothing more. GameUtilBase creates it only when asked
 * for Google Play services.
 */
public class GpsWrapper {
	Activity mAct;
	Runnable mOnSignInSucceeded;
	Runnable mOnSignInFailed;

	public GpsWrapper(Activity act, Runnable onSignInSucceeded, Runnable onSignInFailed) {
		mAct = act;
		mOnSignInSucceeded = onSignInSucceeded;
		mOnSignInFailed = onSignInFailed;
	}
}
