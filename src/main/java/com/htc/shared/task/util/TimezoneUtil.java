package com.htc.shared.task.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.htc.shared.task.SharedConstants;
import com.htc.tasklib.TimezoneSwitcher;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimezoneUtil {

    private static final String TAG = "TimezoneUtil";

    public static Calendar switchCalendarToLocalTimezone(Calendar oldCalendar ) {
        return TimezoneSwitcher.switchCalendarToLocalTimezone(oldCalendar);
    }

    public static Calendar switchCalendarToUTCTimezone(Calendar oldCalendar) {
        return TimezoneSwitcher.switchCalendarToUTCTimezone(oldCalendar);
    }

    /**
     * Shifts the instant itself rather than the zone, using the default zone's offset at the
     * original instant, daylight time included. For example, in a zone at UTC+8 an instant tms
     * becomes tms + 28,800,000 when adjusting to the device and tms - 28,800,000 otherwise. The
     * result is a new Calendar in the default zone, and a null input yields null.
     */
    public static Calendar offsetTimezoneBetweenDeviceAndUTC(Calendar calendar, boolean adjustToDeviceTimezone) {
        Calendar newCalendar;
        if(null == calendar) {
            newCalendar = null;
        } else {
            newCalendar = Calendar.getInstance();
            long tms = calendar.getTimeInMillis();
            if(adjustToDeviceTimezone) {
                newCalendar.setTimeInMillis(tms + TimeZone.getDefault().getOffset(tms));
            } else {
                newCalendar.setTimeInMillis(tms - TimeZone.getDefault().getOffset(tms));
            }
        }
        return newCalendar;
    }

    /**
     * Returns milliseconds east of UTC for the default zone at the given instant, or at the
     * current instant when the argument is null.
     */
    public static int getCurrentTimezoneOffset(Long timeInMillisec) {
        TimeZone currentTZ = TimeZone.getDefault();
        int offset;
        if(null == timeInMillisec){
            offset = currentTZ.getOffset(Calendar.getInstance().getTimeInMillis());
        } else {
            offset = currentTZ.getOffset(timeInMillisec.longValue());
        }
        return offset;
    }

    public static boolean isNowInDST() {
        Date now = new Date(Calendar.getInstance().getTimeInMillis());
        return TimeZone.getDefault().inDaylightTime(now);
    }

	/**
	 * Rewrites dates for every task whose account type differs from the one excluded in each WHERE
	 * clause, setting each local column to its UTC column plus the offset in seconds. The quoted
	 * number is converted to a numeric value by SQLite arithmetic. DateCompleted has no UTC
	 * column, so it is shifted from its own current value. The return value is the offset in
	 * hours: +8h gives 28,800,000 ms, then 28800 s, then 8.0.
	 */
	public static float offsetDueDateByDeviceTimezone(SQLiteDatabase db) {
		// Integer division truncates to whole seconds before the value is formatted.
		int offsetInSec = getCurrentTimezoneOffset(null)/1000;
		// Locale.US keeps the digits ASCII for the SQL text.
		String offsetInSecStr = String.format(Locale.US, "%d", offsetInSec );
		db.execSQL( "UPDATE TodoTask SET DueDate=UTCDueDate+'"+offsetInSecStr+"' WHERE AccountId IN (SELECT _id FROM Account WHERE accountType != 'com.google') AND UTCDueDate IS NOT NULL;" );
		db.execSQL( "UPDATE TodoTask SET StartDate=UTCStartDate+'"+offsetInSecStr+"' WHERE AccountId IN (SELECT _id FROM Account WHERE accountType != 'com.google') AND UTCStartDate IS NOT NULL;" );
		db.execSQL( "UPDATE TodoTask SET _recur_start_date=UTCDueDate+'"+offsetInSecStr+"' WHERE AccountId IN (SELECT _id FROM Account WHERE accountType != 'com.google') AND UTCDueDate IS NOT NULL AND _recur_start_date IS NOT NULL;" );
		db.execSQL( "UPDATE TodoTask SET DateCompleted=DateCompleted+'"+offsetInSecStr+"' WHERE AccountId IN (SELECT _id FROM Account WHERE accountType != 'com.google') AND DateCompleted IS NOT NULL;" );

		if(SharedConstants._DEBUG) {
			Log.d(TAG, "Offset DueDate, StartDate, _recur_start_date, DateCompleted by "+offsetInSec);
		}

		return (float)offsetInSec/3600.0f;
	}

    /**
     * Applies the same shift as the SQL writer, but only to keys present in the ContentValues. A
     * local column is set only when its UTC source key is also present, non-null and non-zero. A
     * UTCDueDate of 0 therefore leaves DueDate and _recur_start_date as given. _recur_start_date
     * is derived from UTCDueDate, not from a UTC column of its own.
     */
    public static void offsetDateByDeviceTimezone(ContentValues values) {
        long tzOffset = getCurrentTimezoneOffset(null)/1000;

        if(values.containsKey("DueDate") && values.containsKey("UTCDueDate") ) {
            Long originDuedate = values.getAsLong("UTCDueDate");
            if(null != originDuedate && 0L != originDuedate.longValue()) {
                values.put("DueDate", originDuedate.longValue()+tzOffset);
            }
        }
        if(values.containsKey("StartDate") && values.containsKey("UTCStartDate") ) {
            Long originStartdate = values.getAsLong("UTCStartDate");
            if(null != originStartdate && 0L != originStartdate.longValue()) {
                values.put("StartDate", originStartdate.longValue()+tzOffset);
            }
        }
        if(values.containsKey("_recur_start_date") && values.containsKey("UTCDueDate") ) {
            Long originDuedate = values.getAsLong("UTCDueDate");
            if(null != originDuedate && 0L != originDuedate.longValue()) {
                values.put("_recur_start_date", originDuedate.longValue()+tzOffset);
            }
        }
    }

    /**
     * Midnight of today in the default zone; removeCalendarTime mutates cal in place.
     */
    public static Calendar getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        removeCalendarTime(cal);
        cal.setTimeInMillis(cal.getTimeInMillis());
        return cal;
    }

    public static Calendar getCurrentDateInUTC() {
        return switchCalendarToUTCTimezone(getCurrentDate());
    }

    /**
     * Zeroes the time fields of the given Calendar and returns that same object. Reading
     * getTimeInMillis makes the Calendar recompute its instant from the cleared fields.
     */
    public static Calendar removeCalendarTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeInMillis(cal.getTimeInMillis());
        return cal;
    }

    /**
     * Keeps the instant and changes only the zone, so the field values are recomputed for the new
     * zone. If either argument is null, cal is returned untouched.
     */
    public static Calendar setTimeZoneAndNotChangeTIMS(Calendar cal, TimeZone timeZone) {
        if (null != cal && null != timeZone) {
            long tms = cal.getTimeInMillis();
            cal.setTimeZone(timeZone);
            cal.setTimeInMillis(tms);
        }
        return cal;
    }

    /**
     * DAY_OF_YEAR + 1 relies on the default lenient Calendar, so Dec 31 rolls over to Jan 1 of the
     * next year.
     */
    public static Calendar getTomorrowCalendarInUTC() {
        Calendar tomorrow = getCurrentDate();
        tomorrow.set(Calendar.DAY_OF_YEAR, tomorrow.get(Calendar.DAY_OF_YEAR) + 1);
        return switchCalendarToUTCTimezone(tomorrow);
    }

    public static Calendar getCalendarInstanceWithUTC() {
        return switchCalendarToUTCTimezone(Calendar.getInstance());
    }
}
