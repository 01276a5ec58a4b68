/*
 * Formats times for display in three ways. One is a relative "ago" label from an elapsed interval.
 * Another is a chat label that shows the time only, "yesterday", month-day, or a full date
 * depending on how far back the timestamp lies. The last is a clock time that follows the system
 * 12/24-hour setting and the locale from LanguageHelper. The labels come from string resources
 * filled in with String.format.
 */
package com.braranor.pixy.common.util;

import android.content.Context;
import android.provider.Settings;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Format time for display.
 */
public class TimeFormatter {

    /**
     * Format a relative time.
     * @param interval time interval(milliseconds)
     * @return  the formatted string
     */
    public static String formatRelativeTime(long interval){
        String ret;
        // Thresholds are strict. Anything up to 60000 ms, including zero and negative values,
        // gives the one-minute label. Exactly 3600000 ms still falls to the minutes label with
        // "60". Counts are truncated: 5.5 hours gives "5", and 3.5 days gives "3".
        if (interval > 60 * 1000){
            if (interval > 60 * 60 * 1000){
                if (interval < 2 * 60 * 60 * 1000) {
                    ret = ApplicationHelper.getContext().getString(R.string.moments_hour_ago);
                    ret = String.format(ret, "1");
                } else if (interval < 24 * 60 * 60 * 1000) {
                    ret = ApplicationHelper.getContext().getString(R.string.moments_hours_ago);
                    ret = String.format(ret, "" + (interval / (60 * 60 * 1000)));
                } else if (interval < 2 * 24 * 60 * 60 * 1000) {
                    ret = ApplicationHelper.getContext().getString(R.string.moments_day_ago);
                    ret = String.format(ret, "1");
                } else {
                    ret = ApplicationHelper.getContext().getString(R.string.moments_days_ago);
                    ret = String.format(ret, "" + (interval / (24 * 60 * 60 * 1000)));
                }
            }else{
                ret = ApplicationHelper.getContext().getString(R.string.moments_mins_ago);
                ret = String.format(ret, "" + (interval / (60 * 1000)));
            }
        } else {
            ret = ApplicationHelper.getContext().getString(R.string.moments_min_ago);
            ret = String.format(ret, "1");
        }
        return ret;
    }

    public static String formatChatTime(Context context, long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        boolean isDifferentYear = false;
        if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            isDifferentYear = true;
        }
        // a different year always falls through to the full date
        int dayDiff = isDifferentYear ? -1 : now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        switch (dayDiff) {
            case 0:
                return (new SimpleDateFormat("HH:mm")).format(timestamp);
            case 1:
                return context.getString(R.string.zarlla_common_time_yesterday,
                        (new SimpleDateFormat("HH:mm")).format(timestamp));
            default:
                if (isDifferentYear) {
                    return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(timestamp);
                } else {
                    return (new SimpleDateFormat("MM-dd HH:mm")).format(timestamp);
                }
        }
    }

    public static boolean is24HourFormat(Context context) {
        // Returns true only when the system setting is exactly "24"; a null or "12" value means
        // 12-hour.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(timeFormat)) {
            return true;
        }
        return false;
    }

    public static String formatClockTime(Context context, long timestamp) {
        Date date = new Date(timestamp);
        // For example, 14:05 shows as "14:05" in 24-hour mode and as "2:05 PM" in 12-hour mode
        // with an English locale. The AM/PM marker text follows the locale.
        boolean is24Hour = is24HourFormat(context);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a",
                LanguageHelper.getInstance().getLocale());
        String timeText = simpleDateFormat.format(date);
        return timeText;
    }
}
