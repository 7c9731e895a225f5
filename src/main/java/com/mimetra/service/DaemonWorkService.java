/*
 * Runs one round of daemon work for each start command, on the main thread, then asks to stop.
 */
package com.mimetra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mimetra.tasks.DaemonComplexTask;
import com.mimetra.tasks.DaemonTask;

/**
 * Started by DaemonComplexTask's alarm: records the work day, schedules the next work and
 * notification, and stops.
 */
public class DaemonWorkService extends Service {
	static final String TAG = "DaemonWorkService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work day is recorded before the task runs, so it is stored even if the task throws.
		DaemonTask.recordLastDaemonWorkServiceWorkDay(this);
		new DaemonComplexTask(this).runTask(this, DaemonTask.Calling_From_Service);
		// START_NOT_STICKY means the system does not restart this service if the process is
		// killed, so the next run depends on the next schedule.
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; only started use works.
		return null;
	}
}
