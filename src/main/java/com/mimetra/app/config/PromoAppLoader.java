/*
 * Chooses which locally configured promo app to show for a given promo way.
 * getValidatedPromoAppsFromLocalAppConfig loads every app through ConfigLoader and keeps those
 * that match the current store, are enabled when asked, are not installed and pass the API-level
 * check. The two public getters sort that list with PromoAppComparator and take its head.
 * getPlanPromoAppData also reads a per-way counter in a static map that only
 * add1ToSpecificPromoWay advances, so callers must bump the counter themselves for the
 * every-third-time alternative pick to happen.
 */
package com.mimetra.app.config;

import android.content.Context;

import com.mimetra.app.config.model.PromoApp;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.ALog;
import com.mimetra.util.MiscUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;

/**
 * PromoAppLoader is to get the planned promo apps from the local promo app config.
 * Each promo way counts how often it is used; every Default_Interval_To_Random times,
 * the top priority app is skipped and another one is picked instead.
 */
public class PromoAppLoader {
	static final String TAG = "AppConfig." + PromoAppLoader.class.getSimpleName();
	
	/**
	 * Counts live only in this static map while the class is loaded, and nothing here saves them;
	 * a way that was never counted is absent rather than zero.
	 */
	static HashMap<String, Integer> promoWaysAndCountMap = new HashMap<String, Integer>();
	
	public static final String Promo_Way_Popup_1st = "popup_1st";
	public static final String Promo_Way_Bubble_1st = "bubble_1st";
	public static final String Promo_Way_Bubble_2nd = "bubble_2nd";
	
	/**
	 * With a value of 3, counts of 3, 6, 9 and so on trigger the alternative pick in
	 * getPlanPromoAppData.
	 */
	static final int Default_Interval_To_Random = 3;
	
	/**
	 * add 1 to the times of passed-in promo way.
	 * @param promoWay
	 */
	public static void add1ToSpecificPromoWay(String promoWay) {
		Integer current = promoWaysAndCountMap.get(promoWay);
		int count = 1;
		if (current != null) {
			// The first call for a way stores 1, and later calls add one, so a count of 2 becomes
			// 3.
			count = current+1;
		} 
		promoWaysAndCountMap.put(promoWay, count);
		if (ALog.Debugable) {
			ALog.d(TAG, "current count for " + promoWay + " is " + count);
		}
	}
	
	/**
	 * whether the count of the <em>promoWay</em> is a multiple of <em>interval</em>.
	 * @param promoWay defined in the field
	 * @param interval for special modulo
	 * @return false if the promo way has never been counted
	 */
	private static boolean isSpecialForThisPromoWay(String promoWay, int interval) {
		Integer countObj = promoWaysAndCountMap.get(promoWay);
		boolean isSpecial = false;
		int count = 0;
		if (countObj != null) {
			count = countObj;
			// With interval 3, a count of 3 gives 3%3 == 0 and returns true, while a count of 4
			// gives 1 and returns false; the interval must be non-zero or the modulo throws.
			if ((count%interval) == 0) {
				isSpecial = true;
			}
		} 
		if (ALog.Debugable) {
			ALog.d(TAG, "isSpecialForThisPromoWay, promoWay -  " + promoWay + ", count is " + count + ", isSpecial - " + isSpecial);
		}
		return isSpecial;
	}
	
	
	/**
	 * to get the promo app planned for the passed-in promo way.
	 * @param context
	 * @param promoWay
	 * @param checkEnable whether we need to check if it's enable
	 * @return null if there's no valid promo app
	 */
	public static PromoApp getPlanPromoAppData(Context context, String promoWay, boolean checkEnable) {
		if (promoWay == null) {
			// This is thrown before the try block, so unlike the load errors below it reaches the
			// caller.
			throw new IllegalArgumentException("promoWay is NULL!");
		}
		int appStore = PromoApp.getCurrentAppStore();
		PromoApp vpa = null;
		try {
			ArrayList<PromoApp> validPas = getValidatedPromoAppsFromLocalAppConfig(context, appStore, checkEnable);
			if (validPas != null && validPas.size() > 0) {
				// After sorting, index 0 is treated as the top-priority app.
				Collections.sort(validPas, new PromoApp.PromoAppComparator());
				// This only reads the counter for this way and does not advance it.
				boolean specialTimes = isSpecialForThisPromoWay(promoWay, Default_Interval_To_Random);
				if (specialTimes) {
					// check the total quantity of all valid promo apps.
					int index = 0;
					// With a single valid app there is nothing to skip to, so the top app is
					// returned even on a special count.
					if (validPas.size() == 1) {
						vpa = validPas.get(0);
					} else {
						// remove the top-1st-priority ad from list.
						validPas.remove(0);
						// For example, with 5 valid apps the top one is removed and 4 remain; the
						// cap makes maxQuantity 3, and nextInt(3) picks the 2nd, 3rd or 4th ranked
						// app.
						int maxQuantity = validPas.size();
						if (promoWay.equals(Promo_Way_Bubble_2nd) || promoWay.equals(Promo_Way_Popup_1st)) {
							if (maxQuantity > 3) {
								maxQuantity = 3;
							}
							index = new Random().nextInt(maxQuantity);
							vpa = validPas.get(index);
						} else if (promoWay.equals(Promo_Way_Bubble_1st)) {
							// bubble_1st always gets the second-ranked app, and any other way name
							// is logged as an error and gets that same app.
							vpa = validPas.get(0);
						} else {
							ALog.e(TAG, "ERROR!!!!!! Passed-in promo way [" + promoWay + "] is not correct!!!");
							vpa = validPas.get(0);
						}
					}
					if (ALog.Debugable) {
						ALog.d(TAG, "getPlanPromoAppData - " + validPas.size() + " valid promo apps. " +
								"ToRandom[true], PromoWay[" + promoWay + "], " +
										"remove the 1st priority one, then get a random one " + index 
										+ "th [" + vpa.mName + "] to promo");
					}
				} else {
					// get the 1st priority one
					if (ALog.Debugable) {
						ALog.d(TAG, "getPlanPromoAppData - ToRandom[false]. Get the 1st priority promo app");
					}
					vpa = validPas.get(0);
				}
			} else {
				if (ALog.Debugable) {
					ALog.d(TAG, "getPlanPromoAppData - there's no valid promo apps.");
				}
			}
		} catch (Exception e) {	
			// Exceptions are logged and swallowed, so the method returns whatever vpa held when
			// the error occurred, usually null.
			ALog.e(TAG, "getPlanPromoAppData(), error - " + e.getMessage());
			e.printStackTrace();
		}
		return vpa;
	}
	
