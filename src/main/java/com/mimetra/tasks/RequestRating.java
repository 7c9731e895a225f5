package com.mimetra.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mimetra.R;
import com.mimetra.util.ALog;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.PreferencesUtil;

/**
 * Counts app opens in preferences and pops up a rating dialog on chosen counts.
 */
public class RequestRating {
	static final String TAG = "RequestRating";

	/**
	 * Both counting methods share this key, so mixing them on one app mixes their counts.
	 */
	static final String TIMES_OPEN_APP = "times_open_app";
	public static final String APP_RATED = "app_rated";
	public static final String APP_RATED_Times = "rr_app_rated_times";
     
	static final int ALERT_COUNT_OPEN_APP = 3;
	static final int INIT_COUNT_OPEN_APP = 1;

	/**
	 * A threshold of 0 or less falls back to 3. The count starts at 1 and is raised before the
	 * check, so the first call stores 2; with threshold 3 the dialog shows at counts 3, 6, 9 while
	 * APP_RATED stays false.
	 */
	public static void handleRequestRate(int threshold2Rate, SharedPreferences prefs, final Activity act, String packageName) {
		if(threshold2Rate <= 0)
			threshold2Rate = ALERT_COUNT_OPEN_APP;

		boolean rated = prefs.getBoolean(APP_RATED, false);
		if (!rated) {
			int count = prefs.getInt(TIMES_OPEN_APP, INIT_COUNT_OPEN_APP);
			count++;
			prefs.edit().putInt(TIMES_OPEN_APP, count)
					.commit();
			if(ALog.Debugable)
				ALog.d(TAG, "times_open_app count: " + count);

			if (count >= threshold2Rate && count % threshold2Rate == 0) {
				popupRateDialog(act, prefs);
			}
		}
	}

	/**
	 * 
	 * @param act
	 * @param openTimesToFirstRate When it's openTimesToFirstRate times, to popup
	 *                             dialog to ask user to rate
	 * @param openTimesThresholdToRate When app is run openTimesThresholdToRate times,
	 *                                 begin to calculate to know whether to popup dialog to ask user to rate                                 
	 * @param openIntervalToRate If app launch times matches openIntervalTimesToRate
	 *                           after it's beyond openTimesThresholdToRate times, 
	 *                           popup dialog to ask user to rate
	 * @param rateTimesToStopAskingRating if user has rated rateTimesToStopAskingRating times, 
	 *                                         don't popup dialog to ask user to rate from then on                          
	 */
	public static void countOpenTimesAndAskToRateIfMatchSomeOpenCounts(Activity act, 
			int openTimesToFirstRate, int openTimesThresholdToRate, int openIntervalToRate, int rateTimesToStopAskingRating) {
		int rateTimes = getRateTimes(act);
		// Every Yes tap counts as one rating; asking stops once this limit is reached.
		if(rateTimes >= rateTimesToStopAskingRating) {
			if(ALog.Debugable)
				ALog.i(TAG, "Don't ask rating. Since the rate times is " + rateTimes);
			return;
		}
		
		// Read before incrementing, so checks use the previous count; the first call sees 1.
		int appOpenTimes = getAppOpenTimes(act);
		countAppOpenTime(act);
		// The two checks are independent: with first 15, threshold 10 and interval 5, count 15
		// shows the dialog twice. openIntervalToRate must be positive or the modulo throws.
		if(appOpenTimes == openTimesToFirstRate) {
			popupRateDialog(act, PreferencesUtil.getPermanentSettings(act));
		}
		if(appOpenTimes > openTimesThresholdToRate && appOpenTimes % openIntervalToRate == 0) {
			if(ALog.Debugable) 
				ALog.i(TAG, "app open times: " + appOpenTimes);
			popupRateDialog(act, PreferencesUtil.getPermanentSettings(act));
		}
	}

	private static void popupRateDialog(final Activity act, SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.rate_dialog_title);
		builder.setMessage(R.string.rate_content_2);

		builder.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				IntentUtil.go2MarketByPackageName(act, act.getPackageName());
				
				// Counted on tapping Yes, whether or not the user rates in the store.
				countRateTimes(act);
			}
		});
		builder.setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();
	}
	
	public static int getAppOpenTimes(Activity act) {
		int count = PreferencesUtil.getPermanentSettings(act).getInt(TIMES_OPEN_APP, INIT_COUNT_OPEN_APP);
		if(ALog.Debugable) 
			ALog.i(TAG, "times_open_app count: " + count);
		
		return count;
	}
	
	private static void countAppOpenTime(Activity act) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(act);
		int count = sp.getInt(TIMES_OPEN_APP, INIT_COUNT_OPEN_APP);
		sp.edit().putInt(TIMES_OPEN_APP, count + 1).commit();
	}
	
	private static int getRateTimes(Activity act) {
		return PreferencesUtil.getPermanentSettings(act).getInt(APP_RATED_Times, 0);
	}
	
	public static void countRateTimes(Activity act) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(act);
		int count = sp.getInt(APP_RATED_Times, 0);
		sp.edit().putInt(APP_RATED_Times, count + 1).commit();
	}
 
     
}
