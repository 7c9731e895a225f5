/*
 * Checks DaemonWorkService, DaemonTask and NotificationPlanner under Robolectric. One service run
 * records its work day, schedules two alarms and stops itself; the alarm aimed at AlarmReceiver
 * then posts the award notification. The other tests check which notification type DaemonTask
 * picks from the stored last award day, and how NotificationPlanner counts plan days from the
 * install day. State lives in PreferencesUtil's permanent settings, which the tests clear or write
 * directly.
 */
package com.mimetra.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mimetra.R;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.service.DaemonWorkService;
import com.mimetra.tasks.notification.NotificationPlanner;
import com.mimetra.util.DateUtil;
import com.mimetra.util.PreferencesUtil;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workServiceSchedulesTheAlarmsWhoseNotificationIsPosted() {
        ServiceController<DaemonWorkService> controller = Robolectric.buildService(DaemonWorkService.class);
        // Start flags 0 and start id 1; the service does its work within this single start
        // command.
        DaemonWorkService service = controller.create().startCommand(0, 1).get();
        // The service stops itself once its work is done, rather than staying started.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNotNull(PreferencesUtil.getPermanentSettings(app).getString(DaemonTask.TAG_Last_Work_Day_Daemon_Work_Service, null));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Exactly two alarms: one restarts the work service, and the other delivers the
        // notification.
        assertEquals(2, scheduled.size());
        Intent notify = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The two alarms are told apart by whether their pending intent starts a service; the
            // other alarm's intent is kept for delivery below.
            if (shadowOf(alarm.operation).isServiceIntent()) {
                assertEquals(DaemonWorkService.class.getName(), intent.getComponent().getClassName());
            } else {
                notify = intent;
            }
        }
        assertEquals(AlarmReceiver.class.getName(), notify.getComponent().getClassName());

        // Delivers the saved intent directly, as the alarm firing would.
        new AlarmReceiver().onReceive(app, notify);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the task type, so the award notification is looked up by
        // Task_Type_Notify_To_Award.
        Notification posted = shadowOf(nm).getNotification(DaemonTask.Task_Type_Notify_To_Award);
        assertNotNull(posted);
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                shadowOf(posted).getContentTitle().toString());
        assertEquals(app.getString(R.string.notify_to_award), shadowOf(posted).getContentText().toString());
        // Posting records the day, which the play-or-award choice reads on later days.
        assertNotNull(DaemonTask.getLastNotifyToPlayOrAwardDay(app));
    }

    @Test
    public void awardWhenNeverAwardedAndPlayWhenAwardedToday() {
        // With no award day stored, the award notification is chosen.
        assertEquals(DaemonTask.Task_Type_Notify_To_Award, DaemonTask.decideTaskTypeToPlayOrToAward(app));
        PreferencesUtil.getPermanentSettings(app).edit()
                .putString("last_award_day", DateUtil.getTodayDateStringInDetailFormat()).commit();
        assertEquals(DaemonTask.Task_Type_Notify_To_Play, DaemonTask.decideTaskTypeToPlayOrToAward(app));
    }

    @Test
    public void plannedDayCountsCalendarDatesAndNoneOnceThePlannedDaysArePast() {
        // Plan entries are day offsets from the install date.
        int[] planDays = {1, 2, 5, 8, 13, 18, 24, 30, 36, 42};
        String today = DateUtil.convertDateFromDetailFormatToDateFormat(DateUtil.getTodayDateStringInDetailFormat());
        // Installed late in the evening two dates ago: only one 24-hour span has passed.
        PreferencesUtil.getPermanentSettings(app).edit().clear().commit();
        // Installed at 23:59:59 two dates ago, so about one 24-hour span has passed but two
        // calendar dates have; the plan must count the dates.
        SettingsCommonUtil.setInstallAppDay(app, DateUtil.addDaysToDayAsString(today, false, -2) + " 23:59:59");
        long planned = NotificationPlanner.getPlanTimeToNotifyPlay(app, planDays);
        // The planned time falls on today or later, so an entry already due by date is not planned
        // in the past.
        assertTrue(DateUtil.convertMillisTimeToFormatedDateString(planned).compareTo(today) >= 0);

        PreferencesUtil.getPermanentSettings(app).edit().clear().commit();
        // Installed 50 days ago, beyond the last entry of 42, so no plan remains and -1 is
        // returned.
        SettingsCommonUtil.setInstallAppDay(app, DateUtil.addDaysToDayAsString(DateUtil.getTodayDateStringInDetailFormat(), true, -50));
        assertEquals(-1, NotificationPlanner.getPlanTimeToNotifyPlay(app, planDays));
    }
}
