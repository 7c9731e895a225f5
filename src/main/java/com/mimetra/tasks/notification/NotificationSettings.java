/*
 * Builds notification content from the app's own manifest data and string resources. It also keeps
 * a running count of notifications in the permanent preferences.
 */
package com.mimetra.tasks.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.mimetra.R;
import com.mimetra.tasks.DaemonTask;
import com.mimetra.util.PreferencesUtil;

public class NotificationSettings {
	static final String TAG = "NotificationSettings";

	static final String TAG_Notify_Times = "notify_times";

	/**
	 * The app's icon for both icons (-1 when it has none), its label as title, and the text of the
	 * task type.
	 */
	public static NotificationInfo getNotificationInfo(int taskType, Context context) {
		NotificationInfo ni = new NotificationInfo();
		ApplicationInfo ai = context.getApplicationInfo();
		// An icon of 0 means the manifest gives none, so both icons keep their -1 default.
		if (ai.icon != 0) {
			ni.mSmallIcon = ai.icon;
			ni.mLargeIcon = ai.icon;
		}
		ni.mTitle = context.getPackageManager().getApplicationLabel(ai).toString();
		// Any task type other than award and update gets the play text, so a new type falls
		// through to it.
		if (taskType == DaemonTask.Task_Type_Notify_To_Award) {
			ni.mText = context.getString(R.string.notify_to_award);
		} else if (taskType == DaemonTask.Task_Type_Notify_To_Update) {
			ni.mText = context.getString(R.string.notify_to_update);
		} else {
			ni.mText = context.getString(R.string.notify_to_play);
		}
		return ni;
	}

	/**
	 * Counts the notifications shown.
	 */
	public static void recordNotifyTimes(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentSettings(context);
		// Reads the count, adds one and writes it back. An absent count starts at 0, so the first
		// call stores 1, and a stored 4 becomes 5.
		sp.edit().putInt(TAG_Notify_Times, sp.getInt(TAG_Notify_Times, 0) + 1).commit();
	}
}
