/*
 * Checked exception whose message is the violation text the caller passes.
 */
package com.htc.lib1.HtcCalendarFramework.calendarcommon2;

public class DateException extends Exception {
    public DateException(String violation) {
        super(violation);
    }
}
