/*
 * Base class for daemon tasks, plus shared constants and helpers. runTask calls the subclass's
 * runTaskIfEligible only when isEligibleDoNotification allows it. The task type ids double as
 * notification ids and PendingIntent request codes. The static helpers store and read the last run
 * and notify days in the permanent SharedPreferences, each saved as today's detail-format date
 * string. decideTaskTypeToPlayOrToAward picks an award or play notification from the last award
 * day.
 */
package com.mimetra.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.app.config.ConfigManager;
import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.util.DateUtil;
import com.mimetra.util.PreferencesUtil;
import com.mimetra.util.SettingsCommonUtil;

public abstract class DaemonTask {
	static final String TAG = "DaemonTask";

	/**
	 * Preference keys for the last-day strings written by the record* methods below.
	 */
	static final String TAG_Last_Work_Day_Daemon_Work_Service = "last_work_day_dws";
	static final String TAG_Last_Notify_ToPlay_Or_ToAward_Day = "last_notify_to_play_or_award_day";
	static final String TAG_Last_Notify_ToUpdate_Day = "last_notify_to_update_day";
	
	public static final String Calling_From_Activity = "activity";
	public static final String Calling_From_Receiver = "receiver";
	public static final String Calling_From_Service = "service";
    
	public static final int Task_Type_Daemon_Work_Everyday = 4;
    public static final int Task_Type_Notify_To_Play = 1;
    public static final int Task_Type_Notify_To_Award = 2;
    public static final int Task_Type_Notify_To_Update = 3;
	
	/**
	 * Appended to the package name by getTaskTypeTag, giving a per-package extra key.
	 * Tag_Plan_Alarm_Time is used unprefixed.
	 */
	private static final String Tag_Task_Type = ".daemontask.task.type";
	public static final String Tag_Plan_Alarm_Time = ".daemontask.plan.alarm.time";
	
	public static final boolean isDebuggable = false;
	
	/**
	 * The method is package-private, so only subclasses in com.mimetra.tasks can implement it.
	 */
	abstract void runTaskIfEligible(Context context, String callingFrom);
	
	/**
	 * Returns true unconditionally, so runTask always goes on to runTaskIfEligible.
	 */
	protected final boolean isEligibleDoNotification(Context context) {
		return true;
	}
	
	public final void runTask(Context context, String callingFrom) {
		if(this.isEligibleDoNotification(context)) {
			this.runTaskIfEligible(context, callingFrom);
		}
	}
	
	/**
	 * Matches the package name against a comma-separated config list, ignoring case but not
	 * trimming entries. With "a.b, c.d", the entry " c.d" keeps its leading space and never
	 * matches "c.d". A null list gives false.
	 */
	protected final boolean isMeTopAppsToNotify(Context context) {
		boolean yes = false;
		String apps = ConfigManager.getTopAppsToNotify(context);
		
		if(apps != null) {
			String[] appPackages = apps.split(",");
			for(String appPackage : appPackages) {
				if(appPackage.equalsIgnoreCase(context.getPackageName())) {
					yes = true;
					break;
				}
			}
			return yes;
		}
		else {
			return yes;
		}
	}
	
	public static final String getTaskTypeTag(Context context) {
		return context.getPackageName() + Tag_Task_Type;
	}

	/**
	 * An empty last award day means no award yet, so award (2) is chosen. Otherwise a day
	 * difference above 0 chooses award, and a difference of 0 or less chooses play (1).
	 */
	public static final int decideTaskTypeToPlayOrToAward(Context context) {
    	int taskType = -1;
		String lastAwardDay = SettingsCommonUtil.getLastAwardDay(context);
		if(lastAwardDay != null && lastAwardDay.equalsIgnoreCase("")) {
			taskType = DaemonTask.Task_Type_Notify_To_Award;
		}
		else {
			String today = DateUtil.getTodayDateStringInDetailFormat();
			int dd = DateUtil.calculateDayDifference(lastAwardDay, today);
			
			if(dd > 0) {
				taskType = DaemonTask.Task_Type_Notify_To_Award;
			}
			else {
				taskType = DaemonTask.Task_Type_Notify_To_Play;
			}
		}
		return taskType;
	}

	/**
	 * commit() writes the value synchronously before returning.
	 */
	public static void recordLastDaemonWorkServiceWorkDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		sp.edit().putString(TAG_Last_Work_Day_Daemon_Work_Service, DateUtil.getTodayDateStringInDetailFormat()).commit();
	}

	/**
	 * 
	 * @param context
	 * @param callingFrom
	 * @return if no work day is recorded yet, 1 when called from the receiver, else 0;
	 *         otherwise the difference between the last working day and today
	 *         (minutes in debug, days in release), or 1 if that difference is negative
	 */
	protected static int compareTodayWithLastDaemonWorkServiceWorkDay(Context context, String callingFrom) {
		int result = 0;
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		String lastWorkDay = sp.getString(TAG_Last_Work_Day_Daemon_Work_Service, null);
		
		if(lastWorkDay == null) {
			// With no record, a call from the receiver returns 1, so the service is scheduled
			// period milliseconds from now. Any other caller gets 0, which defers the service to
			// tomorrow.
			if(callingFrom.equalsIgnoreCase(DaemonTask.Calling_From_Receiver)) {
				result = 1;
			}
			else {
				result = 0;
			}
		}
		else {
			String today = DateUtil.getTodayDateStringInDetailFormat();
			if(ApplicationMetaInfo.isDebug(context)) {
				// Debug builds measure in minutes so that the daily cycle can be exercised
				// quickly.
				result = DateUtil.calculateMinutesDifference(lastWorkDay, today);
			}
			else {
				result = DateUtil.calculateDayDifferenceInDateFormat(lastWorkDay, today);
			}
			
			// A negative difference means the stored day is later than now. The stored day is
			// reset to today, so the next comparison starts from a valid point.
			if(result < 0) {
				recordLastDaemonWorkServiceWorkDay(context);
				result = 1;
			}
		}
		
		return result;
	}
	
	public static void recordLastNotifyToPlayOrAwardDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		sp.edit().putString(TAG_Last_Notify_ToPlay_Or_ToAward_Day, DateUtil.getTodayDateStringInDetailFormat()).commit();
	}

	/**
	 * Returns null if no play or award notification has been recorded yet.
	 */
	public static String getLastNotifyToPlayOrAwardDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		return sp.getString(TAG_Last_Notify_ToPlay_Or_ToAward_Day, null);
	}
	
	public static void recordLastNotifyToUpdateDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		sp.edit().putString(TAG_Last_Notify_ToUpdate_Day, DateUtil.getTodayDateStringInDetailFormat()).commit();
	}

	/**
	 * Returns null if no update notification has been recorded yet.
	 */
	public static String getLastNotifyToUpdateDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		return sp.getString(TAG_Last_Notify_ToUpdate_Day, null);
	}
	
	/**
	 * Callback for a type to fill in its notification data from a Context.
	 */
	public interface SetupNotificationInfo {
		public void setupNotificationInfo(Context context);
	}

}
