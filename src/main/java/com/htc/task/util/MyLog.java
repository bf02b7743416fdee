package com.htc.task.util;

import android.util.Log;

public class MyLog {
    static final String TAG = "TodoTask";
    public static void logException(Exception er){
        er.printStackTrace();
        Log.e(TAG, "Exception Class: "
                + er.getClass().getSimpleName());
        String msg = er.getMessage();
        if(msg != null){
            Log.e(TAG, msg);
        }
    }
}
