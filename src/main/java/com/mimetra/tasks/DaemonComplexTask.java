/*
 * Schedules the daily DaemonWorkService run and a play-or-award notification alarm that
 * AlarmReceiver handles. runTaskIfEligible stores the AlarmManager in alarmMgr before either
 * scheduling helper runs, because both use it. The service's start time depends on
 * compareTodayWithLastDaemonWorkServiceWorkDay: 0 defers the run to a random time the next day,
 * and any other value runs it after period milliseconds. The notification plan uses one of two
 * elapsed-day tables, chosen by whether this package is listed as a top app.
 */
package com.mimetra.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.service.DaemonWorkService;
import com.mimetra.tasks.notification.NotificationPlanner;
import com.mimetra.util.DateUtil;

public class DaemonComplexTask extends DaemonTask {
	static final String TAG = "DaemonComplexTask";

	/**
	 * The field is static, so the constructor's debug reset to 0 applies to every later instance
	 * in the process. Nothing shown sets it back.
	 */
	static long period = 20000;
	
	private AlarmManager alarmMgr;

	/**
	 * Day offsets passed to NotificationPlanner. Top apps get ten entries; other apps get a
	 * sparser list of seven.
	 */
	static final int[] planElapsedDayToNotify = new int[] {1, 2, 5, 8, 13, 18, 24, 30, 36, 42};
	static final int[] planElapsedDayToNotifyForNotTopApp = new int[] {1, 3, 8, 14, 20, 26, 32};

	public DaemonComplexTask(Context context) {
		if(ApplicationMetaInfo.isDebug(context)) {
			period = 0;
		}
	}
	
	@Override
	protected void runTaskIfEligible(Context context, String callingFrom) {
		// This must be assigned before toScheduleDws and toScheduleNotify, which call
		// alarmMgr.set.
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		toScheduleDws(context, callingFrom);
		
		// In release builds, notifications and config download run only for service callers. Debug
		// builds run them for every caller.
		if(!ApplicationMetaInfo.isDebug(context)) { // release version
			if(callingFrom == DaemonTask.Calling_From_Service) {
				toScheduleNotify(context);
				toDownloadAppConfig(context);
			}
		}
		else {
			toScheduleNotify(context);
			toDownloadAppConfig(context);
		}
	}
	
	private void toScheduleDws(Context context, String callingFrom) {
		int compare = compareTodayWithLastDaemonWorkServiceWorkDay(context, callingFrom);
		long timeToLaunchDws = getDayToLaunchDaemonWorkService(context, compare);

		Intent intent = new Intent().setClass(context, DaemonWorkService.class);
		intent.putExtra(getTaskTypeTag(context), DaemonTask.Task_Type_Daemon_Work_Everyday);
		intent.putExtra(Tag_Plan_Alarm_Time, DateUtil.convertMillisTimeToFormatedDateString(timeToLaunchDws));	
		
		// The fixed request code 4 and FLAG_UPDATE_CURRENT give the same PendingIntent on each
		// call. set() therefore replaces the pending work-service alarm instead of adding a second
		// one.
		PendingIntent pi = PendingIntent.getService(context, Task_Type_Daemon_Work_Everyday, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// RTC alarms do not wake the device; a due alarm is delivered at the next wake-up.
		alarmMgr.set(AlarmManager.RTC, timeToLaunchDws, pi);
	}
	
	private void toScheduleNotify(Context context) {
    	long rtcToNotify = NotificationPlanner.getPlanTimeToNotifyPlay(context, getPlanElapsedDaysToNotify(context));
    	// -1 means the planner found no day to notify, so no alarm is set.
    	if(rtcToNotify != -1) {

    		int taskType = decideTaskTypeToPlayOrToAward(context);

    		Intent intent = new Intent().setClass(context, AlarmReceiver.class);
    		intent.putExtra(getTaskTypeTag(context), taskType);
    		intent.putExtra(Tag_Plan_Alarm_Time, DateUtil.convertMillisTimeToFormatedDateString(rtcToNotify));
    		
    		// The request code is the task type, so play (1) and award (2) alarms are separate
    		// PendingIntents. Scheduling one leaves a pending alarm of the other type in place.
    		PendingIntent pi = PendingIntent.getBroadcast(context, taskType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		alarmMgr.set(AlarmManager.RTC, rtcToNotify, pi);
    	}
	}
	
	private void toDownloadAppConfig(Context context) {
	}

	/**
	 * In release, todayOrTomorrow 0 picks a random moment between 09:30:00 and 21:30:00 tomorrow.
	 * Any other value gives now plus period, for example 20000 ms. Debug builds pick a random time
	 * one to two minutes from now.
	 */
	private static long getDayToLaunchDaemonWorkService(Context context, int todayOrTomorrow) {
		String dayToLaunch = DateUtil.getTodayDateStringInDetailFormat();
		long time;
		if(!ApplicationMetaInfo.isDebug(context)) {
			if(todayOrTomorrow == 0) {
				// The date is reduced to date-only format before a day is added, so appending a
				// clock time forms a complete timestamp.
				dayToLaunch = DateUtil.addDaysToDayAsString(DateUtil.convertDateFromDetailFormatToDateFormat(dayToLaunch), false, 1);
				String planDayBegin = dayToLaunch + " 09:30:00";
				String planDayEnd = dayToLaunch + " 21:30:00";
				time = DateUtil.randomTimeBetweenTwoDays(planDayBegin, planDayEnd);
			}
			else {
				time = System.currentTimeMillis() + DaemonComplexTask.period;
			}
		}
		else { // debug version
			String planDayBegin = DateUtil.addMinutesToDayAsString(dayToLaunch, 1);
			String planDayEnd = DateUtil.addMinutesToDayAsString(dayToLaunch, 2);
			time = DateUtil.randomTimeBetweenTwoDays(planDayBegin, planDayEnd);
		}
		
		return time;
	}
	
	private int[] getPlanElapsedDaysToNotify(Context context) {
		return isMeTopAppsToNotify(context) ? planElapsedDayToNotify : planElapsedDayToNotifyForNotTopApp;
	}
}
