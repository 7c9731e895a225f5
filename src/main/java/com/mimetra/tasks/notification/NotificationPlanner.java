/*
 * Works out the epoch-millisecond time for the next reminder, or -1 if none is due. It saves the
 * install time on the first call and counts the days since then. It takes the first plan entry not
 * yet passed and picks a random moment between 9:30 and 21:30 on that day, unless a notification
 * is already recorded for it. Debug builds do the same in minutes with a fixed plan.
 */
package com.mimetra.tasks.notification;

import android.content.Context;

import com.mimetra.content.ApplicationMetaInfo;
import com.mimetra.tasks.DaemonTask;
import com.mimetra.util.DateUtil;
import com.mimetra.util.SettingsCommonUtil;

public class NotificationPlanner {

    static final String TAG = "NotificationPlanner";

    public static long getPlanTimeToNotifyPlay(final Context context,
                                               final int[] _planDays) {
        int[] planDays = _planDays;
        // Debug builds ignore the caller's plan and treat each entry as minutes after install.
        if (ApplicationMetaInfo.isDebug(context)) {
            planDays = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        }

        String today = DateUtil.getTodayDateStringInDetailFormat();

        String installDay = SettingsCommonUtil.getInstallAppDay(context);
        int passedDay = 0;
        if (installDay == null) {
            SettingsCommonUtil.setInstallAppDay(context, today);
            installDay = today;
        } else {
            if (!ApplicationMetaInfo.isDebug(context)) {
                // Compares dates only, so the time of day is dropped: installed at 23:59 and
                // checked the next morning gives 1.
                passedDay = DateUtil.calculateDayDifferenceInDateFormat(DateUtil.convertDateFromDetailFormatToDateFormat(installDay),
                        DateUtil.convertDateFromDetailFormatToDateFormat(today));
            } else {
                passedDay = DateUtil.calculateMinutesDifference(installDay, today);
            }
            if (passedDay < 0)
                passedDay = 0;
        }

        int elapsedDayToNotify = -1;  // need to minus day from planDays array
        for (int i = 0; i < planDays.length; i++) {
            elapsedDayToNotify = planDays[i];

            // Entry N maps to offset N-1 from install; e.g. plan {3,7} with passedDay 4 skips 3
            // (offset 2, already past) and stops at 7 (offset 6). If no entry matches, the value
            // stays -1 and the method returns -1.
            if (passedDay <= --elapsedDayToNotify) {
                break;
            } else {
                elapsedDayToNotify = -1;
            }
        }

        long rtcToNotify = -1;
        if (elapsedDayToNotify != -1) {
            String lastRecordDayInDetail = DaemonTask.getLastNotifyToPlayOrAwardDay(context);

            if (!ApplicationMetaInfo.isDebug(context)) {
                String planDayStrInDetail = DateUtil.addDaysToDayAsString(installDay, true, elapsedDayToNotify);
                String planDayStr = DateUtil.convertDateFromDetailFormatToDateFormat(planDayStrInDetail);

                // A missing record becomes an empty string, which never equals a date, so the
                // reminder is planned.
                String lastRecordDay = lastRecordDayInDetail == null ? "" : DateUtil.convertDateFromDetailFormatToDateFormat(lastRecordDayInDetail);

                if (!lastRecordDay.equalsIgnoreCase(planDayStr)) {
                    String planDayBegin = planDayStr + " 9:30:00";
                    String planDayEnd = planDayStr + " 21:30:00";
                    rtcToNotify = DateUtil.randomTimeBetweenTwoDays(planDayBegin, planDayEnd);
                }
            } else {
                String planMinutesStrInDetail = DateUtil.addMinutesToDayAsString(installDay, elapsedDayToNotify);

                int minDiff = lastRecordDayInDetail == null ? 1 :
                        DateUtil.calculateMinutesDifference(lastRecordDayInDetail, planMinutesStrInDetail);
                if (lastRecordDayInDetail == null || minDiff > 0) {
                    String planDayBegin = planMinutesStrInDetail;
                    // The debug window is two minutes from the planned minute; a plan minute at or
                    // before the last recorded one leaves the result at -1.
                    String planDayEnd = DateUtil.addMinutesToDayAsString(planMinutesStrInDetail, 2);
                    rtcToNotify = DateUtil.randomTimeBetweenTwoDays(planDayBegin, planDayEnd);
                }
            }
        }

        return rtcToNotify;
    }
}
