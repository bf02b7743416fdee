/*
 * Re-expresses a calendar's wall-clock date and time in another zone, producing a different
 * instant with the same displayed fields.
 */
package com.htc.tasklib;

import java.util.Calendar;
import java.util.TimeZone;

public class TimezoneSwitcher {
	// Returns a calendar in the local time zone with the same date and time fields;
	// the given calendar itself is returned when it already uses that zone.
	public static Calendar switchCalendarToLocalTimezone(Calendar calendar) {
		Calendar retCalendar = null;
		if (calendar != null) {
			TimeZone oldTimeZone = calendar.getTimeZone();
			if (!oldTimeZone.equals(TimeZone.getDefault())) {
				retCalendar = Calendar.getInstance();
				setCalendarDatetoAnotherCalendar(calendar, retCalendar);
			}else{
				retCalendar = calendar;
			}
		}

		return retCalendar;
	}

	/**
	 * Works like the local-time variant but targets UTC: null gives null, and a calendar already
	 * in UTC is returned as is, keeping its milliseconds. Example: 10:00:30 in a UTC+8 zone
	 * becomes 10:00:30 UTC, eight hours later as an instant.
	 */
	public static Calendar switchCalendarToUTCTimezone(Calendar calendar) {
		Calendar retCalendar = null;
		if (calendar != null) {
			TimeZone utcZone = TimeZone.getTimeZone("UTC");
			if (!calendar.getTimeZone().equals(utcZone)) {
				retCalendar = Calendar.getInstance(utcZone);
				setCalendarDatetoAnotherCalendar(calendar, retCalendar);
			}else{
				retCalendar = calendar;
			}
		}
		return retCalendar;
	}

	/**
	 * Copies year through second from origCalendar into toCalendar, zeroes milliseconds, and
	 * returns toCalendar itself.
	 */
	public static Calendar setCalendarDatetoAnotherCalendar(
			Calendar origCalendar, Calendar toCalendar) {
		int curYear = origCalendar.get(Calendar.YEAR);
		int curMonth = origCalendar.get(Calendar.MONTH);
		int curDay = origCalendar.get(Calendar.DAY_OF_MONTH);
		int curHour = origCalendar.get(Calendar.HOUR_OF_DAY);
		int curMinute = origCalendar.get(Calendar.MINUTE);
		int curSecond = origCalendar.get(Calendar.SECOND);

		toCalendar.set(Calendar.YEAR, curYear);
		toCalendar.set(Calendar.MONTH, curMonth);
		toCalendar.set(Calendar.DAY_OF_MONTH, curDay);
		toCalendar.set(Calendar.HOUR_OF_DAY, curHour);
		toCalendar.set(Calendar.MINUTE, curMinute);
		toCalendar.set(Calendar.SECOND, curSecond);
		toCalendar.set(Calendar.MILLISECOND, 0); // incase millisecond diff
		// Reading and then writing the time makes the calendar recompute all its fields from the
		// newly set ones, so the returned object is fully resolved.
		toCalendar.setTimeInMillis(toCalendar.getTimeInMillis());

		return toCalendar;

	}

}
