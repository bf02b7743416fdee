/*
 * Stands in for HTC's calendar time-display helper
 * (com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils): formats dates and times
 * with android.text.format.DateUtils, in the 12- or 24-hour form last fetched from the system
 * settings by fetchSystemDateFormat.
 */
package com.htc.lib1.HtcCalendarFramework.util.calendar.tools;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

public class TimeDisplayUtils {
    private static boolean s24HourFormat = false;

    public static void fetchSystemDateFormat(Context context) {
        s24HourFormat = DateFormat.is24HourFormat(context);
    }

    /**
     * DateUtils.formatDateRange with the given DateUtils flags; times follow the fetched 12/24-hour
     * form unless the flags choose one.
     */
    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        if ((flags & (DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_24HOUR)) == 0)
            flags |= s24HourFormat ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
        return DateUtils.formatDateRange(context, startMillis, endMillis, flags);
    }
}
