/*
 * Each constant is a distinct bit, so flags OR into one int: TITLE | DUEDATE | PRIORITY = 1 + 8 +
 * 32 = 41. Test a single flag with (mask & PRIORITY) != 0.
 */
package com.htc.tasklib.source;

/**
 * This class is for {@link com.htc.tasklib.columndef.TaskSourceColumn#COLUMN_SUPPORTED_COLUMNS}.
 */
public class TaskColumnMask {

    public static final int TITLE = 1;
    public static final int DESCRIPTION = 2;
    public static final int PROGRESS = 4;
    public static final int DUEDATE = 8;

    public static final int RECURRENCE = 16;
    public static final int PRIORITY = 32;
    public static final int LIST = 64;
    public static final int REMINDER_TIME = 128;
    public static final int LOCATION = 256;
    public static final int PEOPLE = 512;

}
