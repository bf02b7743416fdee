/*
 * Stands in for HTC's home-screen helper (com.htc.lib1.home.NotificationHelper): tells the launcher
 * the count to badge an app's icon with, by a broadcast naming the activity and the count.
 */
package com.htc.lib1.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
    private static final String ACTION_SET_COUNT = "com.htc.lib1.home.action.SET_COUNT";
    private static final String EXTRA_COMPONENT = "component";
    private static final String EXTRA_COUNT = "count";

    public static void setCount(Context context, ComponentName component, int count) {
        Intent intent = new Intent(ACTION_SET_COUNT);
        intent.putExtra(EXTRA_COMPONENT, component.flattenToString());
        intent.putExtra(EXTRA_COUNT, count);
        context.sendBroadcast(intent);
    }
}
