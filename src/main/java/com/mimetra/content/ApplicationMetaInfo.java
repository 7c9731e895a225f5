/*
 * Reads the app's manifest meta-data and some device facts once into static fields. It then checks
 * that the declared ad activities, the Google Play Services setup, the notification icons and the
 * broadcast receivers agree with those flags, and answers feature queries from the cached values.
 * init must run before any getter is trusted: until it succeeds, the fields keep their declared
 * defaults and HasInit stays false, so a later call retries. Several ad getters combine the
 * manifest flag with ConfigManager's remote setting by OR, so either source can turn a feature on.
 * Validation failures surface from init as InitValidateException.
 */
package com.mimetra.content;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.mimetra.app.config.ConfigLoader;
import com.mimetra.app.config.ConfigManager;
import com.mimetra.tasks.DaemonTask;
import com.mimetra.tasks.InitValidateException;
import com.mimetra.tasks.notification.NotificationInfo;
import com.mimetra.tasks.notification.NotificationSettings;
import com.mimetra.util.ALog;

import java.util.TimeZone;

/*
 * Wrapper class for MetaData of ApplicationInfo where is the place configured in AndroidManifest file 
 */
public class ApplicationMetaInfo
{
	final static String TAG = "ApplicationMetaInfo";

	// App Info
	public static String AppId;
	public static int AppVersionCode;
	public static String AppVersionName;
	public static String AppTimezone;
	public static String AppLang;
	public static String CountryTel;
	public static String CountryLocale;
	/**
	 * Stays -1 when the manifest lacks the Play Services version meta-data;
	 * validateConditionsForGooglePlayServices treats -1 as missing.
	 */
	public static int GoolePlayGmsVersion;
	public static String AndroidId;
	public static String PlatformVersion;
	public static String PlatformSever;
	public static String ErrorReportSeverApp_1;
	public static String ErrorReportSeverApp_2;
	public static String DefaultAdUrl;
	public static String AdWhirlKey;
	public static boolean ShowDebugInfo;

	private static final String STORE_URL_GOOGLE = "market://details?id=";
	private static final String STORE_URL_AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=";

	private static final String WEB_STORE_URL_GOOGLE = "http://play.google.com/store/apps/details?id=";

	private static final String TAG_APP_ID = "app_id";
	private static final String TAG_IS_DEBUG = "is_debug";
	private static final String TAG_SHOW_DEBUG_INFO = "show_debug_info";
	private static final String TAG_IS_AD_BANNER_CONFIGURABLE = "is_ad_banner_configurable";
	private static final String TAG_IS_AD_BANNER_ENABLE = "is_ad_banner_enable";
	private static final String TAG_IS_AMAZON_APP = "is_amazon_app";
	private static final String TAG_IS_AD_INTERSTITIAL_ENABLE = "is_ad_interstitial_enable";

	private static final String TAG_IS_HOUSE_BANNER_AD_ENABLE = "is_house_banner_ad_enable";
	private static final String TAG_IS_HOUSE_POPUP_AD_ENABLE = "is_house_popup_ad_enable";
	private static final String TAG_IS_HOUSE_AD_Bubble_2nd_ENABLE = "is_house_ad_bubble_2nd_enable";
	private static final String TAG_IS_AWARD_RATE_ENABLE = "is_award_rate_enable";
	private static final String TAG_QUIZ_STAGE_MODE = "quiz_stage_mode";

	private static final String TAG_IS_Support_GooglePlay_Services = "is_support_googleplay_services";
	private static final String TAG_GooglePlay_Services_GMS_Version = "com.google.android.gms.version";

	private static final String TAG_Daemon_Task_Type = "daemon_task_type";
	public static final int TAG_Daemon_Task_Type_None = 0;
	public static final int TAG_Daemon_Task_Type_Simple = 1;
	public static final int TAG_Daemon_Task_Type_Complex = 2;

