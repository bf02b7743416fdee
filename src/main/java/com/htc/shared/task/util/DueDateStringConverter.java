/*
 * Turns due timestamps into display text, and into string resource ids for overdue, today and
 * tomorrow. The static helpers format through TimeDisplayUtils and upper-case the result when
 * SharedConstants.isCaptalDateString holds. Each instance refreshes the shared static
 * SimpleDateFormat fields from the system date and 12/24-hour settings. getDueDateStringIdByOffset
 * is the common rule behind both getDueDateStringId and DateStrCache.getResId.
 */
package com.htc.shared.task.util;

import android.content.Context;
import android.provider.Settings;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.shared.task.SharedConstants;
import com.htc.task.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DueDateStringConverter {
	/* Convert offset to string id
	 *     -------------------------------
	 *    |    < 0h     |  overdue        |
	 * 0h |-------------|-----------------|
	 *    |    0~24h    |  today(u)       |
	 * 24h|-------------|-----------------|
	 *    |    24~48h   |  tomorrow(u)    |
	 *    |-------------|-----------------|
	 *    |   after 48h | No string id    |
	 */
    static public int getDueDateStringIdByOffset(long offset, Context context) {
        // The offset is in seconds. Examples: -1 gives overdue, 0 gives today, 90,000 gives
        // tomorrow, and 172,800 gives -1, which callers must treat as no label.
        final int LOCAL_STRING_ID_OVERDUE = R.string.due_overdue;
        // Today and tomorrow both switch to their _u resources in all-caps locales; overdue has
        // only one form.
        final int LOCAL_STRING_ID_TODAY = SharedConstants.isCaptalDateString(context) ? R.string.tm_today_u : R.string.local_tm_today;
        final int LOCAL_STRING_ID_TOMORROW = SharedConstants.isCaptalDateString(context) ? R.string.tm_tomorrow_u : R.string.local_tm_tomorrow;

        if (offset < 0) {
            return LOCAL_STRING_ID_OVERDUE;
        } else if (offset < 86400L) {
            return LOCAL_STRING_ID_TODAY;
        } else if (offset < 172800L) {
            return LOCAL_STRING_ID_TOMORROW;
        }

        return -1;
    }

    /**
     * Current time in seconds from TimezoneUtil.getCurrentDateInUTC, refreshed on each
     * getDueDateStringId call.
     */
    int mTodayTS = 0;
    /**
     * These are public mutable statics. The static block sets default patterns, and every
     * constructor call may replace them for all users.
     */
    static public SimpleDateFormat FULL_DATE_FORMATER = null;
    static public SimpleDateFormat SHORT_DATE_FORMATER = null;
    static public SimpleDateFormat TIME_FORMATER = null;

    static {
        FULL_DATE_FORMATER = (SimpleDateFormat) SimpleDateFormat.getInstance();
        FULL_DATE_FORMATER.applyPattern("MM/dd/yyyy HH:mm");
        SHORT_DATE_FORMATER = (SimpleDateFormat) SimpleDateFormat.getInstance();
        SHORT_DATE_FORMATER.applyPattern("MM/dd/yyyy");
        TIME_FORMATER = (SimpleDateFormat) SimpleDateFormat.getInstance();
        TIME_FORMATER.applyPattern("hh:mm a");
    }

    public DueDateStringConverter(Context context) {
        Calendar now = TimezoneUtil.getCurrentDateInUTC();
        mTodayTS = (int) (now.getTimeInMillis() / 1000);

        String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        String time_12_24 = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // The formatters are replaced only when both settings exist; otherwise the previous
        // patterns stay.
        if(dateFormat != null && time_12_24 != null)
        {
            // The system date-format setting is used directly as the SimpleDateFormat pattern.
            SHORT_DATE_FORMATER = new SimpleDateFormat(Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT));

            // Any value other than "24", ignoring case, selects the 12-hour patterns with an AM/PM
            // marker.
            if(Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24).equalsIgnoreCase("24")){
                TIME_FORMATER = new SimpleDateFormat("HH:mm");
                FULL_DATE_FORMATER = new SimpleDateFormat(Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT) + " HH:mm");
            }else{
                TIME_FORMATER = new SimpleDateFormat("hh:mm a");
                FULL_DATE_FORMATER = new SimpleDateFormat(Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT) + " hh:mm a");
            }
        }
    }

    public int getDueDateStringId(long ts, Context context) {
        Calendar now = TimezoneUtil.getCurrentDateInUTC();
        mTodayTS = (int) (now.getTimeInMillis() / 1000L);
        // ts must be in seconds, the same unit as mTodayTS.
        final long offset = (ts - mTodayTS);

        return getDueDateStringIdByOffset(offset, context);
    }

    static public String convertTimeToString(long ts, Context context)
    {
        TimeDisplayUtils.fetchSystemDateFormat(context);
        String str = "";
        // flag 1: time only
        str = new StringBuilder(str).append(" ").append(TimeDisplayUtils.formatDateRange(context, ts, ts, 1)).toString();
        if (SharedConstants.isCaptalDateString(context)) {
            str = str.toUpperCase();
        }
        return str;
    }

    static public String convertReminderTimeToString(long ts, boolean showTime, Context context) {
        // The overload below subtracts TimezoneUtil.getCurrentTimezoneOffset again, evaluated at
        // the shifted time. The two adjustments therefore cancel whenever both calls return the
        // same offset.
        return convertTimeToString(ts + TimezoneUtil.getCurrentTimezoneOffset(ts), showTime, context);
    }

    static public String convertTimeToString(final long ts, boolean showTime, Context context)
    {
        TimeDisplayUtils.fetchSystemDateFormat(context);

        // convert ts to current time zone
        final long currentTimeForThisTs = ts - TimezoneUtil.getCurrentTimezoneOffset(ts);

        String str = "";
        // flag 16: date only, flag 1: time only
        int formatFlag = 16;
        str = TimeDisplayUtils.formatDateRange(context, currentTimeForThisTs, currentTimeForThisTs, formatFlag);

        // With showTime, the time is appended after one space, giving date text, a space, then
        // time text.
        if (showTime) {
            str = new StringBuilder(str).append(" ").append(TimeDisplayUtils.formatDateRange(context, currentTimeForThisTs, currentTimeForThisTs, 1)).toString();
        }
        // Upper-casing runs last, so it covers both the date and the appended time.
        if (SharedConstants.isCaptalDateString(context)) {
            str = str.toUpperCase();
        }
        return str;
    }
}
