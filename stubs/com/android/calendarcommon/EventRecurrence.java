/*
 * Stands in for AOSP's com.android.calendarcommon.EventRecurrence, the RFC 5545 RRULE holder that
 * no registry serves. It parses an RRULE string into its parts and writes them back: FREQ, UNTIL,
 * COUNT, INTERVAL, BYDAY (with optional ordinals, e.g. 2TU or -1FR), BYMONTHDAY and BYMONTH are
 * kept as fields; any other part is kept as written and output again unchanged.
 */
package com.android.calendarcommon;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EventRecurrence {

    public static class InvalidFormatException extends RuntimeException {
        InvalidFormatException(String s) {
            super(s);
        }
    }

    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x00010000;
    public static final int MO = 0x00020000;
    public static final int TU = 0x00040000;
    public static final int WE = 0x00080000;
    public static final int TH = 0x00100000;
    public static final int FR = 0x00200000;
    public static final int SA = 0x00400000;

    private static final String[] FREQ_NAMES = {
        null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"
    };
    private static final String[] DAY_NAMES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
    private static final int[] DAY_VALUES = { SU, MO, TU, WE, TH, FR, SA };

    public int freq;
    public String until;
    public int count;
    public int interval;

    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] bymonth;
    public int bymonthCount;

    /** Parts this class has no field for, kept in their order. */
    private final Map<String, String> mOtherParts = new LinkedHashMap<String, String>();

    /** Converts a java.util.Calendar DAY_OF_WEEK (SUNDAY = 1) to SU..SA. */
    public static int calendarDay2Day(int day) {
        if (day < 1 || day > 7) {
            throw new IllegalArgumentException("bad day of week: " + day);
        }
        return DAY_VALUES[day - 1];
    }

    /** Converts SU..SA to a java.util.Calendar DAY_OF_WEEK (SUNDAY = 1). */
    public static int day2CalendarDay(int day) {
        for (int i = 0; i < DAY_VALUES.length; i++) {
            if (DAY_VALUES[i] == day) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("bad day argument: " + day);
    }

    public void parse(String recur) {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        byday = null;
        bydayNum = null;
        bydayCount = 0;
        bymonthday = null;
        bymonthdayCount = 0;
        bymonth = null;
        bymonthCount = 0;
        mOtherParts.clear();

        if (recur == null) {
            throw new InvalidFormatException("null rule");
        }
        String rule = recur.trim();
        if (rule.toUpperCase(Locale.US).startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        for (String part : rule.split(";")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new InvalidFormatException("Missing LHS in " + part);
            }
            // A part given twice keeps its last value here, while AOSP's parse throws
            // InvalidFormatException for a repeated part.
            String name = part.substring(0, eq).toUpperCase(Locale.US);
            String value = part.substring(eq + 1);
            if ("FREQ".equals(name)) {
                freq = parseFreq(value);
            } else if ("UNTIL".equals(name)) {
                until = value;
            } else if ("COUNT".equals(name)) {
                count = parseInt(value, 0, Integer.MAX_VALUE);
            } else if ("INTERVAL".equals(name)) {
                interval = parseInt(value, 1, Integer.MAX_VALUE);
            } else if ("BYDAY".equals(name)) {
                parseByDay(value);
            } else if ("BYMONTHDAY".equals(name)) {
                bymonthday = parseIntList(value, -31, 31);
                bymonthdayCount = bymonthday.length;
            } else if ("BYMONTH".equals(name)) {
                bymonth = parseIntList(value, 1, 12);
                bymonthCount = bymonth.length;
            } else {
                // Unlike AOSP's EventRecurrence, which skips X- parts and throws
                // InvalidFormatException for any other unknown part name, this stub accepts every
                // unknown name. That includes BYSECOND, BYMINUTE, BYHOUR, BYYEARDAY, BYWEEKNO,
                // BYSETPOS and WKST, which AOSP parses into fields.
                mOtherParts.put(name, value);
            }
        }
        if (freq == 0) {
            throw new InvalidFormatException("Must specify a FREQ value");
        }
    }

    private static int parseFreq(String value) {
        String v = value.toUpperCase(Locale.US);
        for (int i = 1; i < FREQ_NAMES.length; i++) {
            if (FREQ_NAMES[i].equals(v)) {
                return i;
            }
        }
        throw new InvalidFormatException("Invalid FREQ value: " + value);
    }

    private static int parseInt(String value, int min, int max) {
        try {
            int v = Integer.parseInt(value.trim());
            if (v < min || v > max) {
                throw new InvalidFormatException("Integer value out of range: " + value);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("Invalid integer value: " + value);
        }
    }

    private static int[] parseIntList(String value, int min, int max) {
        String[] items = value.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = parseInt(items[i], min, max);
        }
        return result;
    }

    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim().toUpperCase(Locale.US);
            if (item.length() < 2) {
                throw new InvalidFormatException("Invalid BYDAY value: " + value);
            }
            String dayName = item.substring(item.length() - 2);
            String num = item.substring(0, item.length() - 2);
            int day = 0;
            for (int d = 0; d < DAY_NAMES.length; d++) {
                if (DAY_NAMES[d].equals(dayName)) {
                    day = DAY_VALUES[d];
                }
            }
            if (day == 0) {
                throw new InvalidFormatException("Invalid BYDAY value: " + value);
            }
            byday[i] = day;
            if (num.length() > 0) {
                if (num.startsWith("+")) {
                    num = num.substring(1);
                }
                bydayNum[i] = parseInt(num, -53, 53);
            }
        }
        bydayCount = items.length;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FREQ=");
        if (freq > 0 && freq < FREQ_NAMES.length) {
            s.append(FREQ_NAMES[freq]);
        }
        if (until != null && until.length() > 0) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval > 1) {
            s.append(";INTERVAL=").append(interval);
        }
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(DAY_NAMES[day2CalendarDay(byday[i]) - 1]);
            }
        }
        appendList(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        appendList(s, "BYMONTH", bymonth, bymonthCount);
        for (Map.Entry<String, String> part : mOtherParts.entrySet()) {
            s.append(';').append(part.getKey()).append('=').append(part.getValue());
        }
        return s.toString();
    }

    private static void appendList(StringBuilder s, String name, int[] values, int n) {
        if (n > 0) {
            s.append(';').append(name).append('=');
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    s.append(',');
                }
                s.append(values[i]);
            }
        }
    }
}
