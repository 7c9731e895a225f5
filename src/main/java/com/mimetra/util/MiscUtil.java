/*
 * Two helpers: one asks the package manager whether a package is installed, the other opens a mail
 * composer.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MiscUtil {
	static final String TAG = "MiscUtil";

	/**
	 * False for a null package.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null)
			return false;
		try {
			// Only whether the lookup succeeds matters. A NameNotFoundException means the package
			// is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens a mail to the address with the subject; the body may be null.
	 */
	public static void mailFeedback(Activity act, String mailTo, String subject, String body) {
		// SENDTO with a mailto link limits the choice to mail apps, and the address travels in the
		// link itself.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null)
			intent.putExtra(Intent.EXTRA_TEXT, body);
		act.startActivity(intent);
	}
}
