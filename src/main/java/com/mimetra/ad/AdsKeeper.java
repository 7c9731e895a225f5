/*
 * Chooses between two banner kinds for an activity, with AdMob taking priority. When
 * adBannerEnable is true the AdMob path runs and the house banner is left alone; otherwise the
 * house banner shows only if AdConfig enables it. The house banner's image and package live in
 * HouseAdKeeper's static fields, so one activity after another can keep showing the same one. The
 * resume and pause helpers look for the AdView that putAdsHere added as a direct child of the
 * adViewId container, so callers should pass the same id.
 */
package com.mimetra.ad;

import ad.util.googleplayservices.AdUtil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.mimetra.app.config.ConfigManager;
import com.mimetra.content.GlobalSettings;
import com.mimetra.util.ALog;

/**
 * Puts the banner into a SimpleBaseActivity: the AdMob banner when it is enabled, else the house
 * banner.
 */
public class AdsKeeper {
	static final String TAG = "AdsKeeper";

	/**
	 * @param adContainer where the banner goes; null for the view group adViewId
	 * @param admobId the banner id; null for the configured one
	 * @param shownInLastActivity the last activity showed a banner, so a house banner keeps the
	 *                            one it showed
	 */
	public static void putAdsHere(Activity act, ViewGroup adContainer, int adViewId, int bannerCount,
			String admobId, int houseAdViewId, HouseAdKeeper.HouseAdData haData,
			boolean shownInLastActivity, boolean adBannerEnable) {
		if (adBannerEnable) {
			// An explicit container wins and the id lookup is only the fallback. A layout without
			// that id ends the call with nothing shown.
			ViewGroup container = adContainer != null ? adContainer : (ViewGroup) act.findViewById(adViewId);
			if (container == null)
				return;
			String id = admobId;
			// The banner id falls back in order: the argument, then the config's valid id, then
			// the stored global setting.
			if (id == null)
				id = ConfigManager.getValidAdmobBannerId(act);
			if (id == null)
				id = GlobalSettings.getStringSetting(act, GlobalSettings.TAG_Banner_Ad_Admob_Id);
			AdView adView = AdUtil.createBannerAdViewAndLoadNewAdRequest(act, id);
			// Clearing first means a repeat call replaces the banner instead of stacking a second
			// AdView.
			container.removeAllViews();
			container.addView(adView);
			container.setVisibility(View.VISIBLE);
		} else if (AdConfig.getInstance(act, false).isHouseAdBannerEnable()) {
			ImageView houseAdView = (ImageView) act.findViewById(houseAdViewId);
			if (houseAdView == null)
				return;
			// A new house ad is picked when the last activity showed none, or when none has been
			// picked yet in this process. Otherwise the stored image and package are reused.
			if (!shownInLastActivity || HouseAdKeeper.currentHouseAdPkg == null) {
				HouseAdKeeper.HouseAd ad = HouseAdKeeper.instance(act, haData).getUnpromoedAd(act);
				// With no unpromoted ad, the view keeps its current visibility and the stored ad
				// does not change.
				if (ad == null)
					return;
				HouseAdKeeper.currentHouseAdImg = ad.mBannerImage;
				HouseAdKeeper.currentHouseAdPkg = ad.mPackage;
			}
			ALog.i(TAG, "putAdsHere(), house banner - " + HouseAdKeeper.currentHouseAdPkg);
			houseAdView.setImageResource(HouseAdKeeper.currentHouseAdImg);
			houseAdView.setVisibility(View.VISIBLE);
		}
	}

	public static void onResumeBannerAd(Activity act, int adViewId) {
		AdView adView = findAdView(act, adViewId);
		if (adView != null)
			adView.resume();
	}

	public static void onPauseBannerAd(Activity act, int adViewId) {
		AdView adView = findAdView(act, adViewId);
		if (adView != null)
			adView.pause();
	}

	/**
	 * Looks only at direct children and returns the first AdView. Returns null when the id is not
	 * found, is not a ViewGroup, or holds no AdView.
	 */
	private static AdView findAdView(Activity act, int adViewId) {
		View container = act.findViewById(adViewId);
		if (container instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) container;
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof AdView)
					return (AdView) vg.getChildAt(i);
			}
		}
		return null;
	}
}
