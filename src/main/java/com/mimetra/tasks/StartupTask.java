/*
 * Runs application start-up. It saves today as the install day, initialises ApplicationMetaInfo,
 * starts app-config work, and sets up the popup ad with the configured delay type.
 * InitValidateException is logged and rethrown. Any other exception is logged and swallowed, so
 * start-up continues. The private helpers test whether 24 hours have passed since a stored time,
 * and they create and shut down a single-thread executor.
 */
package com.mimetra.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.ad.AdConfig;
import com.mimetra.ad.PopupAdHandler;
import com.mimetra.app.config.ConfigLoader;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.ALog;
import com.mimetra.util.DateUtil;
import com.mimetra.util.SettingsCommonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartupTask {
	static final String TAG = "StartupTask";
	static final String TAG_TIME_LATEST_UPDATE_PROMO = "time_latest_update_promo";
	static final String TAG_TIME_LATEST_CHECK_IN = "time_latest_check_in";
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day. The product fits in int before widening to
	 * long.
	 */
	static final long TIME_THRESHOLD_UPDATE_PROMO = 1000 * 60 * 60 * 24;
	static final long TIME_THRESHOLD_CHECK_IN = 1000 * 60 * 60 * 24;
	static final boolean toRequestRate = false;
	
	/**
	 * Created by prepareRes and shut down and cleared by release. release does nothing when this
	 * is null, so calling it twice is harmless.
	 */
	static ExecutorService threadPool;
	
	public static void init(Context context) {
		if(ALog.Debugable) {
			ALog.d(TAG, "StartupTask begin...");
		}
		try {			
			// record installed day
			SettingsCommonUtil.setInstallAppDay(context, DateUtil.getTodayDateStringInDetailFormat());
			ApplicationMetaInfo.init(context);
			
			ConfigLoader.startWorkOnAppConfig(context);
						
			PopupAdHandler.initPopupAd(context, AdConfig.getStartupLoadPopupAdDelayType(context));
		} catch (InitValidateException e) {
			ALog.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) {
			ALog.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			// Runs on success, on a swallowed exception and on the rethrow alike.
			ALog.d(TAG, "StartupTask end...");
		}
	}
    
    private static boolean needToCheckIn(SharedPreferences pref) {
    	boolean result = false;
    	// With no stored time the default is 0, so timePass equals the current epoch time and the
    	// result is true. A time stored 23 hours ago gives 82,800,000 < 86,400,000, so the result
    	// is false.
    	long markLaterTime = pref.getLong(TAG_TIME_LATEST_CHECK_IN, 0);
    	long timePass = System.currentTimeMillis() - markLaterTime;
    	ALog.d(TAG, "check in time interval: " + timePass);
    	if (timePass < TIME_THRESHOLD_CHECK_IN) {
    		result = false;
    	}
    	else {
    		result = true;
    	}
    	
    	return result;
    }

    private static boolean needToUpdatePromo(SharedPreferences pref) {
    	boolean result = false;
    	// Same rule as needToCheckIn, using the promo timestamp key.
    	long markLaterTime = pref.getLong(TAG_TIME_LATEST_UPDATE_PROMO, 0);
    	long timePass = System.currentTimeMillis() - markLaterTime;
    	ALog.d(TAG, "update promo time interval: " + timePass);
    	if (timePass < TIME_THRESHOLD_UPDATE_PROMO) {
    		result = false;
    	}
    	else {
    		result = true;
    	}
    	
    	return result;
    }
    
	private static void prepareRes() {
		// Each call assigns a new executor to the shared field; release is the matching shutdown.
		threadPool = Executors.newSingleThreadExecutor();
	}

	private static void release() {
		if(threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		
	}
}
