/*
 * Stores and reads ad and promotion settings as key/value pairs in one named preference set, which
 * PreferencesUtil fetches afresh on every call. Setters write with commit, and getters fall back
 * to fixed defaults (false, null, or -1 minutes) when a key was never written. Each Admob format
 * keeps a legacy id and a new_1 id under a single shared enable flag. getValidAdmobBannerId and
 * getValidAdmobInterstitialId combine that flag, both ids and the length check into one usable id
 * or null.
 */
package com.mimetra.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.util.ALog;
import com.mimetra.util.PreferencesUtil;

/**
 * ConfigManager manages the config info for AppConfig, stored in a local preference.
 * 
 */
public class ConfigManager {
	static final String TAG = "AppConfig." + ConfigManager.class.getSimpleName();
	/**
	 * minimum length of a valid Admob id
	 */
	public static final int Length_Admob_Publisher_Id = 15; 
	public static final String AD_TYPE_ADMOB_BANNER = "ad.admob.banner";
	public static final String AD_TYPE_ADMOB_INTERSTITIAL = "ad.admob.interstitial";
	
	/**
	 * Every getter and setter passes this same name to PreferencesUtil, so all keys below share
	 * one preference set.
	 */
	static private final String PREF_TAG = "app.config.preference";
	static public final String TAG_Interval_House_Ad_In_Minutes = "interval.house.ad";
	static public final String TAG_Interval_3rd_Party_Ad_In_Minutes = "interval.3rd.party.ad";
	static public final String TAG_Top_Apps_To_Notify = "top.apps.to.notify";
	static public final String TAG_ADMOB_BANNER_ID = "ad.admob.banner.id";
	/**
	 * The legacy and new_1 banner ids share TAG_ADMOB_BANNER_ENABLE, and neither id has a flag of
	 * its own.
	 */
	static public final String TAG_ADMOB_BANNER_ID_NEW_1 = "ad.admob.banner.id_new_1";
	static public final String TAG_ADMOB_BANNER_ENABLE = "ad.admob.banner.enable";
	static public final String TAG_ADMOB_INTERSTITIAL_ID = "ad.admob.interstitial.id";
	/**
	 * The interstitial ids likewise share TAG_ADMOB_INTERSTITIAL_ENABLE.
	 */
	static public final String TAG_ADMOB_INTERSTITIAL_ID_NEW_1 = "ad.admob.interstitial.id_new_1";
	static public final String TAG_ADMOB_INTERSTITIAL_ENABLE = "ad.admob.interstitial.enable";
	static public final String TAG_LEADBOLT_PUSH_SECTION_ID = "ad.leadbolt.push.section_id";
	static public final String TAG_LEADBOLT_PUSH_ENABLE = "ad.leadbolt.push.enable";
	static public final String TAG_House_Ad_Banner_Enable = "house.ad.banner.enable";
	static public final String TAG_House_Ad_Bubble_2nd_Enable = "house.ad.bubble.2nd.enable";
	
	/**
	 * getIntervalHouseAd and getInterval3rdPartyAd return this when their key was never written,
	 * so callers must treat -1 as "no interval configured".
	 */
	static public final float TAG_Interval_Ad_In_Minutes_NONE = -1.0f;
	
	public static void setIntervalHouseAd(Context context, float value) {
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		// commit writes synchronously, so a later get in the same process sees the new value.
		sp.edit().putFloat(TAG_Interval_House_Ad_In_Minutes, value).commit();
	}
	
	public static float getIntervalHouseAd(Context context) {
		return PreferencesUtil.getSpecificSettings(context, PREF_TAG).getFloat(TAG_Interval_House_Ad_In_Minutes, TAG_Interval_Ad_In_Minutes_NONE);
	}
	
	public static void setInterval3rdPartyAd(Context context, float value) {
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putFloat(TAG_Interval_3rd_Party_Ad_In_Minutes, value).commit();
	}
	
