/*
 * Holds ad feature flags in a lazily created singleton and caches ad reload intervals in static
 * fields the first time they are requested. The flags are read from ApplicationMetaInfo when the
 * instance is built, and read again only when getInstance is asked to refresh them. Each interval
 * getter takes a minutes value from ConfigManager, or else a long setting from GlobalSettings, or
 * else a fixed default, and keeps the result for the rest of the process. Two static helpers
 * choose exit-loading and startup popup delay behaviour by checking which app build is running.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;

import com.mimetra.app.config.ConfigManager;
import com.mimetra.content.AppConfig;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;

public class AdConfig {
	public static final long DefaultDebugShortIntervalLoad3rdPartyAd = 12000L;
	/**
	 * Fallback of 180000 ms, three minutes, used when neither ConfigManager nor GlobalSettings
	 * supplies an interval; the house ad default below has the same value.
	 */
	private static final long DefaultIntervalLoad3rdPartyAd = 180000L;
	private static final long DefaultIntervalLoadHouseAd = 180000L;
	public static final long DefaultShortIntervalLoad3rdPartyAd = 90000L;
	final static String TAG = "AdConfig";
	/**
	 * 300000 ms, five minutes: AdmobInterstitialAdHandler.canLoadAdNow compares a pending load's
	 * age against this and allows a new load once it is exceeded.
	 */
	public static final long Threshold_To_Load_Ad_Again = 300000L;
	
	private static AdConfig instance;

	private boolean isAdBannerShowable = false;
	private boolean isAdBannerEnable = false;
	private boolean isHouseAdBannerEnable = false;
	private boolean isAdInterstitialBannerEnable = false;
	private boolean isHouseAdPopupEnable = false;

	/**
	 * Overwrites every flag from ApplicationMetaInfo; it runs from the constructor and again
	 * whenever getInstance is called with a refresh request.
	 */
	private void initAdConfig(Context context) {
		isAdBannerEnable = ApplicationMetaInfo.isAdBannerEnable(context);
		isHouseAdBannerEnable = ApplicationMetaInfo.isHouseBannerAdEnable(context);
		// Banner space counts as showable when either the third-party banner or the house banner
		// is enabled.
		isAdBannerShowable = isAdBannerEnable || isHouseAdBannerEnable;
		
		isAdInterstitialBannerEnable = ApplicationMetaInfo.isAdInterstitialEnable(context);
		
		isHouseAdPopupEnable = ApplicationMetaInfo.isHousePopupAdEnable();
	}
	
	private AdConfig(Context context){
		initAdConfig(context);
	}

	
	/**
	 * Get the config singleton object. It is created on first use; if the provided
	 * initAdConfigIfInstanceOld equals true, the existing instance is initialized again.
	 * 
	 * @param context
	 * @param initAdConfigIfInstanceOld
	 * @return
	 */
	public static AdConfig getInstance(Context context, boolean initAdConfigIfInstanceOld) {
		// Not synchronized; after the first call, the context passed in is used only when a
		// refresh is requested.
		if(instance == null){
			instance = new AdConfig(context);
		}else if(initAdConfigIfInstanceOld){
			instance.initAdConfig(context);
		}
		
		return instance;
	}


	public boolean isAdBannerShowable() {
		return isAdBannerShowable;
	}


	public boolean isAdBannerEnable() {
		return isAdBannerEnable;
	}


	public boolean isHouseAdBannerEnable() {
		return isHouseAdBannerEnable;
	}


	public boolean isAdInterstitialBannerEnable() {
		return isAdInterstitialBannerEnable;
	}


	public boolean isHouseAdPopupEnable() {
		return isHouseAdPopupEnable;
	}
	
	
	/**
	 * -1 means not yet resolved; once set, the value is kept for the process lifetime and later
	 * calls skip all lookups.
	 */
	private static long IntervalLoadHouseAd = -1;
	
	public static long getIntervalLoadHouseAd(Activity act){
		if(IntervalLoadHouseAd == -1){
			float minutesHouseAd = ConfigManager.getIntervalHouseAd(act);
			if(minutesHouseAd != ConfigManager.TAG_Interval_Ad_In_Minutes_NONE){
				// Minutes to milliseconds, e.g. 2.5 minutes gives 60 * 2.5 * 1000 = 150000; the
				// cast truncates any fraction of a millisecond.
				IntervalLoadHouseAd = (long)(60 * minutesHouseAd * 1000);
			}else{
				IntervalLoadHouseAd = GlobalSettings.getLongSetting(act, GlobalSettings.TAG_Interval_Load_House_Ad);
			}
			// A -1 from the global setting is treated as no value, so the three-minute default
			// applies.
			if(IntervalLoadHouseAd == -1)
				IntervalLoadHouseAd = DefaultIntervalLoadHouseAd;
		}
		
		return IntervalLoadHouseAd;
	}
	
	private static long IntervalLoad3rdPartyAd = -1;
	
	public static long getIntervalLoad3rdPartyAd(Activity act){
		// Same resolution order and caching as the house ad interval: ConfigManager minutes, then
		// the global setting, then 180000 ms.
		if(IntervalLoad3rdPartyAd == -1){
			float minutes3rdPartyAd = ConfigManager.getInterval3rdPartyAd(act);
			if(minutes3rdPartyAd != ConfigManager.TAG_Interval_Ad_In_Minutes_NONE){
				IntervalLoad3rdPartyAd = (long)(60 * minutes3rdPartyAd * 1000);
			}else{
				IntervalLoad3rdPartyAd = GlobalSettings.getLongSetting(act, GlobalSettings.TAG_Interval_Load_3rd_Party);
			}
			
			if(IntervalLoad3rdPartyAd == -1)
				IntervalLoad3rdPartyAd = DefaultIntervalLoad3rdPartyAd;
		}
		
		return IntervalLoad3rdPartyAd;
	}

	/** Whether the ad should be loaded on exit for the current app.
	 * 
	 */
	public static boolean loadAdOnExit(Context context){
		// True only for the six app builds checked here; every other app returns false.
		boolean ret = AppConfig.is2048_2(context) || AppConfig.isLogoQuizCar_2(context)
				|| AppConfig.is2048_1(context)
				|| AppConfig.isPianoTiles_1(context)
				|| AppConfig.isRiddle_2(context)
				|| AppConfig.isRiddle_1(context); 
				
		
		if(ALog.Debugable)
			ALog.i(TAG, "AdConfig, loadAdOnExit - " + ret);
		return ret;
	}
	
	
	/**
	 * 1 - the delay is normal, 2 - use longer delay
	 */
	public static int getStartupLoadPopupAdDelayType(Context context){
		// Defaults to the normal delay; only the three builds checked below switch to the longer
		// one.
		int ret = 1;
		
		if(AppConfig.is2048_2(context) || AppConfig.isLogoQuizCar_2(context)
				|| AppConfig.is2048_1(context)){
			ret = 2; // use longer delay
		}
		
		if(ALog.Debugable)
			ALog.i(TAG, "AdConfig, getStartupLoadPopupAdDelayType - " + ret);
		
		return ret;
	}
}
