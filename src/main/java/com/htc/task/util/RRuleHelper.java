/*
 * Builds, advances and describes the RRULE strings of repeating tasks. The editor offers the kinds
 * in RecurDefs; a rule of any other shape (another interval, several days, ...) is UNKNOWN and is
 * kept as it is. Dates are read through their date fields, so a Calendar in UTC or in the local
 * zone holding the same wall-clock date gives the same result.
 */
package com.htc.task.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.calendarcommon.EventRecurrence;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RRuleHelper {
    private static final String TAG = "RRuleHelper";

    /** How many months or years getNext looks ahead for a date that exists (e.g. the 31st). */
    private static final int MAX_SEARCH = 100;

    public enum RecurDefs {
        ONE_TIME,
        DAILY,
        WEEKLY_WEEKDAY,
        WEEKLY,
        MONTHLY_WEEKDAY,
        MONTHLY,
        YEARLY,
        UNKNOWN
    }

    private static final int[] WEEKDAYS = {
        EventRecurrence.MO, EventRecurrence.TU, EventRecurrence.WE, EventRecurrence.TH, EventRecurrence.FR
    };

    /** "first ... last <day>" names, indexed by Calendar.DAY_OF_WEEK - 1. */
    private static final int[] REPEAT_BY_NTH = {
        R.array.repeat_by_nth_sun, R.array.repeat_by_nth_mon, R.array.repeat_by_nth_tues,
        R.array.repeat_by_nth_wed, R.array.repeat_by_nth_thurs, R.array.repeat_by_nth_fri,
        R.array.repeat_by_nth_sat
    };

    /**
     * Returns the kind of the rule: ONE_TIME for an empty rule, UNKNOWN for one that doesn't parse
     * or that the editor can't offer.
     */
    public static RecurDefs parseRecurrenceType(String rRule) {
        if (TextUtils.isEmpty(rRule)) {
            return RecurDefs.ONE_TIME;
        }
        EventRecurrence er = parse(rRule);
        if (er == null || er.interval > 1) {
            return RecurDefs.UNKNOWN;
        }
        switch (er.freq) {
            case EventRecurrence.DAILY:
                if (isWeekdays(er)) {
                    return RecurDefs.WEEKLY_WEEKDAY;
                }
                if (er.bydayCount == 0 && er.bymonthdayCount == 0 && er.bymonthCount == 0) {
                    return RecurDefs.DAILY;
                }
                break;
            case EventRecurrence.WEEKLY:
                if (isWeekdays(er)) {
                    return RecurDefs.WEEKLY_WEEKDAY;
                }
                if (er.bydayCount <= 1 && (er.bydayCount == 0 || er.bydayNum[0] == 0)
                        && er.bymonthdayCount == 0 && er.bymonthCount == 0) {
                    return RecurDefs.WEEKLY;
                }
                break;
            case EventRecurrence.MONTHLY:
                if (er.bydayCount == 1 && er.bydayNum[0] != 0 && er.bymonthdayCount == 0) {
                    return RecurDefs.MONTHLY_WEEKDAY;
                }
                if (er.bydayCount == 0 && er.bymonthdayCount <= 1) {
                    return RecurDefs.MONTHLY;
                }
                break;
            case EventRecurrence.YEARLY:
                if (er.bydayCount == 0 && er.bymonthdayCount <= 1 && er.bymonthCount <= 1) {
                    return RecurDefs.YEARLY;
                }
                break;
        }
        return RecurDefs.UNKNOWN;
    }

    /**
     * Fills er with the rule of the given kind starting on startDate; COUNT is left as er has it.
     * endDate, when given, becomes the rule's UNTIL.
     */
    public static void setRecurrence(Calendar startDate, Calendar endDate, EventRecurrence er, RecurDefs recurDef) {
        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
        switch (recurDef) {
            case DAILY:
                er.freq = EventRecurrence.DAILY;
                break;
            case WEEKLY_WEEKDAY:
                er.freq = EventRecurrence.WEEKLY;
                er.byday = WEEKDAYS.clone();
                er.bydayNum = new int[WEEKDAYS.length];
                er.bydayCount = WEEKDAYS.length;
                break;
            case WEEKLY:
                er.freq = EventRecurrence.WEEKLY;
                er.byday = new int[] { EventRecurrence.calendarDay2Day(dayOfWeek) };
                er.bydayNum = new int[] { 0 };
                er.bydayCount = 1;
                break;
            case MONTHLY_WEEKDAY:
                er.freq = EventRecurrence.MONTHLY;
                er.byday = new int[] { EventRecurrence.calendarDay2Day(dayOfWeek) };
                er.bydayNum = new int[] { getWeekdayNum(startDate) };
                er.bydayCount = 1;
                break;
            case MONTHLY:
                er.freq = EventRecurrence.MONTHLY;
                er.bymonthday = new int[] { startDate.get(Calendar.DAY_OF_MONTH) };
                er.bymonthdayCount = 1;
                break;
            case YEARLY:
                er.freq = EventRecurrence.YEARLY;
                break;
            default:
                Log.w(TAG, "setRecurrence: no rule for " + recurDef);
                return;
        }
        if (endDate != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(endDate.getTimeZone());
            er.until = format.format(endDate.getTime());
        }
    }

    /**
     * Returns the occurrence after current (same time of day), or null when current is the last
     * one (COUNT=1, or the next one falls after UNTIL) or the rule can't be followed.
     * recurStartDate gives the day of month or year for rules that don't name one.
     */
    public static Calendar getNext(Calendar current, String rRule, Calendar recurStartDate) {
        if (current == null || TextUtils.isEmpty(rRule)) {
            return null;
        }
        EventRecurrence er = parse(rRule);
        if (er == null || er.count == 1) {
            return null;
        }
        int interval = er.interval > 1 ? er.interval : 1;
        Calendar base = (recurStartDate != null) ? recurStartDate : current;
        Calendar next = (Calendar) current.clone();
        switch (er.freq) {
            case EventRecurrence.DAILY:
                if (er.bydayCount > 0) {
                    do {
                        next.add(Calendar.DAY_OF_MONTH, 1);
                    } while (!isOnByDay(er, next));
                } else {
                    next.add(Calendar.DAY_OF_MONTH, interval);
                }
                break;
            case EventRecurrence.WEEKLY:
                if (er.bydayCount > 0) {
                    do {
                        next.add(Calendar.DAY_OF_MONTH, 1);
                        // a new week starts: skip the weeks left out by the interval
                        if (next.get(Calendar.DAY_OF_WEEK) == next.getFirstDayOfWeek()) {
                            next.add(Calendar.DAY_OF_MONTH, 7 * (interval - 1));
                        }
                    } while (!isOnByDay(er, next));
                } else {
                    next.add(Calendar.DAY_OF_MONTH, 7 * interval);
                }
                break;
            case EventRecurrence.MONTHLY:
            case EventRecurrence.YEARLY:
                next = getNextByMonthOrYear(er, current, base, interval);
                break;
            default:
                next = null;
                break;
        }
        if (next != null && er.until != null && er.until.length() >= 8
                && dateKey(next) > Integer.parseInt(er.until.substring(0, 8))) {
            next = null;
        }
        return next;
    }

    /**
     * Counts down the COUNT of a rule whose current occurrence was just done; a rule without
     * COUNT is returned as it is.
     */
    public static String updateCountIfNecessary(String rRule) {
        EventRecurrence er = parse(rRule);
        if (er != null && er.count > 1) {
            er.count--;
            return er.toString();
        }
        return rRule;
    }

    /** One line describing the rule, e.g. "Weekly on Tuesday". */
    public static String getStringPresentation(Context context, String rRule, Calendar startDate) {
        return RecurrenceStringSet.getStringPresentation(context, parseRecurrenceType(rRule), startDate)
                .getString(0);
    }

    private static EventRecurrence parse(String rRule) {
        EventRecurrence er = new EventRecurrence();
        try {
            er.parse(rRule);
        } catch (RuntimeException e) {
            Log.w(TAG, "Can't parse RRule " + rRule + " : " + e.getMessage());
            return null;
        }
        return er;
    }

    private static boolean isWeekdays(EventRecurrence er) {
        if (er.bydayCount != WEEKDAYS.length) {
            return false;
        }
        int days = 0;
        for (int i = 0; i < er.bydayCount; i++) {
            if (er.bydayNum[i] != 0) {
                return false;
            }
            days |= er.byday[i];
        }
        return days == (EventRecurrence.MO | EventRecurrence.TU | EventRecurrence.WE
                | EventRecurrence.TH | EventRecurrence.FR);
    }

    private static boolean isOnByDay(EventRecurrence er, Calendar cal) {
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < er.bydayCount; i++) {
            if (EventRecurrence.day2CalendarDay(er.byday[i]) == dayOfWeek) {
                return true;
            }
        }
        return false;
    }

    /** 1 to 4 for the first to fourth such weekday of the month, -1 for a fifth (the last). */
    private static int getWeekdayNum(Calendar date) {
        int num = (date.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
        return (num > 4) ? -1 : num;
    }

    private static int dateKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Walks the months (or years) of the rule from current's one on and returns the first date
     * after current that the rule names and that exists.
     */
    private static Calendar getNextByMonthOrYear(EventRecurrence er, Calendar current, Calendar base, int interval) {
        boolean yearly = er.freq == EventRecurrence.YEARLY;
        int month = (er.bymonthCount > 0) ? er.bymonth[0] - 1 : base.get(Calendar.MONTH);
        for (int i = 0; i < MAX_SEARCH; i++) {
            Calendar next = (Calendar) current.clone();
            next.set(Calendar.DAY_OF_MONTH, 1);
            if (yearly) {
                next.add(Calendar.YEAR, i * interval);
                next.set(Calendar.MONTH, month);
            } else {
                next.add(Calendar.MONTH, i * interval);
            }
            int day = getDayInMonth(er, next, base);
            if (day > 0) {
                next.set(Calendar.DAY_OF_MONTH, day);
                if (dateKey(next) > dateKey(current)) {
                    return next;
                }
            }
        }
        return null;
    }

    /** The day the rule names in the month of monthStart, or 0 if that month has none. */
    private static int getDayInMonth(EventRecurrence er, Calendar monthStart, Calendar base) {
        int maxDay = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day;
        if (er.bydayCount > 0) {
            if (er.bydayCount != 1 || er.bydayNum[0] == 0) {
                return 0;
            }
            int dayOfWeek = EventRecurrence.day2CalendarDay(er.byday[0]);
            int num = er.bydayNum[0];
            if (num > 0) {
                int first = 1 + (dayOfWeek - monthStart.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                day = first + (num - 1) * 7;
            } else {
                int dayOfWeekOfLast = (monthStart.get(Calendar.DAY_OF_WEEK) - 1 + maxDay - 1) % 7 + 1;
                int last = maxDay - (dayOfWeekOfLast - dayOfWeek + 7) % 7;
                day = last + (num + 1) * 7;
            }
        } else {
            day = (er.bymonthdayCount > 0) ? er.bymonthday[0] : base.get(Calendar.DAY_OF_MONTH);
            if (day < 0) {
                day = maxDay + 1 + day;
            }
        }
        return (day >= 1 && day <= maxDay) ? day : 0;
    }

    /**
     * The words for one kind of rule: string 0 is the one-line form; kinds with a second line
     * also have string 1 (the kind) and string 2 (the day it falls on).
     */
    public static class RecurrenceStringSet {
        private final String[] mStrings;

        private RecurrenceStringSet(String oneLine, String first, String second) {
            mStrings = new String[] { oneLine, first, second };
        }

        public String getString(int index) {
            return mStrings[index];
        }

        public boolean hasSecondLine() {
            return mStrings[2] != null;
        }

        public static RecurrenceStringSet getStringPresentation(Context context, RecurDefs recurDef, Calendar startDate) {
            if (startDate == null) {
                startDate = Calendar.getInstance();
            }
            int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
            switch (recurDef) {
                case ONE_TIME:
                    return new RecurrenceStringSet(context.getString(R.string.repeat_one_time), null, null);
                case DAILY:
                    return new RecurrenceStringSet(context.getString(R.string.tm_daily), null, null);
                case WEEKLY_WEEKDAY:
                    return new RecurrenceStringSet(context.getString(R.string.every_weekday),
                            context.getString(R.string.repeat_every_weekday_first),
                            context.getString(R.string.repeat_every_weekday_second));
                case WEEKLY: {
                    String day = DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG);
                    return new RecurrenceStringSet(context.getString(R.string.repeat_weekly_second, day),
                            context.getString(R.string.repeat_weekly_first),
                            context.getString(R.string.repeat_weekly_second_xliff, day));
                }
                case MONTHLY_WEEKDAY: {
                    int num = getWeekdayNum(startDate);
                    String nth = context.getResources().getStringArray(REPEAT_BY_NTH[dayOfWeek - 1])[num > 0 ? num - 1 : 4];
                    return new RecurrenceStringSet(context.getString(R.string.repeat_monthly_weekday_second, nth),
                            context.getString(R.string.repeat_monthly_weekday_first),
                            context.getString(R.string.repeat_monthly_weekday_second_xliff, nth));
                }
                case MONTHLY: {
                    int day = startDate.get(Calendar.DAY_OF_MONTH);
                    return new RecurrenceStringSet(context.getString(R.string.repeat_monthly_day_second, day),
                            context.getString(R.string.repeat_monthly_day_first),
                            context.getString(R.string.repeat_monthly_day_second_xliff, day));
                }
                case YEARLY: {
                    long millis = TimezoneUtil.switchCalendarToLocalTimezone(startDate).getTimeInMillis();
                    String date = DateUtils.formatDateTime(context, millis,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                    return new RecurrenceStringSet(context.getString(R.string.repeat_yearly_second, date),
                            context.getString(R.string.repeat_yearly_first),
                            context.getString(R.string.repeat_yearly_second_xliff, date));
                }
                default:
                    return new RecurrenceStringSet(context.getString(R.string.repeat_customized), null, null);
            }
        }
    }
}
