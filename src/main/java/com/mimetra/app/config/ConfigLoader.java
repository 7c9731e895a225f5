/*
 * Fetches a JSON app configuration for this package from a remote server, checks it, and spreads
 * its ad settings, promo-app list, notify list and ad intervals into ConfigManager.
 * startWorkOnAppConfig throttles the fetch and starts an asynchronous HTTP GET; the success or
 * failure callback hands off to a new thread, where the parsing, local caching and image downloads
 * happen. On success the raw JSON is cached to a local file only if it parsed and passed
 * validation. On failure the promo apps come from that cached file instead. Either way, any
 * missing promo images are downloaded last.
 */
package com.mimetra.app.config;

import android.content.Context;

import com.mimetra.app.config.model.PromoApp;
import com.mimetra.util.ALog;
import com.mimetra.util.FileUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
	final static String TAG = "AppConfig.ConfigLoader";
	private static final String Local_App_Config_Json_File_Name = "appconfig.json";
	//--------------------- server url related ----------------------------------------
	/** 可以从任何非amazon的地方配置推广app列表 */
	private static final String SERVER_URL_My_Website = "https://app-config.example/appdata/";
	/** 可以从StorageService(如amazon s3)配置推广的app列表 */
	private static final String SERVER_URL_Storage_Service = "https://s3.amazonaws.com/config-bucket/appdata/";
	/**
	 * Appended after the package name to form the remote file name, so package "a.b" requests base
	 * + "a.b.json".
	 */
	public static final String Remote_App_Config_Postfix = ".json";
	
	//--------------------------------------------------------------------------
	/**
	 * 不用每次应用启动都取配置，如果上次取配置的时间与当前时间差小于6秒钟，则跳过。
	 */
	private static final long LoadConfigTimeThreshold = 6000;
	/**
	 * Starts at 0, so the first call in a process always passes the throttle, because the elapsed
	 * time is the whole epoch time.
	 */
	private static long lastLoadConfigTime = 0;
	/** loopj's handler holds its responder weakly, so the responder is kept here until it answers. */
	private static AsyncHttpResponseHandler configResponder;
	
	
	public static final String CV_Finish = "finish";
	public static final String CV_Finish_Value = "real_finish";
	public static final String Config_Validation = "config.validation";
	
	public static final String Promo_Type_App = "promo.app";
	public static final String Promo_Type_App_Array = "promo.app.array";
	public static final String Tag_Top_Apps_To_Notify = "top.apps.to.notify";
	
	public static final String TAG_PUBLISHER_ID = "section_id";
	public static final String TAG_PUBLISHER_ID_NEW_1 = "section_id_new_1";
	public static final String TAG_PUBLISHER_ENABLE = "enable";

	public static final String AD_TYPE_LEADBOLT_PUSH = "ad.leadbolt.push";
	public static final String TAG_LEADBOLT_PUSH_SECTION_ID = "section_id";
	public static final String TAG_LEADBOLT_PUSH_ENABLE = "enable";
	
	public static final String AD_TYPE_LEADBOLT_INSTALL_SHORTCUT = "ad.leadbolt.installshortcut";
	
	
	/**
	 * Private and empty: the class is used only through its static members.
	 */
	private ConfigLoader(Context context){
	}
	
	public static void startWorkOnAppConfig(Context context) {
		// The timestamp is set before the request starts, so a failed fetch still blocks a retry
		// for the next 6 seconds.
		if (timeToLoadNext()) {
			lastLoadConfigTime = System.currentTimeMillis(); // update time flag
			ALog.i(TAG, "Check passed-time since last loading remote-config, OK. -- Start loading remote config...");
			try {
				loadRemoteConfig(context);
			} catch (Exception e) {
				e.printStackTrace();
				ALog.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * <p>This method will try to load remote app-config(json file) first;
	 * If it fails to load the remote one, it will load it from local (if local have one).
	 */
	private static void loadRemoteConfig(Context context) {
		// Only the primary server URL is requested here; the callbacks report this url in their
		// logs.
		String url = SERVER_URL_My_Website + context.getPackageName() + Remote_App_Config_Postfix;
		String url_backup = SERVER_URL_Storage_Service + context.getPackageName() + Remote_App_Config_Postfix;
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, configResponder = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					// Hands the body to a worker thread so that parsing, file writing and
					// downloads run off the callback thread.
					asyncExecuteOnSuccess(context, response, url);
				}

				@Override
				public void onFailure(Throwable error,
						String content) {
					asyncExecuteOnFailure(context, error, url);
				}
			});
		} catch (Exception e) {
			ALog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs remoteLoadGood on a new thread and only logs its exceptions, so a bad config never
	 * reaches the HTTP client.
	 */
	static void asyncExecuteOnSuccess(final Context context, final String response, final String url){
	    new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    ALog.i(TAG, "Successfully load config from " + url);
                    remoteLoadGood(context,
                            response);
                } catch (Exception e) {
                    if(e != null){
                        if(e.getMessage() != null){
                            ALog.e(TAG, e.getMessage());
                        }
                    }
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
	/**
	 * Runs remoteLoadBad on a new thread after logging the failed URL and error message.
	 */
	static void asyncExecuteOnFailure(final Context context, final Throwable t, final String url){
	    new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    String errorMsg = "failed to load app-config from ["
                            + url + "], error msg: " + t.getMessage();
                    ALog.w(TAG, errorMsg);
                    remoteLoadBad(context);
                } catch (Exception e) {
                    ALog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
	/**
	 * Order matters: validation comes first, so an incomplete file changes nothing. Only a
	 * JSONException from the JSONObject constructor or checkValid stops the method before the
	 * write. The other parsers catch their own errors, so a validated config is cached even when
	 * some sections are missing.
	 */
	private static void remoteLoadGood(Context context, String result) {
		ArrayList<PromoApp> pas = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			boolean validation = checkValid(jsonObj);
			if(!validation){
				ALog.e(TAG, "Validation on remote config json failed.");
				return;
			}
			boolean ok = loadAd(context, jsonObj);
			if(ALog.Debugable){
				ALog.i(TAG, "parse remote json result:" + ok);
			}
			
			pas = parsePromoApps(jsonObj);
			parseTopAppsToNotify(context, jsonObj);
			parseLoadAdRelatedData(context, jsonObj);
			
		} catch (JSONException je) {
			je.printStackTrace();
			return;
		}
		// Reached only after the JSON parsed and passed validation, so the cached copy is always a
		// validated config.
		writeConfigToLocal(context, result);
		
		//not reload tag, just check if batch images are ready in local
		try {
			// pas may be null or partial when the promo array is missing or broken;
			// checkAndDownloadPromoImage skips a null list.
			checkAndDownloadPromoImage(context, pas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void remoteLoadBad(Context context) {
		ArrayList<PromoApp> pas = null;
		try {
			// Falls back to the promo apps from the locally cached config. If that throws, pas
			// stays null and no images are fetched.
			pas = PromoAppLoader.getValidatedPromoAppsFromLocalAppConfig(context, PromoApp.PA_App_Store_No_Specific, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//not reload tag, just check if batch images are ready in local
		try {
			checkAndDownloadPromoImage(context, pas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For each app the icon is checked first. The image is fetched only when its local name
	 * differs from the icon's, ignoring case, so a shared file is not requested twice.
	 */
	private static void checkAndDownloadPromoImage(Context context, ArrayList<PromoApp> pas){
		if(pas != null){
			for (PromoApp pa : pas) {
				FileUtil.checkAndDownloadFile(context, pa.mIconLocalName, pa.mIconUrl);
				if(!pa.mIconLocalName.equalsIgnoreCase(pa.mImageLocalName)){
					FileUtil.checkAndDownloadFile(context, pa.mImageLocalName, pa.mImageUrl);
				}
			}
		}
	}
	
	/**
	 * check the remote json is completed.
	 */
	private static boolean checkValid(JSONObject jsonObj) throws JSONException{
		boolean isValid = false;
		String cv_finish_v = jsonObj.getJSONObject(Config_Validation).getString(CV_Finish);
		// The config counts as complete only when the finish value is exactly "real_finish"; any
		// other value returns false.
		if(cv_finish_v != null && cv_finish_v.equals(CV_Finish_Value)){
			isValid = true;
		}
		
		return isValid;
	}
	
	/**
	 * Saves the admob ad values from the json to ConfigManager.
	 * NOTE: it does NOT load any app here.
	 *   
	 * @return always true
	 */
	private static boolean loadAd(Context context, JSONObject jsonObj) {
		try {
			JSONObject admobBannerJo = jsonObj.getJSONObject(ConfigManager.AD_TYPE_ADMOB_BANNER);
			String adBannerId = tryGetStringValueFromJsonObject(admobBannerJo, TAG_PUBLISHER_ID);
			String adBannerId_new1 = tryGetStringValueFromJsonObject(admobBannerJo, TAG_PUBLISHER_ID_NEW_1);
			// Falls back to false when the key is missing or not a boolean, so ads are then stored
			// as disabled.
			boolean adBannerEnable = tryGetBooleanValueFromJsonObject(admobBannerJo, TAG_PUBLISHER_ENABLE);
			
			// A null or blank primary banner id leaves the stored primary config untouched. The
			// new_1 id is still saved below, even when it is null.
			if(adBannerId == null || adBannerId.trim().equals("")){
			}else{
				ConfigManager.setAdmobBannerConfig(context, adBannerId, adBannerEnable);
			}
			ConfigManager.setAdmobBanner_New1_Config(context, adBannerId_new1, adBannerEnable);
			ALog.i(TAG, "The remote config admob_banner_id is - " + adBannerId + ", admob_banner_id_new_1 - " + adBannerId_new1 + ", enable - " + adBannerEnable);
		} catch (JSONException je) {
			je.printStackTrace();
			ALog.e(TAG, je.getLocalizedMessage());
		}
		
		try {
			JSONObject admobInterstitialJo = jsonObj.getJSONObject(ConfigManager.AD_TYPE_ADMOB_INTERSTITIAL);
			String adInterstitialId = tryGetStringValueFromJsonObject(admobInterstitialJo, TAG_PUBLISHER_ID);
			String adInterstitialId_new1 = tryGetStringValueFromJsonObject(admobInterstitialJo, TAG_PUBLISHER_ID_NEW_1);
			boolean adInterstitialEnable = tryGetBooleanValueFromJsonObject(admobInterstitialJo, TAG_PUBLISHER_ENABLE);
			
			if(adInterstitialId == null || adInterstitialId.trim().equals("")){
			}else{
				ConfigManager.setAdmobInterstitialConfig(context, adInterstitialId, adInterstitialEnable);
			}
			ConfigManager.setAdmobInterstitial_New1_Config(context, adInterstitialId_new1, adInterstitialEnable);
			ALog.i(TAG, "The remote config admob_interstitial_id is - " + adInterstitialId + ", admob_interstitial_id_new_1 - " + adInterstitialId_new1 + ", enable - " + adInterstitialEnable);
		} catch (JSONException je) {
			je.printStackTrace();
			ALog.e(TAG, je.getLocalizedMessage());
		}
		return true;
	}
	
	/**
	 * Returns null instead of throwing when the key is missing, which lets loadAd read each field
	 * on its own.
	 */
	private static String tryGetStringValueFromJsonObject(JSONObject jo, String key){
		String value = null;
		try {
			value = jo.getString(key);
		} catch (JSONException je) {
			je.printStackTrace();
			ALog.e(TAG, je.getLocalizedMessage());
		}
		return value;
	}
	/**
	 * Returns false when the key is missing or its value cannot be read as a boolean.
	 */
	private static boolean tryGetBooleanValueFromJsonObject(JSONObject jo, String key){
		boolean value = false;
		try {
			value = jo.getBoolean(key);
		} catch (JSONException je) {
			je.printStackTrace();
			ALog.e(TAG, je.getLocalizedMessage());
		}
		return value;
	}

	/**
	 * @return true if the top apps array was parsed and saved
	 */
	private static boolean parseTopAppsToNotify(Context context, JSONObject jsonObj) {
		boolean loadOk = false;
		try {
			String appsString = "";
			// A missing array or a bad element skips the save, so the previously stored list stays
			// in place, and the method returns false.
			JSONArray ja = jsonObj.getJSONArray(Tag_Top_Apps_To_Notify);
			String[] apps = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				apps[i] = ja.getString(i);
				if(ALog.Debugable){
					ALog.d(TAG, "top apps to notify, package:" + apps[i]);
				}
				// Each entry is added with a leading comma, so ["a","b"] is stored as ",a,b".
				appsString = appsString + "," + apps[i];
			}
			ConfigManager.setTopAppsToNotify(context, appsString);
			loadOk = true;
		} catch (JSONException e) {
			ALog.w(TAG, e.getMessage());
		}
		return loadOk;
	}
	
	/**
	 * Each of the four values is read and saved on its own, so one missing key does not block the
	 * others. The result is true only if all four succeeded.
	 */
	private static boolean parseLoadAdRelatedData(Context context, JSONObject rootJson) {
		boolean result = false;
		try {
			double intervalHouseAd = rootJson.getDouble(ConfigManager.TAG_Interval_House_Ad_In_Minutes);
			// The JSON double is narrowed to float before ConfigManager stores it.
			ConfigManager.setIntervalHouseAd(context, (float)intervalHouseAd);
			result = true;
		} catch (JSONException e) {
			ALog.e(TAG, e.getMessage());
			result = false;
		}
		try {
			double interval3rdPartyAd = rootJson.getDouble(ConfigManager.TAG_Interval_3rd_Party_Ad_In_Minutes);
			ConfigManager.setInterval3rdPartyAd(context, (float)interval3rdPartyAd);
			// The AND keeps an earlier failure: once result is false, a later success cannot set
			// it back to true.
			result = true && result;
		} catch (JSONException e) {
			ALog.e(TAG, e.getMessage());
			result = false;
		}
		try {
			boolean houseAdBubble2ndEnable = rootJson.getBoolean(ConfigManager.TAG_House_Ad_Bubble_2nd_Enable);
			ConfigManager.setHouseAdBubble2ndEnable(context, houseAdBubble2ndEnable);
			result = true && result;
		} catch (JSONException e) {
			ALog.e(TAG, e.getMessage());
			result = false;
		}
		try {
			boolean houseAdBannerEnable = rootJson.getBoolean(ConfigManager.TAG_House_Ad_Banner_Enable);
			ConfigManager.setHouseAdBannerEnable(context, houseAdBannerEnable);
			result = true && result;
		} catch (JSONException e) {
			ALog.e(TAG, e.getMessage());
			result = false;
		}
		
		return result;
	}

	/**
	 * @return a full list of {@link PromoApp} inside the local json file. It MIGHT return null (block error)
	 */
	public static ArrayList<PromoApp> getAllLocalPromoApps(Context context) {
		ArrayList<PromoApp> allPromoAppList = null;	
		try {
			String jsonString = readConfigFromLocal(context);
			if(jsonString == null){
				ALog.w(TAG, "ConfigLoader-->getAllLocalPromoApps(), no json file stored in local.");
			}else{
				JSONObject rootJson = new JSONObject(jsonString);
				allPromoAppList = parsePromoApps(rootJson);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			ALog.e(TAG, "ConfigLoader-->getAllLocalPromoApps(). Error - " + e.getMessage());
			allPromoAppList = null;
		}
		return allPromoAppList;
	}
	
	/**@return the parsed promo apps (only those parsed before an error), or null if there is no promo app array */
	private static ArrayList<PromoApp> parsePromoApps(JSONObject jsonObj) throws JSONException {
		ArrayList<PromoApp> pas = null;
		if(jsonObj == null){
			return pas;
		}
		
		// Errors are caught here, so the declared JSONException never leaves this method. If
		// element 2 of 5 fails, the list holds elements 0 and 1. If the array key is missing, the
		// result stays null.
		try {
			JSONArray ja = jsonObj.getJSONArray(Promo_Type_App_Array);
			pas = new ArrayList<PromoApp>(ja.length());
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				PromoApp pa = new PromoApp(jo);
				pas.add(pa);
				if(ALog.Debugable){
					ALog.d(TAG, "parsed promo app, name:" + pa.mName + ", package:" + pa.mPackage);
				}
			}
			
		} catch (JSONException e) {
			ALog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return pas;
	}
	
	private static boolean timeToLoadNext(){
		long passTime = System.currentTimeMillis() - lastLoadConfigTime;
		if(ALog.Debugable){
			ALog.d(TAG, "Check time pass -- Since last load json, time passed - " + passTime);
		}
		// Example: a previous load at 10000 ms and now 15000 ms gives 5000, below 6000, so the
		// load is skipped.
		return passTime >= LoadConfigTimeThreshold;
	}
	
	public static String readConfigFromLocal(Context context) {
		return FileUtil.readTextFileFromLocal(context, Local_App_Config_Json_File_Name);
	}
	
    private static void writeConfigToLocal(Context context, String jsonConfig) {
		if (ALog.Debugable) {
			ALog.d(TAG, "writing app config to local");
		}
		// Replaces the cached file that readConfigFromLocal and remoteLoadBad later read.
		FileUtil.writeTextFileToLocal(context, jsonConfig, Local_App_Config_Json_File_Name);
	}

}
