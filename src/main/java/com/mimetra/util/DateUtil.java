package com.mimetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * All strings use "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" in the default time zone. Each call builds
 * its own SimpleDateFormat, so no formatter state is shared between calls.
 */
public class DateUtil {

    static final String TAG = "DateUtil";

    public static String getCurrentTimeString() {
        Date myDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(myDate);
    }

    private static String getTodayDateString() {
        Date myDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(myDate);
    }

    public static String getTodayDateStringInDetailFormat() {
        Date myDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(myDate);
    }

    /**
     * Example: "2014-01-02 12:00:00" becomes "2014-01-02". Unparseable input throws
     * IllegalArgumentException.
     */
    public static String convertDateFromDetailFormatToDateFormat(final String strInDayDetails) {
        SimpleDateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = detailFormat.parse(strInDayDetails);
            return dateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * 返回两个日期之间相隔的天数，正值表示date2在date1的未来
     * @param date1 早期（过去）的
     * @param date2 较晚（未来）的
     * @return  the diff days, if date2 later than date1, positive value
     * */

    public static int calculateDayDifference(final long date1, final long date2) {
        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero: 47 hours gives 1 and -47 hours gives -1.
        return (int)((date2 - date1) / (MILLIS_IN_DAY));
    }

    /**
     * 带hh:mm:ss的精确到包括时间在内的之间的日期差
     * @param date1 format: yyyy-MM-dd HH:mm:ss
     * @param date2 format: yyyy-MM-dd HH:mm:ss
     * @return the day difference between date1 and date2, positive if date2 is later than date1
     */
    public static int calculateDayDifference(final String date1, final String date2) {

        final String pattern = "yyyy-MM-dd HH:mm:ss";

        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        long startTime;
        long endTime;
        SimpleDateFormat format = new SimpleDateFormat(pattern); //年月日时分秒

        try {
            Date d1 = format.parse(date1); //开始时间
            Date d2 = format.parse(date2); //结束时间
            startTime = d1.getTime();
            endTime = d2.getTime();

        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }

        // Counts whole 24-hour spans, not calendar dates. "2014-01-01 23:00:00" to "2014-01-02
        // 01:00:00" gives 0. A local day that is 23 hours long also counts as 0.
        return (int)((endTime - startTime) / (MILLIS_IN_DAY));
    }

    /**
     * 精确到年月日之间的日期差
     */
    public static int calculateDayDifferenceInDateFormat(final String date1, final String date2) {

        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        long startTime;
        long endTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //年月日

        try {
            Date d1 = format.parse(date1); //开始时间
            Date d2 = format.parse(date2); //结束时间
            startTime = d1.getTime();
            endTime = d2.getTime();

        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }

        // Both values are local midnights, so this counts calendar days, subject to the same
        // 24-hour truncation.
        return (int)((endTime - startTime) / (MILLIS_IN_DAY));
    }

    /**
     * @param date1 format:yyyy-MM-dd HH:mm:ss, 早期（过去）的
     * @param date2 format:yyyy-MM-dd HH:mm:ss, 较晚（未来）的
     * @return the minutes difference between date1 and date2, positive if date2 is later than date1
     */
    public static int calculateMinutesDifference(final String date1, final String date2) {

        final int MILLIS_IN_MINUTES = 1000 * 60;
        long startTime;
        long endTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //年月日时分秒

        try {
            Date d1 = format.parse(date1); //开始时间
            Date d2 = format.parse(date2); //结束时间
            startTime = d1.getTime();
            endTime = d2.getTime();

        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }

        // Seconds are truncated toward zero: 90 seconds gives 1 and -90 seconds gives -1.
        return (int)((endTime - startTime) / (MILLIS_IN_MINUTES));
    }


    /**
     * @param dateBegin format:yyyy-MM-dd HH:mm:ss
     * @param dateEnd format:yyyy-MM-dd HH:mm:ss
     * @return the random milliseconds between dateBegin and dateEnd
     */
    public static long randomTimeBetweenTwoDays(final String dateBegin, final String dateEnd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long beginMillis;
        int randomOffset;
        try {
            Date d1 = format.parse(dateBegin); //开始时间
            Date d2 = format.parse(dateEnd); //结束时间
            beginMillis = d1.getTime();

            long endMillis = d2.getTime();
            // dateEnd must be later than dateBegin, because nextInt throws
            // IllegalArgumentException for a range of 0 or less. A 9:30 to 21:30 window is
            // 43,200,000 ms.
            int rangeMillis = (int)(endMillis - beginMillis);

            Random random = new Random();
            randomOffset = random.nextInt(rangeMillis);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }


        // The result lies in [dateBegin, dateEnd).
        return beginMillis + randomOffset;
    }

    public static String convertMillisTimeToFormatedDateString(final long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(millis));
    }

    /**
     *
     * @param day the day format in "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"
     * @param timeStampFormat the day format, e.g. 2014-01-02 12:00:00 if true
     * @param addDays the days will be added
     * @return add the days from "day"
     */
    public static String addDaysToDayAsString(final String day, final boolean timeStampFormat, int addDays) {
        String pattern;
        if (timeStampFormat)
            pattern = "yyyy-MM-dd HH:mm:ss";
        else
            pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar myDate = Calendar.getInstance();
        try {
            myDate.setTime(sdf.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }

        myDate.add(Calendar.DAY_OF_MONTH, addDays);
        return sdf.format(myDate.getTime());
    }

    /**
     *
     * @param day the day format in "yyyy-MM-dd HH:mm:ss"
     * @param addMinutes the minutes will be added
     * @return add the minutes from "day"
     */
    public static String addMinutesToDayAsString(final String day, int addMinutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar myDate = Calendar.getInstance();
        try {
            myDate.setTime(sdf.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }

        // Carries into hour and day: "2014-01-01 23:59:00" plus 2 gives "2014-01-02 00:01:00".
        myDate.add(Calendar.MINUTE, addMinutes);
        return sdf.format(myDate.getTime());
    }
}
