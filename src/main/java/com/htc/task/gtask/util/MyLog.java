/*
 * Logs an exception's stack trace plus a one-line "class, error msg is message" summary at error
 * or warning level, and does nothing for a null exception.
 */
package com.htc.task.gtask.util;

import android.util.Log;

public class MyLog {
    public static void e(String tag, Exception e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        Log.e(tag, e.getClass().getName() + ", error msg is " + e.getMessage());
    }

    public static void w(String tag, Exception e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        Log.w(tag, e.getClass().getName() + ", error msg is " + e.getMessage());
    }
}
