/*
 * Opens a package's store page. It falls back to the web store link when no installed app can
 * handle the store link.
 */
package com.mimetra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mimetra.content.ApplicationMetaInfo;

public class IntentUtil {
	static final String TAG = "IntentUtil";

	/**
	 * Opens the store page of the package, or its web page where nothing handles the store link.
	 */
	public static void go2MarketByPackageName(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationMetaInfo.getMarketLinkPrefix() + packageName));
		// resolveActivity returns null when no activity matches the store link. Only the data is
		// swapped; the VIEW action stays.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse(ApplicationMetaInfo.getWebMarketLinkPrefix() + packageName));
		}
		context.startActivity(intent);
	}
}
