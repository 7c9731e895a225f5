/*
 * Base for per-game helper objects bound to one Activity. It owns an interstitial ad handler, an
 * optional Play services wrapper and a lazily created popup ad handler, and routes rating,
 * privacy-policy, promotion and social-page actions through that Activity. Subclasses supply the
 * list of other game packages used when no promotion data is available. Static helpers record the
 * open time and start the rating prompt, load a house ad, and seed award settings; they take a
 * Context or Activity directly and need no instance.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.mimetra.R;
import com.mimetra.ad.AdmobInterstitialAdHandler;
import com.mimetra.ad.PopupAdHandler;
import com.mimetra.app.config.PromoAppLoader;
import com.mimetra.app.config.model.PromoApp;
import com.mimetra.content.AppConfig;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.content.GlobalSettings;
import com.mimetra.googleplayservices.GpsWrapper;
import com.mimetra.tasks.RequestRating;

public abstract class GameUtilBase {
    static final String TAG = "GameUtilBase";

    public Activity mAct;

    public AdmobInterstitialAdHandler mItstAdHandler;
    public GpsWrapper mGpsWrapper;
    private boolean mUseGooglePlayService;

    public static final int RC_RESOLVE = 5000;
    public static final int RC_UNUSED = 5001;

    /**
     * Leaves every field unset, so mAct and mItstAdHandler must be assigned before any instance
     * method that uses them.
     */
    public GameUtilBase() {
    }

    /**
     * mGpsWrapper is created only when useGooglePlayService is true and stays null otherwise; the
     * interstitial handler is always created.
     */
    public GameUtilBase(Activity act, boolean useGooglePlayService) {
        mAct = act;
        mUseGooglePlayService = useGooglePlayService;
        if(mUseGooglePlayService)
            mGpsWrapper = new GpsWrapper(mAct, new Runnable(){
                @Override
                public void run() {
                }
            }, new Runnable(){
                @Override
                public void run() {
                }
            });

        mItstAdHandler = new AdmobInterstitialAdHandler(mAct);
    }

    /**
     * Preference key holding the latest open timestamp; each recordOpenTime call overwrites it.
     */
    static final String Tag_Open_Time = "app_open_time_record";
    public static void initForAskRate(Activity act) {
        // The defaults go in order to openTimesToFirstRate 3, openTimesThresholdToRate 2,
        // openIntervalToRate 3 and rateTimesToStopAskingRating 3.
        initForAskRate(act, 3, 2, 3, 3);
    }

    public static void initForAskRate(Activity act,
                                      int openTimesToFirstRate,
                                      int openTimesThresholdToRate,
                                      int openIntervalToRate,
                                      int rateTimesToStopAskingRating) {
        /** record the open time */
        recordOpenTime(act);

        /** count open times and try ask to rate */
        RequestRating.countOpenTimesAndAskToRateIfMatchSomeOpenCounts(act,
                openTimesToFirstRate,
                openTimesThresholdToRate,
                openIntervalToRate,
                rateTimesToStopAskingRating
        );
    }

    public static void recordOpenTime(Context context) {
        long now = System.currentTimeMillis();

        SharedPreferences sp = PreferencesUtil.getTemporarySettings(context);
        // commit writes synchronously before returning, so the timestamp is stored before
        // initForAskRate moves on to the rating logic.
        sp.edit().putLong(Tag_Open_Time, now).commit();
    }

    /**
     * Does nothing when interstitials are disabled in the app metadata; otherwise it requests an
     * ad only when none is ready, so an already loaded ad is not replaced.
     */
    public void loadInterstitialAdIfAdNotLoaded(boolean _isShowAdAutomatically) {
        if(!ApplicationMetaInfo.isAdInterstitialEnable(mAct)) {
            return;
        }
        if(mItstAdHandler.isAdAvailable()) {
            if(ALog.Debugable)
                ALog.d(TAG, "Debug Load Ad, loadItstAdIfAdNotLoaded(), ad is already loaded, do nothing.");
        } else {
            if(ALog.Debugable)
                ALog.d(TAG, "Debug Load Ad, loadItstAdIfAdNotLoaded(), ad is NOT loaded, load it now.");

            mItstAdHandler.loadInterstitialAd(_isShowAdAutomatically);
        }
    }

    /**
     * Shows only an ad that is already loaded. When none is ready it logs a warning and starts no
     * load, so callers load beforehand; countInterval is passed through unchanged.
     */
    public void showAd(boolean countInterval) {
        if(!ApplicationMetaInfo.isAdInterstitialEnable(mAct)) {
            return;
        }
        if(mItstAdHandler.isAdAvailable()) {
            if(ALog.Debugable)
                ALog.d(TAG, "Debug Load Ad, showAd(), ad is already loaded, show ad now.");
            mItstAdHandler.showAd(countInterval);
        } else {
            ALog.w(TAG, "Debug Load Ad, showAd(), ad is NOT available.");
        }
    }

    public void gotoRate() {
        IntentUtil.go2MarketByPackageName(mAct, mAct.getPackageName());
    }

    public void gotoPrivacyPolicyUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getPrivacyPolicyUrl(mAct)));
        mAct.startActivity(intent);
    }

    /**
     * 下载最优先的更多游戏
     * @param checkEnable
     */
    public void downloadFirstPriorityApp(boolean checkEnable) {
        // Promotion data wins when present; the subclass package list is only the fallback.
        final PromoApp pa = PromoAppLoader.getTopPriorityPromoAppData(mAct, checkEnable);
        if(pa == null) {
            // open the market page of the first game that is not installed
            String[] pcks = getMoreGamePackages();
            boolean toPromoMore = false;
            // Opens the store page for the first package, in array order, that is not installed,
            // then returns; if every package is installed or the array is empty, the toast below
            // is shown.
            for (String pck : pcks) {
                if(!MiscUtil.isAppInstalled(mAct, pck)) {
                    IntentUtil.go2MarketByPackageName(mAct, pck);
                    return;
                }
            }
            if(! toPromoMore ) {
                Toast.makeText(mAct, R.string.no_new_game_to_download, Toast.LENGTH_SHORT).show();
            }
        } else {
            IntentUtil.go2MarketByPackageName(mAct, pa.mPackage);
        }
    }

    protected abstract String[] getMoreGamePackages();

    public void likeFbPageFesGames() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAct.getText(R.string.facebook_fesgames_url).toString()));
        mAct.startActivity(intent);
    }

    /**
     * Returns false without touching PopupAdHandler when there is no promo data for the first
     * bubble slot; otherwise it hands that app over and returns true, which means a load was
     * started, not that it succeeded.
     */
    public static boolean loadHouseAdImmediately(Activity act, boolean recordShowAdTime) {
        PromoApp pa = PromoAppLoader.getPlanPromoAppData(act, PromoAppLoader.Promo_Way_Bubble_1st, true);
        if(pa == null)
            return false;
        PopupAdHandler.loadHouseAdImmediately(act, pa, recordShowAdTime, PromoAppLoader.Promo_Way_Bubble_1st);
        return true;
    }

    private PopupAdHandler mPopupAdHandler;

    /**
     * Created on the first call and reused afterwards, so all callers on this instance share one
     * handler bound to mAct.
     */
    public PopupAdHandler getPopupAdHandler() {
        if(mPopupAdHandler == null)
            mPopupAdHandler = new PopupAdHandler(mAct);

        return mPopupAdHandler;
    }

    /**
     * Overwrites the four settings each time it runs: no download award, a fixed popup layout and
     * dialog type, and coins as the award type.
     */
    public static void initGlobalSettingsNoAward(Context context) {
        GlobalSettings.putIntSetting(context, GlobalSettings.TAG_AWARD_DOWNLOAD_GAME, GlobalSettings.AWARD_DOWNLOAD_GAME_NONE);
        GlobalSettings.putIntSetting(context, GlobalSettings.TAG_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_RES_ID, GlobalSettings.KEEP_DOWNLOAD_GAME_POPUP_DIALOG_LAYOUT_4_WTW);
        GlobalSettings.putIntSetting(context, GlobalSettings.TAG_DOWNLOAD_GAME_POPUP_DIALOG_TYPE, GlobalSettings.DOWNLOAD_GAME_POPUP_DIALOG_TYPE_1);
        GlobalSettings.putIntSetting(context, GlobalSettings.TAG_DOWNLOAD_GAME_AWARD_TYPE, GlobalSettings.Download_Game_Award_Type_Coins);
    }
}
