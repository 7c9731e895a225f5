/*
 * Stores award and ad-interval settings in the SharedPreferences file named by PrefTag and offers
 * typed put and get calls. The first int or long call in a process writes a fixed set of defaults
 * for that type and sets a static flag. Defaults are therefore rewritten once per process,
 * replacing values stored earlier under those keys. Missing keys read back as -1, -1L or null.
 */
package com.mimetra.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.R;
import com.mimetra.util.PreferencesUtil;

public class GlobalSettings
{
	public static final long DEBUG_DEFAULT_INTERVAL_SHOW_POPUP_AD = 30000L; // 30 sec
	public static final long DEBUG_INTERVAL_SHOW_POPUP_AD_1 = 40000L; // 40 sec

	public static final long Default_Interval_Show_Popup_Ad = 192000L; // 3 mins 12 sec
	public static final long INTERVAL_SHOW_POPUP_AD_1 = 192000L; // 3 mins 12 sec

	public static final String PrefTag = "GlobalSettings_Pref_Tag";

	public static final String TAG_Interval_Load_House_Ad = "tag_interval_load_house_ad";
	public static final String TAG_Interval_Load_3rd_Party = "tag_interval_load_3rd_part_ad";
	public static final String TAG_AWARD_DOWNLOAD_GAME = "award_download_game";
	public static final String TAG_AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES = "award_download_game_multiple_times";

	public static final String TAG_DOWNLOAD_GAME_AWARD_TYPE = "tag_download_game_award_type";
	public static final int Download_Game_Award_Type_Hints = 0;
	public static final int Download_Game_Award_Type_Coins = 1;

	public static final String TAG_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_RES_ID = "download_game_popup_dialog_layout_res_id";
	public static final int KEEP_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_4_WTW = R.layout.dialog_promo_app_wtw;

	public static final String TAG_DOWNLOAD_GAME_POPUP_DIALOG_TYPE = "tag_download_game_popup_dialog_type";
	public static final int DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1 = 1;

	public static final String TAG_Banner_Ad_Admob_Id = "tag_banner_ad_admob_id";
	public static final String TAG_Interstitial_Ad_Admob_Id = "tag_interstitial_ad_admob_id";

	public static final String Fake_Admob_Banner_Id = "fake_admob_banner_id";
	public static final String Fake_Admob_Interstitial_Id = "fake_admob_interstitial_id";

	/**
	 * Per-process flags that are not persisted, so each new process repeats the default setup on
	 * its first access of each type.
	 */
	static boolean isSetupInt = false;
	static boolean isSetupString = false;
	static boolean isSetupLong = false;

	public static final int AWARD_DOWNLOAD_GAME = 150;
	public static final int AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES = 5;
	public static final int AWARD_DOWNLOAD_GAME_NONE = -1;

	private static void setupIntSettings(Context context)
	{
		// Defaults written here: award 150, repeated award 5, and award type Hints.
		SharedPreferences.Editor ed = PreferencesUtil.getSpecificSettings(context, PrefTag).edit();
		ed.putInt(TAG_AWARD_DOWNLOAD_GAME, AWARD_DOWNLOAD_GAME);
		ed.putInt(TAG_AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES, AWARD_DOWNLOAD_GAME_MULTIPLE_TIMES);
		ed.putInt(TAG_DOWNLOAD_GAME_AWARD_TYPE, Download_Game_Award_Type_Hints);
		ed.commit();
		isSetupInt = true;
	}

	private static void setupStringSettings(Context context)
	{
		// There are no string defaults; this method only sets the flag.
		isSetupString = true;
	}

	private static void setupLongSettings(Context context)
	{
		SharedPreferences.Editor ed = PreferencesUtil.getSpecificSettings(context, PrefTag).edit();
		ed.putLong(TAG_Interval_Load_House_Ad, INTERVAL_SHOW_POPUP_AD_1);
		ed.putLong(TAG_Interval_Load_3rd_Party, Default_Interval_Show_Popup_Ad);
		// Debug builds replace the 192000 ms release intervals with 30000 ms for house ads and
		// 40000 ms for third-party ads. isDebug reads false if ApplicationMetaInfo.init has not
		// run yet, in which case the release values are written.
		if (ApplicationMetaInfo.isDebug(context))
		{
			ed.putLong(TAG_Interval_Load_House_Ad, DEBUG_DEFAULT_INTERVAL_SHOW_POPUP_AD);
			ed.putLong(TAG_Interval_Load_3rd_Party, DEBUG_INTERVAL_SHOW_POPUP_AD_1);
		}
		ed.commit();
		isSetupLong = true;
	}

	static public void putIntSetting(Context context, String key, Integer value)
	{
		if (!isSetupInt)
		{
			setupIntSettings(context);
		}

		// Setup runs first, so a value put here is not later overwritten by the defaults within
		// this process.
		SharedPreferences.Editor ed = PreferencesUtil.getSpecificSettings(context, PrefTag).edit();
		ed.putInt(key, value).commit();
	}

	static public Integer getIntSetting(Context context, String key)
	{
		if (!isSetupInt)
		{
			setupIntSettings(context);
		}

		// Returns -1 for an absent key, although setup has already stored defaults for the three
		// award keys.
		return PreferencesUtil.getSpecificSettings(context, PrefTag).getInt(key, -1);
	}

	static public void putStringSetting(Context context, String key, String value)
	{
		if (!isSetupString)
		{
			setupStringSettings(context);
		}

		SharedPreferences.Editor ed = PreferencesUtil.getSpecificSettings(context, PrefTag).edit();
		ed.putString(key, value).commit();
	}

	static public String getStringSetting(Context context, String key)
	{
		if (!isSetupString)
		{
			setupStringSettings(context);
		}

		// Returns null for an absent key, since string setup stores nothing.
		return PreferencesUtil.getSpecificSettings(context, PrefTag).getString(key, null);
	}

	static public void putLongSetting(Context context, String key, Long value)
	{
		if (!isSetupLong)
		{
			setupLongSettings(context);
		}

		SharedPreferences.Editor ed = PreferencesUtil.getSpecificSettings(context, PrefTag).edit();
		ed.putLong(key, value).commit();
	}

	static public Long getLongSetting(Context context, String key)
	{
		if (!isSetupLong)
		{
			setupLongSettings(context);
		}

		// Returns -1L for an absent key.
		return PreferencesUtil.getSpecificSettings(context, PrefTag).getLong(key, -1L);
	}

	/**
	 * Maps the stored award type to a unit string: Coins gives coins_unit, while Hints and any
	 * other value, including -1, give hints_unit.
	 */
	static public String getAwardTypeUnitString(Context context)
	{
		String unit = "Unknown";
		int unitType = getIntSetting(context, TAG_DOWNLOAD_GAME_AWARD_TYPE);
		if (unitType == Download_Game_Award_Type_Hints)
		{
			unit = context.getString(R.string.hints_unit);
		}
		else if (unitType == Download_Game_Award_Type_Coins)
		{
			unit = context.getString(R.string.coins_unit);
		}
		else
		{
			unit = context.getString(R.string.hints_unit);
		}
		return unit;
	}
}