	/**
	 * The Is* flags hold these declared defaults only until init runs; Bundle.getBoolean returns
	 * false for an absent key, so after init a missing manifest entry means false even where the
	 * default here is true.
	 */
	private static boolean IsAmazonApp = false;
	private static boolean IsAdInterstitialEnable = true;
	private static boolean IsAdBannerConfigurable = false;
	private static boolean IsAdBannerEnable = false;

	private static boolean IsHouseBannerAdEnable = true;
	private static boolean IsHousePopupAdEnable = true;
	private static boolean IsHouseAdBubble2ndEnable = false;
	private static boolean IsQuizStageMode = false;
	private static boolean IsAwardRateEnable = false;

	private static boolean IsSupportGooglePlayServices = false;
	private static boolean IsDebug = false;
	/**
	 * Cached result of the API level check in init; read by isAdBannerEnable and by
	 * isAndroidLaterThanGingerBread(Context).
	 */
	private static boolean isAndroidLaterThanGingerBread = false;

	/**
	 * Holds one of the three TAG_Daemon_Task_Type values; an absent key leaves None, which makes
	 * validateIfNotificationInfoSet skip its checks.
	 */
	private static int DaemonTaskType = TAG_Daemon_Task_Type_None;

	/**
	 * Set only after every read and validation step in init has succeeded, so a failed init is
	 * attempted again on the next call.
	 */
	public static boolean HasInit = false;

	public static final String TAG_PLATFORM_VERSION = "platform_version";
	public static final String TAG_PLATFORM_SEVER = "platform_sever";
	public static final String TAG_ERROR_SEVER_APP_1 = "error_report_sever_app_1";
	public static final String TAG_ERROR_SEVER_APP_2 = "error_report_sever_app_2";
	public static final String TAG_DEFAULT_AD_URL = "default_ad_url";
	public static final String TAG_ADWHIRL_KEY = "ADWHIRL_KEY";

	public static final String TAG_Promo_App_Pop_Type_Activity_Name = "promo_popup_type_activity_name";
	public static final String TAG_Promo_App_Pop_Type_Popup_Interval = "promo_popup_type_popup_interval";

	public static final String TAG_Promo_App_Pop_Type_Activity_Name_2 = "promo_popup_type_activity_name_2";
	public static final String TAG_Promo_App_Pop_Type_Popup_Interval_2 = "promo_popup_type_popup_interval_2";

