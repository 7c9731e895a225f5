/*
 * Getters and setters for single values, each stored under its own key in the permanent
 * preferences. The one exception is the popup ad or promo flag, which goes to the temporary
 * preferences. Writes use commit, so a later read in the same process sees the new value. The key
 * strings are how stored data is found, so renaming one loses the old value.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.Context;

/**
 * Settings shared by the ad, startup and notification code, kept in the permanent preferences.
 */
public class SettingsCommonUtil {
	static final String TAG = "SettingsCommonUtil";

	static final String TAG_Interstitial_Last_Load_Time = "interstitial_last_load_time";
	static final String TAG_Last_Popup_Ad_Type = "last_popup_ad_type";
	static final String TAG_Install_App_Day = "install_app_day";
	static final String TAG_Last_Award_Day = "last_award_day";
	static final String TAG_Current_Activity_Popup_Ad_Or_Promo = "current_activity_popup_ad_or_promo";

	public static long getInterstitialLastLoadTime(Context context) {
		// Returns 0 when never set, which reads as the epoch, long before any current time.
		return PreferencesUtil.getPermanentSettings(context).getLong(TAG_Interstitial_Last_Load_Time, 0);
	}

	/**
	 * @param caller names the caller, for the log
	 */
	public static void setInterstitialLastLoadTime(Context context, long time, String caller) {
		if (ALog.PopupAdDebugable)
			ALog.i(TAG, "setInterstitialLastLoadTime - " + time + ", by " + caller);
		PreferencesUtil.getPermanentSettings(context).edit().putLong(TAG_Interstitial_Last_Load_Time, time).commit();
	}

	/**
	 * @return null when no popup ad type is stored
	 */
	public static String getLastPopupAdType(Context context) {
		return PreferencesUtil.getPermanentSettings(context).getString(TAG_Last_Popup_Ad_Type, null);
	}

	/**
	 * A null type clears the stored one.
	 */
	public static void setLastPopupAdType(Context context, String type) {
		// Removing the key, rather than storing null, makes the next get return its default of
		// null.
		if (type == null) {
			PreferencesUtil.getPermanentSettings(context).edit().remove(TAG_Last_Popup_Ad_Type).commit();
		} else {
			PreferencesUtil.getPermanentSettings(context).edit().putString(TAG_Last_Popup_Ad_Type, type).commit();
		}
	}

	/**
	 * @return null before any install day is stored
	 */
	public static String getInstallAppDay(Context context) {
		return PreferencesUtil.getPermanentSettings(context).getString(TAG_Install_App_Day, null);
	}

	/**
	 * Called on every start, so only the first day is stored and later days are ignored.
	 */
	public static void setInstallAppDay(Context context, String day) {
		// Any stored string blocks later writes; only an absent key lets a day through.
		if (getInstallAppDay(context) == null) {
			PreferencesUtil.getPermanentSettings(context).edit().putString(TAG_Install_App_Day, day).commit();
		}
	}

	/**
	 * @return "" when the app has never awarded
	 */
	public static String getLastAwardDay(Context context) {
		return PreferencesUtil.getPermanentSettings(context).getString(TAG_Last_Award_Day, "");
	}

	public static void setCurrentActivityPopupAdOrPromoTag(Activity act, boolean popupAdOrPromo) {
		// Unlike the other values here, this one goes to the temporary preferences.
		PreferencesUtil.getTemporarySettings(act).edit().putBoolean(TAG_Current_Activity_Popup_Ad_Or_Promo, popupAdOrPromo).commit();
	}
}
