/*
 * Base activity that drives banner ads, interstitial ads and install-award checks through the
 * activity lifecycle. Subclasses supply the view ids, the house ad data and the award callback.
 * onCreate sets fullscreen mode and the music volume stream and creates the Handler,
 * PopupAdHandler and AdConfig. onStart starts a Flurry session, records whether this activity
 * shows ads, places or hides the banner, awards apps that were marked and are now installed, and
 * loads and shows an interstitial. onResume and onPause forward to the AdsKeeper banner, and
 * onDestroy releases the root view's drawables.
 */
package com.mimetra.app;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mimetra.R;
import com.mimetra.ad.AdConfig;
import com.mimetra.ad.AdsKeeper;
import com.mimetra.ad.HouseAdKeeper;
import com.mimetra.ad.PopupAdHandler;
import com.mimetra.app.config.HintAwardManager;
import com.mimetra.graphics.DrawableUtil;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.MiscUtil;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * It's used to control ad displaying. 
 * 
 */
public abstract class SimpleBaseActivity extends Activity {
	static final String TAG = "SimpleBaseActivity";
	
	static final long Default_Load_Interstitial_Delay_Time = 1 * 1000;
	
	// For HouseAd display, support temporary disable banner ads
	static boolean displayBannerAdInLastActivity = false;
	/**
	 * Holds the previous activity's displayAd() result. onStart captures it just before
	 * displayBannerAdInLastActivity is overwritten, and placeAd passes it to AdsKeeper.
	 */
	static boolean tempDisplayBannerAdInLastActivity = displayBannerAdInLastActivity;
	
	// Check network status when accessing 10 times.
	static final int CountToCheck = 10;	
    /**
     * A static count shared by all subclasses, incremented once per onStart in handleBannerAd. The
     * network is checked only on every tenth start, e.g. the 10th and 20th.
     */
    static int accessCount = 0;
	
	PopupAdHandler mPopupAdHandler;
	
	View mAdView;
	
	AdConfig mAdConfig;
	
	protected abstract int getAdViewId();
	protected abstract int getHouseAdViewId();
	protected abstract HouseAdKeeper.HouseAdData getHouseAdData();
	
	protected abstract void awardInstalledApp(boolean success, String statement);
	protected abstract int getPromoDialogAwardType();
	protected abstract String getAdUniqueId();

	public abstract void promo(View view);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set. Subclasses should
		// therefore call setContentView only after super.onCreate.
		if(isFullScreen()){
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,    
		    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mHandler = new Handler();
		mPopupAdHandler = new PopupAdHandler(this);
		
		mAdConfig = AdConfig.getInstance(this, true);
	}
	
	/**
	 * Refers to this activity and is used inside mDelayLoadInterstitialAd, where this would mean
	 * the Runnable.
	 */
	Activity act = this;
	
	@Override
	protected void onResume() { 
		if(ALog.Debugable){
			ALog.i(TAG, "onResume()");
		}
		super.onResume();		
		
		// Remember to resume the advertising
		if(displayAd() && mAdConfig.isAdBannerEnable())
			AdsKeeper.onResumeBannerAd(this, getAdViewId());
		SettingsCommonUtil.setCurrentActivityPopupAdOrPromoTag(this, false);
	}

	@Override
	protected void onPause() {
		if(ALog.Debugable){
			ALog.i(TAG, "onPause()");
		}
		
		// Remember to pause the advertising
		if(displayAd() && mAdConfig.isAdBannerEnable())
			AdsKeeper.onPauseBannerAd(this, getAdViewId());
		
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, FlurryUtil.getApiKey(this));
		
		// The order matters: the earlier activity's value is saved before this activity's
		// displayAd() result overwrites it.
		tempDisplayBannerAdInLastActivity = displayBannerAdInLastActivity;
		displayBannerAdInLastActivity = displayAd();
		
		handleBannerAd();
		
		checkAwardHintForDownloadApp();
		
		workOnInterstitialAd();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * 
	 * @return true by default, if need full screen with no title bar, return true.
	 */
	protected boolean isFullScreen(){ return true; }
	
