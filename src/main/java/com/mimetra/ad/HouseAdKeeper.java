/*
 * Keeps two fixed lists of cross-promotion ads, each holding a store package, banner image, title,
 * description and icon, and picks one to display. A lazily created singleton holds the lists;
 * getHouseAds chooses between them by a build flag from ApplicationMetaInfo, getFilteredAds
 * removes excluded packages once and caches the result, and getUnpromoedAd prefers an ad whose
 * package has no promoted flag in a dedicated preferences file. promoHouseAd sets that flag for
 * the package in currentHouseAdPkg and opens its store page, so later picks move on to other ads
 * until all are flagged and the flags are reset.
 */
package com.mimetra.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mimetra.R;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.ALog;
import com.mimetra.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdKeeper{
	final static String TAG = "HouseAdKeeper";

	/**
	 * Neither static is assigned in this class; promoHouseAd reads currentHouseAdPkg to decide
	 * which package to open.
	 */
	public static int currentHouseAdImg;
	public static String currentHouseAdPkg;
	
	private static HouseAdKeeper instance;
	private ArrayList<HouseAd> mAds;
	private ArrayList<HouseAd> mAmazAds;
	
	private Context mContext;
	
	HouseAdData houseAdData;
	
	/**
	 * Builds both lists in a fixed order, which getFilteredAds preserves.
	 */
	private HouseAdKeeper(){
		mAds = new ArrayList<HouseAd>();
		
		mAds.add(new HouseAd("car.logo.quiz.game.free", R.drawable.ha_clqc, 
				"Car Logo Quiz Choices", "Quiz car logos for fun!", R.drawable.ic_car_lq_choices));
		mAds.add(new HouseAd("com.fesdra.logoquiz.football.plus", R.drawable.ha_flqp, 
				"Football Logo Quiz Plus", "Football Club Logo Quiz", R.drawable.ic_fb_logoquiz_plus));
		mAds.add(new HouseAd("com.fesdra.logoquiz.ussport", R.drawable.ha_lqusl, 
				"Logo Quiz US Sport Teams", "Logo Quiz - NFL NHL MLB NBA MLS", R.drawable.ic_ussport_logoquiz));
		mAds.add(new HouseAd("com.mimetra.nationflagquiz", R.drawable.ha_nflq, 
				"Nation Flag Logo Quiz", "Quiz all nations' flag", R.drawable.ic_flag_logoquiz));
		mAds.add(new HouseAd("com.mimetra.logoquiz", R.drawable.ha_lqfp, 
				"Logo Quiz Fun Plus", "The best logo quiz game for brands!", R.drawable.ic_logoquiz));
		mAds.add(new HouseAd("com.mimetra.fblogoquiz", R.drawable.ha_fclq, 
				"Football Club Logo Quiz", "Football Club Logo Quiz - choices", R.drawable.ic_fb_logoquiz));
		mAds.add(new HouseAd("com.joidlab.weaponfight.free", R.drawable.ha_wf, 
				"Weapon Fight", "Turn your mobile phone into a weapon!", R.drawable.ic_weaponfight));
		mAds.add(new HouseAd("logo.quiz.car.game.free", R.drawable.ha_lqcar_ggp, 
				"Logo Quiz Car", "Guess car brands all over the world!", R.drawable.ic_lq_car_key));
		
		
		mAmazAds = new ArrayList<HouseAd>();

		mAmazAds.add(new HouseAd("com.mimetra.logoquiz.free", R.drawable.ha_lqfp_amazon,
				"Logo Quiz Fun Plus", "The best logo quiz game for brands!",
				R.drawable.ic_logoquiz));
		mAmazAds.add(new HouseAd("com.mimetra.nationflagquiz.free",
				R.drawable.ha_nflq_amazon, "Nation Flag Logo Quiz",
				"Quiz all nations' flag", R.drawable.ic_flag_logoquiz));
		
		mAmazAds.add(new HouseAd("com.fesdra.logoquiz.ussport.nfl.free",
				R.drawable.ha_lqusl_amazon,
				"Logo Quiz US Sport Teams", "Logo Quiz - NFL NHL MLB NBA MLS",
				R.drawable.ic_ussport_logoquiz));
		
		mAmazAds.add(new HouseAd("logo.quiz.car.game.free",
				R.drawable.ha_lqcar_amazon,
				"Logo Quiz Car", "Guess car brands all over the world!",
				R.drawable.ic_lq_car_key));

	}
	
	/**
	 * haData is stored only on the first call; every call replaces mContext with the context
	 * passed in, which getFilteredAds then uses.
	 */
	public static HouseAdKeeper instance(Context context, HouseAdData haData) {
		if (instance == null) {
			instance = new HouseAdKeeper();
			instance.houseAdData = haData;
		}
		instance.mContext = context;
		return instance;
	}
	
	public ArrayList<HouseAd> getHouseAds(){
		if(ApplicationMetaInfo.isAmazonApp()){
			return mAmazAds;
		}
		
		return mAds;
	}
	
	/**
	 * Get a unpromo ad, first check if there is unpromo ad. If
	 * all ads have been promoed, just clear all promo info, then get a random ad
	 * 
	 * @param context
	 * @return
	 */
	public HouseAd getUnpromoedAd(Context context){
		HouseAd ad = null;
		// Returns null when nothing is left after filtering, e.g. when every listed package is
		// excluded.
		ArrayList<HouseAd> ads = getFilteredAds();
		if(ads == null || ads.size() == 0){
			return ad;
		}
		
		// Works on a copy so that removing promoted ads does not change the cached filtered list.
		ArrayList<HouseAd> clone = new ArrayList<HouseAd>(ads.size());
		for(HouseAd h : ads){
			clone.add(h);
		}

		// Draws ads and drops each promoted one from the copy until an unpromoted package turns
		// up.
		while(!clone.isEmpty()){
			ad = getRandomAd(clone);
			if(!isHouseAdPromoed(context, ad.mPackage)){
				return ad;
			}else{
				clone.remove(ad);
			}
		}
		
		// All ads have been promoed, clear the promo flags
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PROMO_HOUSE_AD_PREF_TAG);
		// Clearing the whole preferences file resets every promoted flag and starts a new round in
		// which each ad can be promoted again.
		sp.edit().clear().commit();
		
		//Get a random one
		ad = getRandomAd(null);
		return ad;
	}
	
	/**
	 * Get a random ad from the filtered ads; the provided list is not used
	 * @return
	 */
	private HouseAd getRandomAd(ArrayList<HouseAd> adList){
		// Picks uniformly from the cached filtered list; nextInt needs a positive bound, so
		// callers must first make sure the list is not empty.
		ArrayList<HouseAd> ads = getFilteredAds();
		int length = ads.size();
		
		Random r = new Random();
		
		int index = r.nextInt(length);
		
		return ads.get(index);
	}
	
	/**
	 * Built on the first getFilteredAds call and never rebuilt, so later changes to houseAdData or
	 * to the list choice have no effect on it.
	 */
	ArrayList<HouseAd> mFilteredAds;
	
	public ArrayList<HouseAd> getFilteredAds() {
		if(mFilteredAds == null){
			mFilteredAds = new ArrayList<HouseAd>();
			ArrayList<String> filterPkgs = null;
			// Without haData only the running app's own package is excluded; with haData the
			// removal list comes entirely from it, and a null list excludes nothing.
			if(this.houseAdData == null){
				filterPkgs = new ArrayList<String>();
				filterPkgs.add(mContext.getPackageName());
			}else{
				filterPkgs = this.houseAdData.getRemovePackage(); 
			}

			
			for(HouseAd ad : getHouseAds()){
				String pkg = ad.mPackage;
				if(filterPkgs != null && filterPkgs.contains(pkg)){
					continue;
				}
				
				mFilteredAds.add(ad);
			}
		}
		return mFilteredAds;
	}

	/**
	 * Supplies the package names to leave out of the house ads; it is implemented outside this
	 * class.
	 */
	public abstract static class HouseAdData{
		public abstract ArrayList<String> getRemovePackage();
	}
	
	public static class HouseAd{
		public String mPackage;
		public int mBannerImage;
		public String mTitle;
		public String mDesc;
		public int mIcon;
		
		
		public HouseAd(String pkg, int bannerImage, String title, String desc, int icon){
			this.mPackage = pkg;
			this.mBannerImage = bannerImage;
			this.mTitle = title;
			this.mDesc = desc;
			this.mIcon = icon;
		}
	}
	
	public void promoHouseAd(Context context){
		String currentAdPkg = HouseAdKeeper.currentHouseAdPkg;
		// Does nothing when no current package is set or when it is blank.
		if(currentAdPkg != null && !currentAdPkg.trim().equals("")){
			setHouseAdPromoed(context, currentAdPkg);
			
	    	// The store URI is the market prefix followed by the package name;
	    	// FLAG_ACTIVITY_NO_HISTORY keeps the opened activity out of the back stack once the
	    	// user leaves it.
	    	Uri marketUri = Uri.parse(ApplicationMetaInfo.getMarketLinkPrefix() + currentAdPkg);
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.setData(marketUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		}
	}
	
	//Used for promo house ads
	static final String PROMO_HOUSE_AD_PREF_TAG = "promo_house_ad_pref_tag";
	
	private void setHouseAdPromoed(Context context, String pkg){
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PROMO_HOUSE_AD_PREF_TAG);
		// commit writes synchronously, so the flag is stored before the store page opens.
		sp.edit().putBoolean(pkg, true).commit();
	}
	
	private boolean isHouseAdPromoed(Context context, String pkg){
		boolean promoed = false;
		SharedPreferences sp = PreferencesUtil.getSpecificSettings(context, PROMO_HOUSE_AD_PREF_TAG);
		// Missing keys read as false, so a package that was never promoted counts as unpromoted.
		promoed = sp.getBoolean(pkg, false);
		
		if(ALog.Debugable){
			ALog.d(TAG, "Check if promo -- " + pkg + " - " + promoed);
		}
		return promoed;
	}
	
}
