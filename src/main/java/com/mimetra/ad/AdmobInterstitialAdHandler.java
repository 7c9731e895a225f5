/*
 * Manages one Google Mobile Ads interstitial for an activity. loadInterstitialAd creates a fresh
 * InterstitialAd, starts loading it and attaches a listener; the listener either shows the ad as
 * soon as it loads or keeps it for a later showAd call and preloads the next one after it closes,
 * fails or sends the user out of the app. mLoadingAd and mLastLoadAdTime mark a pending load so
 * canLoadAdNow can refuse duplicate loads. The last-shown time and ad type are stored through
 * SettingsCommonUtil and drive the interval check in showAd.
 */
package com.mimetra.ad;

import ad.util.googleplayservices.AdUtil;

import android.app.Activity;

import com.mimetra.R;
import com.mimetra.app.config.ConfigManager;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdHandler {
	final static String TAG = "AdmobInterstitialAdHandler";
	private Activity mAct;
	/**
	 * Replaced on every loadInterstitialAd call; showAd dereferences it, so a load must have been
	 * started first.
	 */
	private InterstitialAd mInterstitial;
	
	/**
	 * True only when a load finished with auto-show off and that ad has not yet been shown.
	 */
	private boolean mIsAdAvailable = false;
	private boolean mLoadingAd = false;
	/**
	 * Start time of the pending load in ms, or 0 when none is pending.
	 */
	private long mLastLoadAdTime = 0;
	
	public AdmobInterstitialAdHandler(Activity act) {
		this.mAct = act;
		this.mLoadingAd = false;
	}

	/**
	 * Shows the loaded ad, optionally only if the interval since the last ad has passed.
	 * @param countInterval
	 * @return true if the ad was shown
	 */
	public boolean showAd(boolean countInterval) {
		boolean ret = false;
		// With countInterval, showing is refused until the third-party interval has passed since
		// the stored time; e.g. interval 180000 with the last show 100000 ms ago gives 100000 <
		// 180000, so false is returned and the ad is left untouched.
		if(countInterval){
			long interval = AdConfig.getIntervalLoad3rdPartyAd(mAct);
			// After a failed load the stored time is 0, so the difference is the full current time
			// and the check passes.
			long passedTimeSinceLastShowAd = System.currentTimeMillis() - SettingsCommonUtil.getInterstitialLastLoadTime(mAct);
			if(passedTimeSinceLastShowAd < interval){
				ALog.i(TAG, "showAd(), interval passed - false, interval - " + interval
						+ ", passedTimeSinceLastShowAd - " + passedTimeSinceLastShowAd);
				return ret;
			}else{
				ALog.i(TAG, "showAd(), interval passed - true, interval - " + interval
						+ ", passedTimeSinceLastShowAd - " + passedTimeSinceLastShowAd);
			}
		}
		
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
			// A shown ad cannot be shown again, so availability is cleared; the stored time and
			// type feed the next interval check.
			mIsAdAvailable = false;
			SettingsCommonUtil.setInterstitialLastLoadTime(mAct, System.currentTimeMillis(), 
					"AdmobInterstitialAdHandler.showAd()");
			SettingsCommonUtil.setLastPopupAdType(mAct, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);
			
			if(ALog.PopupAdDebugable)
				ALog.i(TAG, "showAd - successfully");
			ret = true;
		} else {
			if(ALog.PopupAdDebugable)
				ALog.i(TAG, "showAd - ad is not loaded");
		}
		
		return ret;
	}

	/**
	 * set _isShowAdAutomatically: if true, then showAd automatically when the ad is load. or
	 * if false, remain hidden for future showing.
	 * @param _isShowAdAutomatically
	 */
	public void loadInterstitialAd(boolean _isShowAdAutomatically) {
		// Throws IllegalStateException when the resolved id is the placeholder id, before any ad
		// object is created.
		String adId = getAdmobIntstAdId();
		
		mInterstitial = AdUtil.createInterstitialAd(mAct, adId);
		// Load ad
		mInterstitial.loadAd(AdUtil.createAdRequest());
		mInterstitial.setAdListener(new AdListenerImpl(_isShowAdAutomatically));
		// Marks a load as pending so canLoadAdNow blocks duplicates until one of the listener
		// callbacks clears the mark.
		markLoadingAdNow();
	}

	class AdListenerImpl extends AdListener{
		/**
		 * True shows the ad the moment it loads; false keeps it in mIsAdAvailable and chains a new
		 * load after close, failure or leaving the app.
		 */
		boolean autoShowAd = true;
		
		public AdListenerImpl(boolean isShowAdAutomatically) {
			autoShowAd = isShowAdAutomatically;
		}
		
		@Override
        public void onAdClosed() {
            if(ALog.PopupAdDebugable)
            	ALog.d(TAG, "PopupAd -- onAdClosed()");
            
            SettingsCommonUtil.setInterstitialLastLoadTime(mAct, System.currentTimeMillis(), 
        			"AdListenerImpl.onAdClosed()");
        	SettingsCommonUtil.setLastPopupAdType(mAct, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);
            markOkToLoadAdAgain();
            
            // Only in keep-for-later mode is the next ad preloaded, so one is ready for the next
            // showAd call.
            if(!autoShowAd){
                loadInterstitialAd(autoShowAd);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	ALog.w(TAG, "PopupAd -- onAdFailedToLoad(), errorCode - " + errorCode
    				+ ", clear the last-load-interstitial-ad-time and ad-type");
        	
        	// Resetting the time to 0 and the type to null lifts the interval restriction, so a
        	// later showAd(true) is not held back by this attempt.
        	SettingsCommonUtil.setInterstitialLastLoadTime(mAct, 0, 
        			"AdListenerImpl.onAdFailedToLoad()");
        	SettingsCommonUtil.setLastPopupAdType(mAct, null);
        	markOkToLoadAdAgain();
        	
        	// load again in failure case
        	// If auto shown ad(Time/Pass), not load again for failure case.
        	if(!autoShowAd && NetworkUtil.haveInternet(mAct)){
        		// Retried only in keep-for-later mode and only while the device has internet,
        		// which avoids a chain of immediate retries while offline.
        		loadInterstitialAd(autoShowAd);
        	}
        }

        @Override
        public void onAdLeftApplication() {
        	if(ALog.PopupAdDebugable)
        		ALog.d(TAG, "PopupAd -- onAdLeftApplication()");
        	SettingsCommonUtil.setInterstitialLastLoadTime(mAct, System.currentTimeMillis(), 
        			"AdListenerImpl.onAdLeftApplication()");
        	SettingsCommonUtil.setLastPopupAdType(mAct, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);
        	markOkToLoadAdAgain();
        	
        	//Load ad again for future.
        	if(!autoShowAd)
        		loadInterstitialAd(autoShowAd);
        }

        @Override
        public void onAdOpened() {
        	if(ALog.PopupAdDebugable)
        		ALog.d(TAG, "PopupAd -- onAdOpened()");
        	SettingsCommonUtil.setInterstitialLastLoadTime(mAct, System.currentTimeMillis(), 
        			"AdListenerImpl.onAdOpened()");
        	SettingsCommonUtil.setLastPopupAdType(mAct, PopupAdHandler.VALUE_POPUP_AD_ADMOB_INTERSTITIAL);
        	// Records the open time so the interval counts from when the ad appears; onAdClosed
        	// later overwrites it with the close time.
        	markOkToLoadAdAgain();
        }

        @Override
        public void onAdLoaded() {
        	if(ALog.PopupAdDebugable)
        		ALog.d(TAG, "PopupAd -- onAdLoaded()");
        	// Clears the pending-load mark before deciding whether to show the ad or keep it.
        	markOkToLoadAdAgain();
        	
        	if(autoShowAd){
        		// Auto-show mode displays the ad directly, without showAd's interval check; the
        		// time and type are recorded by onAdOpened instead.
        		mInterstitial.show();
        		mIsAdAvailable = false;
        	}else{
        		mIsAdAvailable = true;
        	}
        }

    }
	
	public boolean isAdAvailable(){
		if(ALog.PopupAdDebugable)
    		ALog.i(TAG, "isAdAvailable - " + mIsAdAvailable);
    	return mIsAdAvailable;
	}
	
	public boolean canLoadAdNow(){
		// With no pending load mLastLoadAdTime is 0, so this is the full current time, but the
		// value matters only when a load is pending.
		long passTimeSinceLastLoading = System.currentTimeMillis() - mLastLoadAdTime;
		boolean result = false;

		// A pending load older than the threshold counts as stuck, e.g. one started 310000 ms ago
		// against 300000 allows a new load.
		if (mLoadingAd && passTimeSinceLastLoading >= AdConfig.Threshold_To_Load_Ad_Again) {// Loading took too long,
																// allow loading again
			result = true;

			if (ALog.PopupAdDebugable)
				ALog.i(TAG, "canLoadAdNow() - " + result + ", reason: mLoadingAd - true, passTime >= Threshold_To_Load_Ad_Again");
			
		} else if (mLoadingAd) { // Looks like there is loading. Wait for
									// result in normal case.
			result = false;

			if (ALog.PopupAdDebugable)
				ALog.i(TAG, "canLoadAdNow() - " + result + ", reason: mLoadingAd - true, passTime < Threshold_To_Load_Ad_Again - ");

		} else if (isAdAvailable()) { // If we have loaded the ad, no need to load it again.
			result = false;

			if (ALog.PopupAdDebugable)
				ALog.i(TAG, "canLoadAdNow() - " + result + ", reason: isAdAvailable() - true");

		} else { // Normal case

			result = true;
			if (ALog.PopupAdDebugable)
				ALog.i(TAG, "canLoadAdNow() - " + result + ", mLoadingAd - "
						+ mLoadingAd + ", isAdAvailable() - " + isAdAvailable());
		}

		return result;
	}
	
	private void markLoadingAdNow(){
		mLoadingAd = true;
		mLastLoadAdTime = System.currentTimeMillis();
	}
	
	private void markOkToLoadAdAgain(){
		mLoadingAd = false;
		mLastLoadAdTime = 0;
	}
	
	/**
	 * 
	 * @return the ad id for admob interstitial ads
	 */
	private String getAdmobIntstAdId(){
		// Resolution order: the global setting, else the string resource, and a valid
		// ConfigManager id overrides either; position names the source for the log and stays null
		// when the global setting supplied the id.
		String id = null;
		String position = null;
		
		// Check for config in global settings
		id = GlobalSettings.getStringSetting(mAct, GlobalSettings.TAG_Interstitial_Ad_Admob_Id);
		
		if(id == null){
			position = "[resource-string]";
			id = mAct.getText(R.string.ad_interstitial_admob_id).toString();
		}
		
		// Check for config in remote JSON
		String localConfigAdmobInterstitialId = ConfigManager.getValidAdmobInterstitialId(mAct);
		if(localConfigAdmobInterstitialId != null){
			position = "[remote-config-json]";
			id = localConfigAdmobInterstitialId;
		}
		
		ALog.i(TAG, "PopupAd -- Get the final admob interstital id - " + id
				+ ", position - " + position);
		
		// The placeholder id stops loading with an exception that propagates out of
		// loadInterstitialAd.
		if (id != null && id.equals(GlobalSettings.Fake_Admob_Interstitial_Id)) {
			throw new IllegalStateException(
					"Error! You have not config the Admob Interstitial Publish id");
		}
		
		return id;
	}
	
}
