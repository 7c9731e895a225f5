/*
 * Chooses, on each call, whether to show a house promo dialog or load a third-party interstitial
 * ad, and whether enough time has passed since the last one. At startup the static initPopupAd
 * backdates the stored interstitial last-load time and picks the startup ad type from the
 * top-priority promo app. An instance reads both enable flags once, then
 * loadInterstitialAdByTimeInterval asks decideThisTimeLoadPopupAdData for a type and interval and
 * compares the interval with the time elapsed since the stored last-load time. Alternation between
 * calls rests on the persisted last popup ad type, the static counters, and one static
 * interstitial handler shared by all instances.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.app.config.PromoAppLoader;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;
import com.mimetra.util.FileUtil;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.SettingsCommonUtil;

public class PopupAdHandler {
	static final String TAG = "PopupAdHandler";
	
	/**
	 * Stored through SettingsCommonUtil as the last popup ad type and always compared
	 * case-insensitively.
	 */
	static final String VALUE_POPUP_AD_HOUSE_AD = "popup_ad_type_house_ad";
	static final String VALUE_POPUP_AD_ADMOB_INTERSTITIAL = "popup_ad_type_admob_interstitial";

	
	/**
	 * Both flags are read once in the constructor and select the branch in
	 * decideThisTimeLoadPopupAdData.
	 */
	boolean mIsHousePopupAdEnable = false;
	boolean mIsAdInterstitialEnable = false;
	
	/**
	 * Created lazily by the first load3rdPartyPopupAdImmediately call made while interstitials are
	 * enabled, then reused by every instance; showAd returns false until it exists.
	 */
	static AdmobInterstitialAdHandler mAdmobIntst = null;
	
	/**
	 * Ten minutes is 600,000 ms; a chosen interval below 0 or above this is replaced by the
	 * configured third-party interval.
	 */
	private static final int Threshold_Load_Ad_Interval = 10*60*1000;
	
	
	
	public PopupAdHandler(Activity act) {
		mIsHousePopupAdEnable = ApplicationMetaInfo.isHousePopupAdEnable();
		mIsAdInterstitialEnable = ApplicationMetaInfo.isAdInterstitialEnable(act);
	}
	
	/**
	 * Only the values 0, 1 and 2 are acted on by initPopupAd; values 3 and 4 leave the stored
	 * last-load time as it was.
	 */
	public static final int Startup_Not_Load_Ad = 0;
	public static final int Startup_Load_Ad_Time_No_Delay_Whatever = 2;
	public static final int Startup_Load_Ad_Time_No_Delay_House = 3;
	public static final int Startup_Load_Ad_Time_Delay = 1;
	public static final int Startup_Load_Ad_Time_No_Delay_3rd_part = 4;
	public static final int Ad_Type_Startup_Load_House = 1;
	public static final int Ad_Type_Startup_Load_3rdparty = 2;
	
	/**
	 * Overwritten by every initPopupAd call with the same value it returns.
	 */
	public static int Ad_Type_Startup_Load = Ad_Type_Startup_Load_House;
	public static final int Startup_Load_Ad_Delay_Millis = 1*1000;
	/**
	 * Returns the house type only when a top-priority promo app exists with priority at or below
	 * 3; it then clears the last popup ad type so the next decision starts with a house ad.
	 * Otherwise it returns the third-party type.
	 */
	public static int initPopupAd(Context context, int startupLoadAdDelayType) {
        
		// 第三方插页广告播放的时间间隔（如12小时）可能设置比较长。新用户（没有以前的广告播放记录）开机之后播放一个广告之后，如果要再过12小时才可以播放第二个广告，
		// 不太合适（新用户知道还是要等很久，对广告没有好印象）。所以下面的语句是伪装出一个以前播放过广告的状态。12小时间隔之前播放过广告的印象。
		long interval3rdPartyAd = GlobalSettings.getLongSetting(context, GlobalSettings.TAG_Interval_Load_3rd_Party);
		// Backdates so the interval expires one minute from now: with a 12-hour interval of
		// 43,200,000 ms the stored time is now minus 43,140,000, so 60,000 ms must still pass. An
		// interval under one minute is backdated in full, making the ad due at once.
		if (startupLoadAdDelayType == Startup_Load_Ad_Time_Delay) {
			if (interval3rdPartyAd - 1*60*1000 < 0) {
				SettingsCommonUtil.setInterstitialLastLoadTime(context, System.currentTimeMillis() - interval3rdPartyAd, "PopupAdHanlder.initPopupAd() 1");
			} else {
				SettingsCommonUtil.setInterstitialLastLoadTime(context, System.currentTimeMillis() - (interval3rdPartyAd - 1*60*1000), "PopupAdHanlder.initPopupAd() 2");
			}
		} else if (startupLoadAdDelayType == Startup_Load_Ad_Time_No_Delay_Whatever) {
			// Backdating by 10 hours (36,000,000 ms) makes an ad due immediately for any interval
			// up to that length.
			SettingsCommonUtil.setInterstitialLastLoadTime(context, System.currentTimeMillis() - 10*60*60*1000, "PopupAdHanlder.initPopupAd() 3");
		} else if (startupLoadAdDelayType == Startup_Not_Load_Ad) {
			// Stamping the current time means a full interval must pass before the first popup.
			SettingsCommonUtil.setInterstitialLastLoadTime(context, System.currentTimeMillis(), "PopupAdHanlder.initPopupAd() 4");
		}
		
		PromoApp promoApp = PromoAppLoader.getTopPriorityPromoAppData(context, true);
		if (promoApp != null) {
			if (ALog.PopupAdDebugable) {
				ALog.i(TAG, "initPopupAd(), handling pop up ad. The promo-house-app's priority is " + promoApp.mPriority);
			}
			
			// Priority values at or below 3 count as important house ads.
			if (promoApp.mPriority <= PopupAdHandler.ImportantHouseAdPriorityThreshold) {
				SettingsCommonUtil.setLastPopupAdType(context, null);
				Ad_Type_Startup_Load = Ad_Type_Startup_Load_House;
				return PopupAdHandler.Ad_Type_Startup_Load_House;
			}
		}
		
		Ad_Type_Startup_Load = Ad_Type_Startup_Load_3rdparty;
		return Ad_Type_Startup_Load_3rdparty;
	}
	
	private PromoApp getPromoHouseApp(Activity act) {
		return PromoAppLoader.getPlanPromoAppData(act, PromoAppLoader.Promo_Way_Popup_1st, true);
	}
	
	private static final int ImportantHouseAdPriorityThreshold = 3;
	
	/**
	 * Result of one decision; mLoadAdInterval stays -1 until a branch or the AdConfig defaults set
	 * it, and mHouseAd may be null.
	 */
	private class PopupAdData {
		public long mLoadAdInterval = -1;
		public String mAdType;
		public PromoApp mHouseAd;
	}
	/**
	 * Shared across instances; LoadHouseAdCount is only incremented, while Load3rdPartyAdCount
	 * restarts at 0 each time a house ad is shown.
	 */
	private static int LoadHouseAdCount = 0;
	private static int Load3rdPartyAdCount = 0;
	private static final int Load3rdPartyAdTimesIfHouseAdPriorityMoreThan = 2;
	/**
	 * Returns null when both ad kinds are disabled; with one enabled, that kind is used; with
	 * both, the choice follows the persisted last ad type, the counters and the house ad's
	 * priority.
	 */
	private PopupAdData decideThisTimeLoadPopupAdData(Activity act) {
		PopupAdData ad = new PopupAdData();
		
		ad.mHouseAd = getPromoHouseApp(act);
		
		if (!mIsHousePopupAdEnable && !mIsAdInterstitialEnable) {
			if (ALog.PopupAdDebugable) {
				ALog.d(TAG, "PopupAd -- House ad disabled, 3rd party pop up disabled");
			}
			ad = null;
		} else {
			if (!mIsHousePopupAdEnable && mIsAdInterstitialEnable) {
				// only 3rd party pop up ad
				if (ALog.PopupAdDebugable) {
					ALog.i(TAG, "PopupAd -- House ad disabled, 3rd party pop up ad enabled");
				}
				ad.mAdType = VALUE_POPUP_AD_ADMOB_INTERSTITIAL;
			} else if (mIsHousePopupAdEnable && !mIsAdInterstitialEnable) {
				// only house pop up ad
				if (ALog.PopupAdDebugable) {
					ALog.i(TAG, "PopupAd -- House ad enabled, 3rd party pop up ad disabled");
				}
				ad.mAdType = VALUE_POPUP_AD_HOUSE_AD;
			} else if (mIsHousePopupAdEnable && mIsAdInterstitialEnable) {
				if (ALog.PopupAdDebugable) {
					ALog.i(TAG, "PopupAd -- House ad enabled, 3rd party pop up ad enabled");
				}
				String lastAdType = SettingsCommonUtil.getLastPopupAdType(act); 
				// No record yet, for example after initPopupAd cleared it, so a house ad comes
				// first.
				if (lastAdType == null) {
					ad.mAdType = VALUE_POPUP_AD_HOUSE_AD;
				} else if (lastAdType.equalsIgnoreCase(VALUE_POPUP_AD_HOUSE_AD)) {
					
					if (ALog.PopupAdDebugable) {
						ALog.i(TAG, "PopupAd -- LoadHouseAdCount [" + LoadHouseAdCount + "], isDebug [" + ApplicationMetaInfo.isDebug(act) + "]");
					}
					
					ad.mAdType = VALUE_POPUP_AD_ADMOB_INTERSTITIAL;
					
					// For the first two house ads (count 0 or 1) the following interstitial gets a
					// short interval: 12,000 ms in debug builds, otherwise the smaller of 90,000
					// ms and the configured value, e.g. 90,000 for a 12-hour setting or 60,000 for
					// a one-minute setting.
					if (LoadHouseAdCount <= 1) {
						if (ApplicationMetaInfo.isDebug(act)) {
							 ad.mLoadAdInterval = 1*12*1000;
						} else {
							// cap the interval at 90 seconds and at the configured 3rd party interval
							if (ad.mLoadAdInterval == -1 || ad.mLoadAdInterval > 1*90*1000) {
								ad.mLoadAdInterval = 1*90*1000;
							}
							long adConfig3rdPartyInterval = AdConfig.getIntervalLoad3rdPartyAd(act);
							if (ad.mLoadAdInterval > adConfig3rdPartyInterval) {
								ad.mLoadAdInterval = adConfig3rdPartyInterval;
							}
						}
					}
				} else if (lastAdType.equalsIgnoreCase(VALUE_POPUP_AD_ADMOB_INTERSTITIAL)) {
					// After an interstitial: with no house ad, interstitials continue; a house ad
					// with priority above 3 waits until two interstitials have been triggered
					// since the last house ad; an important house ad is shown every time.
					if (ad.mHouseAd == null) {
						ad.mAdType = VALUE_POPUP_AD_ADMOB_INTERSTITIAL;
					} else {
						if (ad.mHouseAd.mPriority > ImportantHouseAdPriorityThreshold) {
							if (Load3rdPartyAdCount >= Load3rdPartyAdTimesIfHouseAdPriorityMoreThan) {
								ad.mAdType = VALUE_POPUP_AD_HOUSE_AD;
							} else {
								ad.mAdType = VALUE_POPUP_AD_ADMOB_INTERSTITIAL;
							}
						} else {
							// pop up house ad every time if house ad's priority is very high (equals to or less than ImportantHouseAdPriorityThreshold)
							ad.mAdType = VALUE_POPUP_AD_HOUSE_AD;
						}
					}
				}
			} else {
				ad.mAdType = VALUE_POPUP_AD_ADMOB_INTERSTITIAL;
			}
			
			// Intervals not already set come from AdConfig according to the chosen type.
			if (ad.mLoadAdInterval == -1) {
				if (ad.mAdType.equalsIgnoreCase(VALUE_POPUP_AD_ADMOB_INTERSTITIAL)) {
					ad.mLoadAdInterval = AdConfig.getIntervalLoad3rdPartyAd(act);
				} else {
					ad.mLoadAdInterval = AdConfig.getIntervalLoadHouseAd(act);
				}
			}
		}
		
		return ad;
	}
	
	public void loadInterstitialAdByTimeInterval(Activity act) {
		loadInterstitialAdByTimeInterval(act, true);
	}
	
	/**
	 * With showAdAutomatically false, an interstitial is preloaded without showing regardless of
	 * timing, and the last ad type is not recorded for the interstitial path; a due house ad is
	 * still shown.
	 */
	public void loadInterstitialAdByTimeInterval(Activity act, boolean showAdAutomatically) {
		PopupAdData adData = decideThisTimeLoadPopupAdData(act);
		if (adData == null) {
			if (ALog.Infoable) {
				ALog.i(TAG, "PopupAdData is NULL");
			}
			return;
		}
		if (ALog.Infoable) {
			ALog.i(TAG, "PopupAdData mAdType - " + adData.mAdType + ", mHouseAd - " + adData.mHouseAd + ", mLoadAdInterval - " + adData.mLoadAdInterval);
		}
		
		long IntervalLoadHouseAd = AdConfig.getIntervalLoadHouseAd(act);
		long IntervalLoad3rdPartyAd = AdConfig.getIntervalLoad3rdPartyAd(act);
		
		long loadAdInterval = adData.mLoadAdInterval;
		// A 12,000 ms debug interval is kept, while a 20-minute house interval of 1,200,000 ms
		// falls back to the third-party interval.
		if (loadAdInterval < 0 || loadAdInterval > Threshold_Load_Ad_Interval) {
			loadAdInterval = IntervalLoad3rdPartyAd;
		}
		
		// check pop up time
		long current = System.currentTimeMillis();
		long lastLoadTime = SettingsCommonUtil.getInterstitialLastLoadTime(act);
		long timePassedSinceLastPopupAd = current - lastLoadTime;
		boolean toTriggerPopupAd = false;
		// Example: last load 300,000 ms ago and an interval of 90,000 ms triggers a popup.
		if (timePassedSinceLastPopupAd >= loadAdInterval) {
			toTriggerPopupAd = true;
		}
		// The value -1 only marks a missing house ad in the log line.
		int houseAdPriority = adData.mHouseAd == null ? -1 : adData.mHouseAd.mPriority;
		
		String lastAdType = SettingsCommonUtil.getLastPopupAdType(act);
		ALog.i(TAG, "PopupAd -- last pop up ad type [" + lastAdType + "], this time's pop up ad type [" + adData.mAdType + "], house ad's priority [" + houseAdPriority +"], tag_interval_load_house_ad [" + IntervalLoadHouseAd + ", tag_interval_load_3rd_party_ad [" +IntervalLoad3rdPartyAd + "], loadAdInterval [" + loadAdInterval + "], time passed since last ad [" + timePassedSinceLastPopupAd + "], To-Trigger-Popup-Ad [" + toTriggerPopupAd +"], " + adData.mAdType);
		
		// Prevents a second load call when the preload above has already run.
		boolean loaded3rdParty = false;
		if (!showAdAutomatically) {
			load3rdPartyPopupAdImmediately(act, showAdAutomatically);
			loaded3rdParty = true;
		}
		
		if (toTriggerPopupAd) {
			if (adData.mAdType.equalsIgnoreCase(VALUE_POPUP_AD_HOUSE_AD)) {
				loadHouseAd(act, adData.mHouseAd);
				// These updates drive the alternation in decideThisTimeLoadPopupAdData on the next
				// call.
				LoadHouseAdCount++;
				Load3rdPartyAdCount = 0;
				SettingsCommonUtil.setLastPopupAdType(act, adData.mAdType);
			} else {
				if (!loaded3rdParty) {
					load3rdPartyPopupAdImmediately(act, showAdAutomatically);
				}
				Load3rdPartyAdCount++;
				if (showAdAutomatically) {
					SettingsCommonUtil.setLastPopupAdType(act, adData.mAdType);
				}
			}
		}
	}
	
	public static void load3rdPartyPopupAdImmediately(Activity act) {
		load3rdPartyPopupAdImmediately(act, true);
	}
	
	/**
	 * Does nothing when interstitials are disabled. The shared handler keeps the activity it was
	 * first created with. Passing true always starts a load that shows automatically; passing
	 * false loads only when no ad is ready and canLoadAdNow allows it.
	 */
	public static void load3rdPartyPopupAdImmediately(Activity act, boolean showAdAutomatically) {
		if (ApplicationMetaInfo.isAdInterstitialEnable(act)) {
			if (mAdmobIntst == null) {
				mAdmobIntst = new AdmobInterstitialAdHandler(act);
			}
			if (showAdAutomatically) {
				ALog.i(TAG, "PopupAdHandler.load3rdPartyPopupAdImmediately(), showAdAutomatically - true, start loading ads");
				mAdmobIntst.loadInterstitialAd(showAdAutomatically);
			} else {
				if (mAdmobIntst.isAdAvailable()) {
					ALog.i(TAG, "PopupAdHandler.load3rdPartyPopupAdImmediately(), ad is already loaded, do nothing.");
				} else {
					ALog.i(TAG, "PopupAdHandler.load3rdPartyPopupAdImmediately(), ad is NOT loaded, load it now.");
					if (mAdmobIntst.canLoadAdNow()) {
						mAdmobIntst.loadInterstitialAd(showAdAutomatically);
					}
				}
			}
		}
	}

	/**
	 * Delegates to the shared handler; returns false if no third-party load has created it yet.
	 */
	public boolean showAd(boolean countInterval) {
		boolean showAd = false;
		if (mAdmobIntst != null) {
			showAd = mAdmobIntst.showAd(countInterval);
		} else {
			ALog.w(TAG, "PopupAdHandler.showAd(), mAdmobIntst is NULL!");
		}
		return showAd;
	}
	
	private void loadHouseAd(Activity act, PromoApp ap) {
		popupHouseAdDialog(act, ap, true);
	}
	
	/**
	 * Falls back to the first popup plan's promo app when none is passed, and returns if there is
	 * none. The dialog is shown whether or not the icon file exists; a missing icon is deleted and
	 * downloaded again from mIconUrl for later calls, and in that case no show time is recorded.
	 * Any exception is printed and swallowed, so callers get no signal.
	 */
	private static void popupHouseAdDialog(Activity hostAct, PromoApp appToPromo, boolean recordShowAdTime) {
		
		try {
			// The store value only appears in the debug log below.
			int appStore = 1;
			if (ApplicationMetaInfo.isAmazonApp()) {
				appStore = 2;
			}
			
			if (appToPromo == null) {
				ALog.w(TAG, "Passed-in appToPromo is null!");
				appToPromo = PromoAppLoader.getPlanPromoAppData(hostAct, PromoAppLoader.Promo_Way_Popup_1st, true);
				if (appToPromo == null) {
					ALog.w(TAG, "Passed-in appToPromo is null! Also there's no house ad to promo!");
					return;
				}
			}
			
			final String iconFileName = appToPromo.mIconLocalName;
			
    			// 判断icon file是否存在
    			
    		      boolean isIconExist = FileUtil.isFileExistAndValid(hostAct, iconFileName);
    		      
    		      if (isIconExist) {
    		      	
    		      	if (ALog.Debugable)
    		      		ALog.d(TAG, "Condition meet, start do popup promo for app store:" + appStore);
    		      	
    				PromoAppDialog pad = new PromoAppDialog(hostAct, appToPromo, false);
    				pad.show();
    				if (recordShowAdTime) {
    					SettingsCommonUtil.setInterstitialLastLoadTime(hostAct, System.currentTimeMillis(), "PopupAdHanlder.popupHouseAdDialog()");
    				}
    			} else {
    				if (ALog.Debugable)
    					ALog.d(TAG, iconFileName + " does NOT exist, can not do promo this time for " + appToPromo.mName);
    				PromoAppDialog pad = new PromoAppDialog(hostAct, appToPromo, false);
    				pad.show();
    				// re-download the icon for later use
    				hostAct.deleteFile(iconFileName);
    				NetworkUtil.asyncDownloadFile(appToPromo.mIconUrl, hostAct.openFileOutput(iconFileName, Context.MODE_PRIVATE));
    			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the popup dialog's own fallback, this uses the caller's promo way when promoApp is
	 * null, and returns silently if that plan has no app.
	 */
	public static void loadHouseAdImmediately(Activity act, PromoApp promoApp, boolean recordShowAdTime, String promoWay) {
		PromoApp houseAppToPromo = promoApp;
		if (houseAppToPromo == null) {
			houseAppToPromo = PromoAppLoader.getPlanPromoAppData(act, promoWay, true);
			if (houseAppToPromo == null) {
				return;
			}
		}
		popupHouseAdDialog(act, houseAppToPromo, recordShowAdTime);
	}
	
	
}