	/**
	 * get the valid promo app with the top priority.
	 * @param context
	 * @param checkEnable whether we need to check if it's enable
	 * @return null if there's no valid promo app
	 */
	public static PromoApp getTopPriorityPromoAppData(Context context, boolean checkEnable) {
		// Loading and sorting match getPlanPromoAppData, but the counter is never consulted, so
		// the head of the sorted list is always returned when one exists.
		int appStore = PromoApp.getCurrentAppStore();
		PromoApp vpa = null;
		try {
			ArrayList<PromoApp> validPas = getValidatedPromoAppsFromLocalAppConfig(context, appStore, checkEnable);
			if (validPas != null && validPas.size() > 0) {
				Collections.sort(validPas, new PromoApp.PromoAppComparator());
				vpa = validPas.get(0);
			} else {
				if (ALog.Debugable) {
					ALog.d(TAG, "getOneTop2PriorityPromoAppData - there's no valid promo apps.");
				}
			}
		} catch (Exception e) {	
			ALog.e(TAG, "getOneTop2PriorityPromoAppData(), error - " + e.getMessage());
			e.printStackTrace();
		}
		return vpa;
	}
	
	/**
	 * get the list of all the validated promotion apps.
	 * @param context
	 * @param currentAppStore
	 * @param checkEnable whether we need to check if it's enable
	 * @return null if there are no promo apps or on error
	 */
	static ArrayList<PromoApp> getValidatedPromoAppsFromLocalAppConfig(Context context, int currentAppStore, boolean checkEnable) throws JSONException {
		try {
			ArrayList<PromoApp> allPromoAppList = ConfigLoader.getAllLocalPromoApps(context);
			// A null or empty config returns null, while a non-empty config whose apps all fail
			// the filters returns an empty list, so callers check for both.
			if (allPromoAppList == null) {
				return null;
			} else if (allPromoAppList.size() == 0) {
				return null;
			} else {
				ArrayList<PromoApp> validPas = new ArrayList<PromoApp>();
				for (PromoApp app : allPromoAppList) {
					boolean isAppValid = false;
					boolean appStore = false;
					// A store matches when the codes are equal, when either side is
					// PA_App_Store_No_Specific, or when the app is
					// PA_App_Store_GooglePlay_and_Amazon and the current store is Amazon or Google
					// Play; these checks only ever set appStore to true.
					if (currentAppStore == app.mAppStore) {
						appStore = true;
		    		} 
					if (currentAppStore == PromoApp.PA_App_Store_No_Specific || app.mAppStore == PromoApp.PA_App_Store_No_Specific) {
						appStore = true;
					}
					if (app.mAppStore == PromoApp.PA_App_Store_GooglePlay_and_Amazon) {
						if (currentAppStore == PromoApp.PA_App_Store_Amazon_Android || currentAppStore == PromoApp.PA_App_Store_Google_Play) {
							appStore = true;
						}
					}
					boolean enable = true;
					// When checkEnable is false, mEnablePromo is ignored and every app counts as
					// enabled.
					if (checkEnable) { // some promo apps need to check if it's enable
						enable = app.mEnablePromo;
					}
					// The && chain short-circuits, so the install and API-level checks run only
					// for apps that passed the store and enable checks; an installed app or a
					// failed level check drops the app.
					if (appStore
							&& enable // enable to promo
							&& !MiscUtil.isAppInstalled(context, app.mPackage)
							&& ApplicationMetaInfo.isAndroidLaterThanApiLevel(app.mSupportApiLevel) ) { 
						if (ALog.Infoable) {
							ALog.i(TAG, app.mName + " is valid for promo");
						}
						validPas.add(app);
						isAppValid = true;
					}
					if (!isAppValid) {
						if (ALog.Infoable) {
							ALog.i(TAG, app.mName + " is NOT valid for promo");
						}
					}
					if (ALog.Debugable) {
						ALog.i(TAG, "getValidatedPromoAppsFromLocalAppConfig(), app - " + app.mName + 
								", appStoreCheck [" + appStore + "]" + 
								", enable [" + app.mEnablePromo + 
								"], installed [" + MiscUtil.isAppInstalled(context, app.mPackage) + 
								"], support api level [" + app.mSupportApiLevel + ", " + ApplicationMetaInfo.isAndroidLaterThanApiLevel(app.mSupportApiLevel) + "]");
					}
				}
				return validPas;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ALog.e(TAG, "getValidatedPromoAppsFromLocalAppConfig(). Error - " + e.getMessage());
			return null;
		}
	}
}