	public static float getInterval3rdPartyAd(Context context) {
		return PreferencesUtil.getSpecificSettings(context, PREF_TAG).getFloat(TAG_Interval_3rd_Party_Ad_In_Minutes, TAG_Interval_Ad_In_Minutes_NONE);
	}
	
	/**
	 * set the top apps to notify users.
	 */
	public static void setTopAppsToNotify(Context context, String apps){
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		// The string is stored as given and is not parsed here; passing null removes the key,
		// after which getTopAppsToNotify returns null.
		sp.edit().putString(TAG_Top_Apps_To_Notify, apps).commit();
	}
	
	/**
	 * get the top apps to notify users.
	 * @return null if not set
	 */
	public static String getTopAppsToNotify(Context context){
		return PreferencesUtil.getSpecificSettings(context, PREF_TAG).getString(TAG_Top_Apps_To_Notify, null);
	}
	
	public static void setLeadboltPushConfig(Context context, String sectionId, boolean enable) {
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		// The section id and the flag go out in two separate commits, the id first, so the pair is
		// not written as one unit.
		sp.edit().putString(TAG_LEADBOLT_PUSH_SECTION_ID, sectionId).commit();
		sp.edit().putBoolean(TAG_LEADBOLT_PUSH_ENABLE, enable).commit();
	}
	
	public static String getLeadboltPushConfig(Context context) {
		String id = null;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		boolean enable = sp.getBoolean(TAG_LEADBOLT_PUSH_ENABLE, false);
		// The stored section id is returned only while the flag is true, so a disabled config
		// yields null even if an id is saved.
		if (enable) {
			id = sp.getString(TAG_LEADBOLT_PUSH_SECTION_ID, null);
			if (ALog.Debugable) {
				ALog.d(TAG, "Config of leadbolt push section id is " + id);
			}
		} 
		return id;
	}
	
	public static boolean isLeadboltPushEnable(Context context) {
		boolean enable = PreferencesUtil.getSpecificSettings(context, PREF_TAG).getBoolean(TAG_LEADBOLT_PUSH_ENABLE, false);
		if (ALog.Debugable) {
			ALog.d(TAG, "Config of leadbolt push enable is " + enable);
		}
		return enable;
	}
	
	/**
	 *  ~~~~~~~~~~~~~~~~~~~~  Admob  ~~~~~~~~~~~~~~~~~~~~~~~~~
	 */
	private static String getAdmobBannerConfig(Context context) {
		String id = null;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		boolean enable = sp.getBoolean(TAG_ADMOB_BANNER_ENABLE, false);
		// The legacy id is read only when the shared banner flag is on; otherwise null is returned
		// without touching the id key.
		if (enable) {
			id = sp.getString(TAG_ADMOB_BANNER_ID, null);
			if (ALog.Debugable) {
				ALog.d(TAG, "Config of admob banner id is " + id);
			}
		} 
		return id;
	}
	
	private static String getAdmobBanner_New1_Config(Context context) {
		String id = null;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		boolean enable = sp.getBoolean(TAG_ADMOB_BANNER_ENABLE, false);
		// This reads the new_1 id, but it is gated on the same banner flag as the legacy id.
		if (enable) {
			id = sp.getString(TAG_ADMOB_BANNER_ID_NEW_1, null);
			if (ALog.Debugable) {
				ALog.d(TAG, "Config of admob banner id (new1) is " + id);
			}
		} 
		return id;
	}

	public static void setAdmobBannerConfig(Context context, String id, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "Set config of admob banner, publisher id:" + id + ", enable:" + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putString(TAG_ADMOB_BANNER_ID, id).commit();
		// This writes the shared banner flag, so it also switches the new_1 id on or off.
		sp.edit().putBoolean(TAG_ADMOB_BANNER_ENABLE, enable).commit();
	}
	