	@Override
	protected void onDestroy() {
		if(ALog.Debugable){
			ALog.i(TAG, "onDestroy()");
		}
		
		super.onDestroy();

		View view = findViewById(R.id.root_view);
		if(ALog.Debugable){
			ALog.d(TAG, "root view is : " + view);
		}
		// Runs after super.onDestroy. runGcOnDestory() lets subclasses choose whether the release
		// also triggers garbage collection.
		DrawableUtil.releaseViewDrawables(view, runGcOnDestory());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Let child class to decide if GC after drawable release.
	 * False by default.
	 */
	protected boolean runGcOnDestory(){
		return false;
	}
    
    /**
     * Each stored entry is split on "___" into package and name, e.g. "com.example.game___Game".
     * An entry without the separator throws, and the catch below stops the remaining entries.
     * Installed apps get awardInstalledApp(true) when markAppAwardedForInstalled returns true, and
     * false otherwise.
     */
    private void checkAwardHintForDownloadApp(){
    	try{
    		ArrayList<String> packages = HintAwardManager.getToAwardPackageNames(this);
    		if(packages != null && packages.size() > 0){
    			for(String s:packages){
    				String[] ss = s.split("___");
    				
    				String pck = ss[0];
    				String name = ss[1];
    				
    				boolean installed = MiscUtil.isAppInstalled(this, pck);
    				
    				if(installed){
    				    boolean should2Award = HintAwardManager.markAppAwardedForInstalled(this, pck, name);
    				    
    				    if(should2Award)
    				    	awardInstalledApp(true, name);
    				    else
    				    	awardInstalledApp(false, name);
    				    
    				}
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		ALog.e(TAG, e.toString());
    	}
    }

    private void handleBannerAd(){
        ++accessCount;
        boolean checkNetwork = false;
        if(accessCount % CountToCheck ==0){
            checkNetwork = true;
        }
        
        // Only on check counts is a missing connection detected, and then the banner is left
        // untouched. On other counts the network is assumed to be available.
        if(checkNetwork && !NetworkUtil.haveInternet(this)){
            if(ALog.Debugable)
                ALog.i(TAG, "handleAd() -- No internet, so do not execute banner ad operation.");
        }else{
            boolean adShowable = mAdConfig.isAdBannerShowable();

            if(ALog.Debugable)
                ALog.i(TAG, "adShowable is " + adShowable + ", displayAd() - " + displayAd());
            
            if(displayAd() && adShowable){
                placeAd();
            }else{
                hideBannerAdView();
            }
        }
    }
    
	// 是否显示广告
	protected boolean displayAd(){ return true; }
	
	/**
	 * Passes the subclass's ad and house-ad ids together with the previous activity's banner flag.
	 */
	protected void placeAd(){
        AdsKeeper.putAdsHere(this, null, 
                getAdViewId(), 1, 
                null, 
                getHouseAdViewId(), 
                getHouseAdData(), 
                tempDisplayBannerAdInLastActivity, 
                mAdConfig.isAdBannerEnable());
	}
	
	private void hideBannerAdView(){
        mAdView = findViewById(getAdViewId());
        if(mAdView != null){
            mAdView.setVisibility(View.GONE);
        }
        if(ALog.Debugable)
            ALog.i(TAG, "hideBannerAdView() mAdView - " + mAdView);
    }
	
	Handler mHandler;
	/**
	 * Posted by loadInterstitialAd only when the delay is positive.
	 */
	Runnable mDelayLoadInterstitialAd = new Runnable() {
		
		@Override
		public void run() {
			mPopupAdHandler.loadInterstitialAdByTimeInterval(act, false);			
		}
	};

	protected boolean mustShowInterstitialAd(){ return false; }
	protected boolean shouldShowInterstitialAd(){ return true; }
	
	protected long delayTimeToShowInterstitialAd(){ return 0L; }
	
    /**
     * When mustShowInterstitialAd() is true, the ad is loaded and shown whatever
     * shouldShowInterstitialAd() returns. With the default overrides, every onStart loads and
     * shows.
     */
    private void workOnInterstitialAd(){
        if(mustShowInterstitialAd()){
            if(ALog.Debugable)
                ALog.d(TAG, "mustShowInterstitialAd - true");
            loadInterstitialAd();
            showInterstitialAd();
        } else {
	        if(shouldShowInterstitialAd()){
	            if(ALog.Debugable)
	                ALog.d(TAG, "shouldShowInterstitialAd - true");
	            loadInterstitialAd();
	            showInterstitialAd();
	        }
        }
	}
	
	/**
	 * Recreates the handlers if they are null. With a positive delay the load is only posted,
	 * while workOnInterstitialAd calls showInterstitialAd straight away, so showAd runs before the
	 * delayed load.
	 */
	private void loadInterstitialAd(){
		if(mPopupAdHandler == null)
			mPopupAdHandler = new PopupAdHandler(this);
		if(mHandler == null)
			mHandler = new Handler();
		
		long delayTime = delayTimeToShowInterstitialAd();
		if (delayTime > 0L ){
			mHandler.postDelayed(mDelayLoadInterstitialAd, delayTime);
		} else {
			mPopupAdHandler.loadInterstitialAdByTimeInterval(act, false);
		}
	}
	
	private void showInterstitialAd(){
		if(mPopupAdHandler == null)
			mPopupAdHandler = new PopupAdHandler(this);
		mPopupAdHandler.showAd(true);
	}
}
