/*
 * Turns an alarm broadcast into a status-bar notification. The task type is read from the extras
 * under the package-prefixed key from DaemonTask.getTaskTypeTag, so the sender must use the same
 * key. A play or award type is decided again when the alarm arrives. The notification uses the
 * task type as its id and opens the package's MainActivity. Once it is posted, the matching
 * last-notify day is saved through DaemonTask.
 */
package com.mimetra.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.tasks.DaemonTask;
import com.mimetra.tasks.notification.NotificationInfo;
import com.mimetra.tasks.notification.NotificationSettings;

public class AlarmReceiver extends BroadcastReceiver {
	static final String TAG = "AlarmReceiver";

	
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent != null) {
    		Bundle b = intent.getExtras();
    		if(b != null) {
    			b.getString(DaemonTask.Tag_Plan_Alarm_Time);
    		}
    	}

    	Bundle bundle = intent.getExtras();
        // If the extra is missing, the type is -1, which matches none of the branches below.
        int taskType = bundle.getInt(DaemonTask.getTaskTypeTag(context), -1);
        
        // The choice made at scheduling time may be stale. For example, an alarm set as
        // Notify_To_Play (1) is posted as Notify_To_Award (2) if the last award day is now at
        // least one day before today.
        if(taskType == DaemonTask.Task_Type_Notify_To_Play || taskType == DaemonTask.Task_Type_Notify_To_Award) {
        	taskType = DaemonTask.decideTaskTypeToPlayOrToAward(context);
        }
        
        showNotification(context, taskType);
    }	

	private void showNotification (Context context, final int taskType) {
		// Debug builds count each notification before it is built.
		if(ApplicationMetaInfo.isDebug(context)) {
			NotificationSettings.recordNotifyTimes(context);
		}

		// The icon, title and text all come from the task type, so every type passed here needs an
		// entry in NotificationSettings.
		NotificationInfo ni = NotificationSettings.getNotificationInfo(taskType, context);
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(context)
			    .setSmallIcon(ni.mSmallIcon)
			    .setContentTitle(ni.mTitle)
			    .setContentText(ni.mText);

		// Create an explicit intent for an Activity in your app
		Intent resultIntent = new Intent().setClassName(context, context.getPackageName() + ".MainActivity");

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent. This intent carries no extras, so replacing it changes nothing.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		
		// Gets an instance of the NotificationManager service
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotifyMgr.notify(taskType, mBuilder.build());
		
		// The day is saved only after notify(). Any other type, including -1, saves nothing.
		if(taskType == DaemonTask.Task_Type_Notify_To_Play || taskType == DaemonTask.Task_Type_Notify_To_Award) {
			DaemonTask.recordLastNotifyToPlayOrAwardDay(context);
		}
		else if(taskType == DaemonTask.Task_Type_Notify_To_Update) {
			DaemonTask.recordLastNotifyToUpdateDay(context);
		}
	}
}
