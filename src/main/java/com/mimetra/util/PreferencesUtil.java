/*
 * Maps file names to app-private SharedPreferences. The same name always gives the same file, so
 * callers that pass one tag share one store.
 */
package com.mimetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the library's private preference files: a named one, and the two fixed files for values
 * kept for good and values kept only for a while.
 */
public class PreferencesUtil {
	static final String TAG = "PreferencesUtil";

	static final String Permanent_Settings = "mimetra_permanent_settings";
	static final String Temporary_Settings = "mimetra_temporary_settings";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	public static SharedPreferences getSpecificSettings(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPermanentSettings(Context context) {
		return getSpecificSettings(context, Permanent_Settings);
	}

	public static SharedPreferences getTemporarySettings(Context context) {
		return getSpecificSettings(context, Temporary_Settings);
	}
}