	public static void init(Context appContext)
	{
		// Once init has succeeded, repeated calls do nothing.
		if (!HasInit)
		{
			// GINGERBREAD is API level 9; the cached flag feeds the ad banner gate and the
			// class-loading check in validation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) // Android 2.3
			{
				isAndroidLaterThanGingerBread = true;
			}
			else
			{
				isAndroidLaterThanGingerBread = false;
			}

			try
			{
				ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares no meta-data; the first getString
				// then throws, and the generic catch turns that into InitValidateException.
				Bundle bundle = ai.metaData;
				AppId = bundle.getString(TAG_APP_ID);
				IsDebug = bundle.getBoolean(TAG_IS_DEBUG);
				ShowDebugInfo = bundle.getBoolean(TAG_SHOW_DEBUG_INFO);
				// Set before validation so that the validators' debug logging already follows the
				// manifest flag.
				ALog.Debugable = ShowDebugInfo;
				IsAdInterstitialEnable = bundle.getBoolean(TAG_IS_AD_INTERSTITIAL_ENABLE);
				IsAdBannerEnable = bundle.getBoolean(TAG_IS_AD_BANNER_ENABLE);
				IsAdBannerConfigurable = bundle.getBoolean(TAG_IS_AD_BANNER_CONFIGURABLE);
				IsAmazonApp = bundle.getBoolean(TAG_IS_AMAZON_APP);
				IsHouseBannerAdEnable = bundle.getBoolean(TAG_IS_HOUSE_BANNER_AD_ENABLE);
				IsHousePopupAdEnable = bundle.getBoolean(TAG_IS_HOUSE_POPUP_AD_ENABLE);
				IsHouseAdBubble2ndEnable = bundle.getBoolean(TAG_IS_HOUSE_AD_Bubble_2nd_ENABLE);
				IsAwardRateEnable = bundle.getBoolean(TAG_IS_AWARD_RATE_ENABLE);
				IsSupportGooglePlayServices = bundle.getBoolean(TAG_IS_Support_GooglePlay_Services);
				GoolePlayGmsVersion = bundle.getInt(TAG_GooglePlay_Services_GMS_Version, -1);
				DaemonTaskType = bundle.getInt(TAG_Daemon_Task_Type, TAG_Daemon_Task_Type_None);
				IsQuizStageMode = bundle.getBoolean(TAG_QUIZ_STAGE_MODE);
				PlatformVersion = bundle.getString(TAG_PLATFORM_VERSION);
				PlatformSever = bundle.getString(TAG_PLATFORM_SEVER);
				ErrorReportSeverApp_1 = bundle.getString(TAG_ERROR_SEVER_APP_1);
				ErrorReportSeverApp_2 = bundle.getString(TAG_ERROR_SEVER_APP_2);
				DefaultAdUrl = bundle.getString(TAG_DEFAULT_AD_URL);

				AndroidId = android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				AppVersionCode = appContext.getPackageManager().getPackageInfo(appContext.getApplicationInfo().packageName, PackageManager.GET_META_DATA).versionCode;
				AppVersionName = appContext.getPackageManager().getPackageInfo(appContext.getApplicationInfo().packageName, PackageManager.GET_META_DATA).versionName;
				CountryLocale = appContext.getResources().getConfiguration().locale.getCountry();
				// Country ISO is from SIM card
				TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
				CountryTel = tm.getSimCountryIso();
				AppLang = appContext.getResources().getConfiguration().locale.getLanguage();
				AppTimezone = TimeZone.getDefault().getID();

				// Must run after all the flags above are read, because the validators consult
				// IsDebug, IsAmazonApp, the Play Services flags, DaemonTaskType and the cached API
				// level flag.
				validateConfig(appContext);

				// Logging setup comes after validation, so a validation failure leaves ALog.init
				// uncalled.
				ALog.init(appContext);
				HasInit = true;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// A missing own package is only logged: init returns normally with HasInit still
				// false.
				e.printStackTrace();
				ALog.e(TAG, e.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ALog.e(TAG, e.getMessage());
				// Any other failure, including an InitValidateException from validation, is
				// rethrown as a new InitValidateException that carries only the message, and
				// HasInit remains false.
				throw new InitValidateException(e.getMessage());
			}
		}
	}

	/**
	 * The context argument is not read; returns the manifest is_debug value, which is false before
	 * init.
	 */
	static public boolean isDebug(Context context)
	{
		return IsDebug;
	}

	/************************** Start ********** Validation Logic *********************/

	private static void validateConfig(Context appContext)
	{
		// The checks run in this order and the first one that fails throws, so the later checks
		// are not reached.
		validateIfAdmobVersionMatchesApiLevel(appContext);

		validateConditionsForGooglePlayServices(appContext);

		validateIfNotificationInfoSet(appContext);

		validateReceiverExist(appContext);

		// In release builds the remote config postfix must not end in "test"; any postfix with
		// that ending makes init fail.
		if (!IsDebug)
		{
			// Postfix of the remote app config file
			if (ConfigLoader.Remote_App_Config_Postfix.endsWith("test"))
			{
				throw new InitValidateException("ConfigLoader.Remote_App_Config_Postfix is end with 'test', which is not valid.");
			}
		}

	}

	/**
	 * Scans the declared activities for the ad activity of the wrong SDK: with Play Services
	 * support the legacy com.google.ads name is forbidden, and without it the gms name is. A match
	 * throws unless isAmazonApp is true; because isSupportGooglePlayServices is false for Amazon
	 * builds, they are checked against the gms name but never rejected.
	 */
	private static void validateIfAdmobVersionMatchesApiLevel(Context appContext)
	{
		String activityname = "";
		boolean isSupportGooglePlayServices = isSupportGooglePlayServices();
		if (isSupportGooglePlayServices)
		{
			activityname = "com.google.ads.AdActivity";

		}
		else
		{
			activityname = "com.google.android.gms.ads.AdActivity";
		}

		PackageManager packageManager = appContext.getPackageManager();
		String actName = "";
		PackageInfo info;
		try
		{
			info = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			for (ActivityInfo tmpInfo : info.activities)
			{
				actName = tmpInfo.name;
				if (ALog.Debugable)
				{
					ALog.d(TAG, "Activity name - " + actName + ", " + tmpInfo.packageName);
				}
				// The match ignores case; for example, with support on, a manifest entry
				// com.google.ads.AdActivity in a non-Amazon build throws.
				if (actName.equalsIgnoreCase(activityname))
				{
					if (!isAmazonApp())
					{
						throw new InitValidateException("Admob Interstitial Activity is " + activityname
								+ " which is wrong since isSupportGooglePlayServices - " + isSupportGooglePlayServices);
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package info cannot be read, a warning is logged and the check passes.
			e.printStackTrace();
			ALog.w(TAG, e.getMessage());
		}

	}

	/**
	 * Picks the ad activity class the build should contain and makes sure it loads. The gms class
	 * is chosen when Play Services is supported, which also requires the version meta-data, or for
	 * Amazon builds; the legacy class is chosen otherwise.
	 */
	private static void validateConditionsForGooglePlayServices(Context appContext)
	{
		String classToLoad;
		boolean isSupportGooglePlayServices = isSupportGooglePlayServices();
		if (isSupportGooglePlayServices)
		{
			if (GoolePlayGmsVersion == -1)
			{
				throw new InitValidateException("isSupportGooglePlayServices is true, but GoolePlayGmsVersion 'com.google.android.gms.version' has not been set!");
			}
			classToLoad = "com.google.android.gms.ads.AdActivity";
		}
		else
		{
			if (isAmazonApp())
			{
				classToLoad = "com.google.android.gms.ads.AdActivity";
			}
			else
			{
				classToLoad = "com.google.ads.AdActivity";
			}
		}

		if (ALog.Debugable)
		{
			ALog.d(TAG, "isSupportGooglePlayServices - " + isSupportGooglePlayServices + ", isAmazonApp - " + isAmazonApp() + ", classToLoad - " + classToLoad);
		}

		// Class loading is enforced only where ads can run: on API 9 and up, or below it when
		// AppConfig enables ads for this app. Otherwise the check is skipped.
		if (isAndroidLaterThanGingerBread(appContext) || AppConfig.isAdEnableBelowJellybeanForThisApp(appContext))
		{
			try
			{
				Class.forName(classToLoad);
			}
			catch (ClassNotFoundException ex)
			{
				ex.printStackTrace();
				// A class that cannot be loaded means the ad SDK on the classpath does not match
				// the manifest flags, so init fails.
				throw new InitValidateException("isSupportGooglePlayServices is " + isSupportGooglePlayServices + ", but can NOT load class - " + classToLoad);

			}
		}
		else
		{
			if (ALog.Debugable)
			{
				ALog.d(TAG, "Api level is below Gingerbread, ad is disable for this app, so we will not validate Activity class.");
			}
		}
	}

	/**
	 * Only a daemon task type other than None needs notifications. Both the To_Play and To_Award
	 * entries must then have their large and small icons set, where -1 marks an unset icon.
	 */
	private static void validateIfNotificationInfoSet(Context context)
	{
		if (getDaemonTaskType() == ApplicationMetaInfo.TAG_Daemon_Task_Type_None)
		{
			return;
		}

		NotificationInfo toPlay = NotificationSettings.getNotificationInfo(DaemonTask.Task_Type_Notify_To_Play,
				context);
		if (toPlay.mLargeIcon == -1 || toPlay.mSmallIcon == -1)
		{
			throw new InitValidateException("To_Play notification info has not been set!");
		}

		NotificationInfo toAward = NotificationSettings.getNotificationInfo(DaemonTask.Task_Type_Notify_To_Award,
				context);
		if (toAward.mLargeIcon == -1 || toAward.mSmallIcon == -1)
		{
			throw new InitValidateException("To_Award notification info has not been set!");
		}

	}

	/**
	 * Loads every receiver class declared in the manifest by name, so that a declared receiver
	 * without a matching class fails init.
	 */
	private static void validateReceiverExist(Context context)
	{
		// Receiver name check
		PackageManager packageManager = context.getPackageManager();
		String recvName = "";
		PackageInfo info;
		try
		{
			info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			// An app with no receivers is accepted and only logged.
			if (info != null && info.receivers != null)
			{
				for (ActivityInfo recv : info.receivers)
				{
					recvName = recv.name;
					if (ALog.Debugable)
					{
						ALog.i(TAG, "Receiver name - " + recvName + ", " + recv.packageName);
					}
					try
					{
						Class.forName(recvName);
					}
					catch (ClassNotFoundException ce)
					{
						ALog.e(TAG, "ClassNotFound - " + ce.getMessage());
						ce.printStackTrace();
						throw new InitValidateException(ce.getMessage());
					}
				}
			}
			else
			{
				ALog.i(TAG, "There's no Receiver on this app");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// As in the activity check, package info that cannot be read is logged and not treated
			// as a failure.
			e.printStackTrace();
			ALog.w(TAG, e.getMessage());
		}

	}

	/************************** End ******************************************/

	static public boolean isAdBannerConfigurable()
	{
		return IsAdBannerConfigurable;
	}

	static public boolean isAdInterstitialEnable(Context appContext)
	{
		// The manifest flag OR the remote ConfigManager flag: either one enables interstitials.
		// The manifest value is false before init.
		boolean result = IsAdInterstitialEnable || ConfigManager.isAdmobInterstitialEnable(appContext);
		if (ALog.Debugable)
			ALog.i(TAG, "IsAdInterstitialEnable - " + result);
		return result;
	}

	/**
	 * From API 9 up, the banner is on when the manifest or the remote config enables it; below API
	 * 9, AppConfig must also allow ads for this app. For example, on API 8 with the manifest flag
	 * true but AppConfig false, the result is false. Before init the cached level flag is false,
	 * so the lower branch is taken.
	 */
	static public boolean isAdBannerEnable(Context appContext)
	{
		boolean result = true;
		if (isAndroidLaterThanGingerBread)
		{
			result = IsAdBannerEnable || ConfigManager.isAdmobBannerEnable(appContext);
			if (ALog.Debugable)
				ALog.i(TAG, "isAdBannerEnable - " + result + ", api level >=9");
		}
		else
		{
			result = AppConfig.isAdEnableBelowJellybeanForThisApp(appContext) && (IsAdBannerEnable || ConfigManager.isAdmobBannerEnable(appContext));
			if (ALog.Debugable)
			{
				ALog.i(TAG, "isAdBannerEnable - " + result + ", api level < 9");
			}
		}
		return result;
	}

	static public boolean isHouseBannerAdEnable(Context appContext)
	{
		boolean result = IsHouseBannerAdEnable || ConfigManager.isHouseAdBannerEnable(appContext);
		if (ALog.Debugable)
			ALog.i(TAG, "isHouseBannerAdEnable - " + result);
		return result;
	}

	static public boolean isHousePopupAdEnable()
	{
		return IsHousePopupAdEnable;
	}

	static public boolean isHouseAdBubble2ndEnable(Context appContext)
	{
		boolean enableInConfig = ConfigManager.isHouseAdBubble2ndEnable(appContext);
		if (ALog.Debugable)
			ALog.d(TAG, "isHouseAdBubble2ndEnable(), enable in config - " + enableInConfig + ", enable in manifest.xml - " + IsHouseAdBubble2ndEnable);
		// Same OR rule as the other ad getters, with the remote value read first.
		return (enableInConfig || IsHouseAdBubble2ndEnable);
	}

	static public boolean isAmazonApp()
	{
		return IsAmazonApp;
	}

	static public boolean isAwardRateEnable()
	{
		return IsAwardRateEnable;
	}

	/**
	 * True only when the manifest enables Play Services, the device runs API 9 or later, and the
	 * build is not marked Amazon. It reads the live SDK level rather than the cached flag.
	 */
	static public boolean isSupportGooglePlayServices()
	{
		return IsSupportGooglePlayServices && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && !isAmazonApp();
	}

	static public int getDaemonTaskType()
	{
		return DaemonTaskType;
	}

	/**
	 * Reports true when the lowercased device manufacturer contains "amazon"; a null manufacturer
	 * or model gives false.
	 */
	static public boolean isOnKindleFire()
	{
		boolean isOnKindleFire = false;
		String manf = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (ALog.Debugable)
		{
			ALog.d(TAG, "android build manufacturer = " + manf + ", model = " + model);
		}
		if (manf != null && model != null)
		{
			manf = manf.toLowerCase();
			model = model.toLowerCase();
			if (manf.indexOf("amazon") != -1)
			{
				isOnKindleFire = true;
			}
			else
			{
				isOnKindleFire = false;
			}
		}

		if (ALog.Debugable)
		{
			ALog.d(TAG, "isOnKindleFire = " + isOnKindleFire);
		}
		return isOnKindleFire;
	}

	static public boolean isQuizStageMode(Context context)
	{
		return IsQuizStageMode;
	}

	/**
	 * Prefix for the native store link: the Amazon URL for Amazon builds and the market: scheme
	 * otherwise. Both end in the query parameter that takes the package name.
	 */
	static public String getMarketLinkPrefix()
	{
		return isAmazonApp() ? STORE_URL_AMAZON : STORE_URL_GOOGLE;
	}

	static public String getWebMarketLinkPrefix()
	{
		// Web variant of the link; Amazon builds get the same URL from both getters.
		return isAmazonApp() ? STORE_URL_AMAZON : WEB_STORE_URL_GOOGLE;
	}

	/**
	 * Tags the store and the device. For example, appName "Quiz" and AppVersionName "1.2" for an
	 * Amazon build on other hardware give "Feedback on Quiz - (1.2) - [AMZ,OD]". AppVersionName
	 * prints as null before init.
	 */
	static public String getFeedbackTitle(String appName)
	{
		String amz_google = isAmazonApp() ? "AMZ" : "GGP";
		String kf_comon = isOnKindleFire() ? "KF" : "OD";
		return "Feedback on " + appName + " - (" + AppVersionName + ") - [" + amz_google + "," + kf_comon + "]";
	}

	/**
	 * Reads the version code directly, so it works without init; returns 0 if the package lookup
	 * fails.
	 */
	static public int getManifestVersionCode(Context appContext)
	{
		int versionCode = 0;
		try
		{
			versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionCode;
	}

	/**
	 * Inclusive comparison: SDK 9 with apiLevel 9 gives true.
	 */
	static public boolean isAndroidLaterThanApiLevel(int apiLevel)
	{
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * Returns the value cached by init, so it is false before init; the context is not read.
	 */
	static public boolean isAndroidLaterThanGingerBread(Context appContext)
	{
		return isAndroidLaterThanGingerBread;
	}
}