	public static void setAdmobBanner_New1_Config(Context context, String id, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "Set config of admob banner (new1), publisher id:" + id + ", enable:" + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putString(TAG_ADMOB_BANNER_ID_NEW_1, id).commit();
		// This writes the same flag as setAdmobBannerConfig, so whichever setter ran last decides
		// whether either banner id can be returned.
		sp.edit().putBoolean(TAG_ADMOB_BANNER_ENABLE, enable).commit();
	}
	
	public static boolean isAdmobBannerEnable(Context context) {
		boolean enable = PreferencesUtil.getSpecificSettings(context, PREF_TAG).getBoolean(TAG_ADMOB_BANNER_ENABLE, false);
		if (ALog.Debugable) {
			ALog.d(TAG, "Config of admob banner enable is " + enable);
		}
		return enable;
	}

	public static void setHouseAdBubble2ndEnable(Context context, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "setHouseAdBubble2ndEnable: " + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putBoolean(TAG_House_Ad_Bubble_2nd_Enable, enable).commit();
	}

	public static boolean isHouseAdBubble2ndEnable(Context context) {
		// The house-ad banner and second-bubble flags are separate keys that default to false when
		// never set.
		boolean enable = PreferencesUtil.getSpecificSettings(context, PREF_TAG).getBoolean(TAG_House_Ad_Bubble_2nd_Enable, false);
		if (ALog.Debugable) {
			ALog.d(TAG, "isHouseAdBubble2ndEnable: " + enable);
		}
		return enable;
	}
	
	public static void setHouseAdBannerEnable(Context context, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "setHouseAdBannerEnable: " + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putBoolean(TAG_House_Ad_Banner_Enable, enable).commit();
	}
	
	public static boolean isHouseAdBannerEnable(Context context) {
		boolean enable = PreferencesUtil.getSpecificSettings(context, PREF_TAG).getBoolean(TAG_House_Ad_Banner_Enable, false);
		if (ALog.Debugable) {
			ALog.d(TAG, "isHouseAdBannerEnable: " + enable);
		}
		return enable;
	}

	/**
	 *  ~~~~~~~~~~~~~~~~~~~~  Admob interstitial  ~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */
	private static String getAdmobInterstitialLegacyId(Context context) {
		String id = null;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		// The legacy interstitial id is read only while the shared interstitial flag is on.
		boolean enable = sp.getBoolean(TAG_ADMOB_INTERSTITIAL_ENABLE, false);
		if (enable) {
			id = sp.getString(TAG_ADMOB_INTERSTITIAL_ID, null);
			if (ALog.Debugable) {
				ALog.d(TAG, "Config of admob interstitial id is " + id);
			}
		} 
		return id;
	}
	
	private static String getAdmobInterstitial_New1_Config(Context context) {
		String id = null;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		boolean enable = sp.getBoolean(TAG_ADMOB_INTERSTITIAL_ENABLE, false);
		if (enable) {
			id = sp.getString(TAG_ADMOB_INTERSTITIAL_ID_NEW_1, null);
			if (ALog.Debugable) {
				ALog.d(TAG, "Config of admob interstitial id (new_1) is " + id);
			}
		} 
		return id;
	}

