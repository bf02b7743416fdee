/*
 * The "Help & tips" menu entry opens the vendor's Show Me help app, when the phone has it.
 */
package com.htc.task.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HelpAndTipUtil {
    private static final String TAG = "HelpAndTipUtil";
    /**
     * Both methods count the app as installed only when its package has a launch intent.
     */
    private static final String SHOW_ME_PACKAGE = "com.htc.showme";

    public static boolean isShowMeInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(SHOW_ME_PACKAGE) != null;
    }

    public static void launchShowMe(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(SHOW_ME_PACKAGE);
        // Checked again here because the app may be removed after isShowMeInstalled was called.
        if (intent == null) {
            Log.w(TAG, "Show Me isn't installed");
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can't launch Show Me : " + e.getMessage());
        }
    }
}
