/*
 * Tracks promo app awards in two private preference files. One holds pending entries keyed by
 * package, Separator and name; the other holds packages already awarded, keyed by package alone.
 * markToAward adds a pending entry, getToAwardPackageNames lists them, and
 * markAppAwardedForInstalled clears one and reports whether the award is new. Every write uses
 * commit, so it is on disk when the method returns.
 */
package com.mimetra.app.config;

import android.app.Activity;
import android.content.SharedPreferences;

import com.mimetra.util.ALog;
import com.mimetra.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * Keeps the promo apps that the user went to download, as "package___name" entries, until they
 * are installed and awarded; each package is awarded once.
 */
public class HintAwardManager {
	static final String TAG = "HintAwardManager";

	static final String PREF_TAG_TO_AWARD = "hint_award_to_award";
	static final String PREF_TAG_AWARDED = "hint_award_awarded";
	static final String Separator = "___";

	public static void markToAward(Activity act, String packageName, String name) {
		PreferencesUtil.getSpecificSettings(act, PREF_TAG_TO_AWARD).edit()
				.putBoolean(packageName + Separator + name, true).commit();
		if (ALog.Debugable)
			ALog.d(TAG, "markToAward - " + packageName);
	}

	public static ArrayList<String> getToAwardPackageNames(Activity act) {
		// Each element is a whole key (package, Separator and name), not a bare package name. The
		// list is a new ArrayList, so changing it leaves the preferences alone.
		return new ArrayList<String>(PreferencesUtil.getSpecificSettings(act, PREF_TAG_TO_AWARD).getAll().keySet());
	}

	/**
	 * Drops the entry; true the first time the package is awarded, false after.
	 */
	public static boolean markAppAwardedForInstalled(Activity act, String packageName, String name) {
		// The pending entry is removed before the check, so even a repeat award clears it.
		PreferencesUtil.getSpecificSettings(act, PREF_TAG_TO_AWARD).edit()
				.remove(packageName + Separator + name).commit();
		SharedPreferences awarded = PreferencesUtil.getSpecificSettings(act, PREF_TAG_AWARDED);
		// Because this file is keyed by package alone, the same package under another name still
		// gets only one award.
		if (awarded.getBoolean(packageName, false))
			return false;
		awarded.edit().putBoolean(packageName, true).commit();
		return true;
	}
}