	public static void setAdmobInterstitialConfig(Context context, String id, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "Set config of admob interstitial, publisher id:" + id + ", enable:" + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putString(TAG_ADMOB_INTERSTITIAL_ID, id).commit();
		// This writes the shared interstitial flag, which also gates the new_1 interstitial id.
		sp.edit().putBoolean(TAG_ADMOB_INTERSTITIAL_ENABLE, enable).commit();
	}
	public static void setAdmobInterstitial_New1_Config(Context context, String id, boolean enable) {
		if (ALog.Debugable) {
			ALog.d(TAG, "Set config of admob interstitial (new 1), publisher id:" + id + ", enable:" + enable);
		}
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PREF_TAG);
		sp.edit().putString(TAG_ADMOB_INTERSTITIAL_ID_NEW_1, id).commit();
		// Like setAdmobInterstitialConfig, this overwrites the shared flag, so the last call made
		// to either setter wins.
		sp.edit().putBoolean(TAG_ADMOB_INTERSTITIAL_ENABLE, enable).commit();
	}
	
	public static boolean isAdmobInterstitialEnable(Context context) {
		boolean enable = PreferencesUtil.getSpecificSettings(context, PREF_TAG).getBoolean(TAG_ADMOB_INTERSTITIAL_ENABLE, false);
		if (ALog.Debugable) {
			ALog.d(TAG, "Config of admob interstitial enable is " + enable);
		}
		return enable;
	}
	
	/**
	 * Checks whether an Admob ad unit id is usable.
	 * @param context
	 * @param id
	 * @return 
	 * return true when the id is not null and long enough.
	 */
	public static boolean isAdmobAdUnitIdValid(Context context, String id) {
		// A null id is rejected with a warning. Otherwise only the length counts, so any
		// 20-character string passes and a 10-character one fails without a log line.
		if (id == null) {
			ALog.w(TAG, "In checking, the admob interstitial id is NULL!");
			return false;
		} else if (id.length() >= Length_Admob_Publisher_Id) {
			if (ALog.Debugable) {
				ALog.d(TAG, "The admob interstitial id is " + id);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * get the admob banner id (new_1) from config, if invalid, get the legacy id.
	 * @param context
	 * @return null for invalid id. 
	 */
	public static String getValidAdmobBannerId(Context context) {
		String adId = null;
		boolean remoteEnable = false;
		boolean valid = false;
		try {
			// The flag is checked first; when it is false neither id is read, and null is returned
			// with valid left false.
			remoteEnable = isAdmobBannerEnable(context);
			if (remoteEnable) {
				adId = getAdmobBanner_New1_Config(context);
				// The new_1 id is preferred. For example, a 20-character new_1 id is returned at
				// once and the legacy id is never read.
				valid = isAdmobAdUnitIdValid(context, adId);
				if (!valid) {
					// fall back to the legacy id
					adId = getAdmobBannerConfig(context);
					// If the legacy id is also null or shorter than 15 characters, the result is
					// null, so callers never get a short id.
					valid = isAdmobAdUnitIdValid(context, adId);
					if (!valid) {
						adId = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ALog.e(TAG, e.getMessage());
			// Any exception from the preference reads ends in null rather than reaching the
			// caller.
			adId = null;
		} finally {
			// The finally block logs at info level on every path, including the exception path,
			// using the values as they stood at that point.
			ALog.i(TAG, "Admob banner config, remote: enable - " + remoteEnable + 
					", valid - " + valid + 
					", banner id - " + adId);
		}
		return adId;
	}
	
	/**
	 * get the interstitial id (new_1) from config, if invalid, get the legacy id.
	 * @param context
	 * @return null for invalid id. 
	 */
	public static String getValidAdmobInterstitialId(Context context) {
		String adId = null;
		boolean remoteEnable = false;
		boolean valid = false;
		try {
			// The steps match getValidAdmobBannerId, but they use the interstitial flag and the
			// interstitial ids.
			remoteEnable = isAdmobInterstitialEnable(context);
			if (remoteEnable) {
				adId = getAdmobInterstitial_New1_Config(context);
				valid = isAdmobAdUnitIdValid(context, adId);
				if (!valid) {
					// fall back to the legacy id
					adId = getAdmobInterstitialLegacyId(context);
					valid = isAdmobAdUnitIdValid(context, adId);
					if (!valid) {
						adId = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ALog.e(TAG, e.getMessage());
			// As with banners, any exception gives null, and the finally block still logs the
			// state.
			adId = null;
		} finally {
			ALog.i(TAG, "Admob interstitial config, remote: enable - " + remoteEnable + 
					", valid - " + valid + 
					", interstitial id - " + adId);
		}
		return adId;
	}
}
