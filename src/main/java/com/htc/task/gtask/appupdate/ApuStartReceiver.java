/*
 * Turns a start-app-update broadcast into a request to the updater. It builds a new intent under
 * the updater's individual-setting action, carrying this app's package name, the individual update
 * type and the caller's dialog flag, and broadcasts it. Other actions are only logged in debug
 * builds.
 */
package com.htc.task.gtask.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.gtask.Constants;

public class ApuStartReceiver extends BroadcastReceiver {

    private static final String TAG = "ApuStartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("com.htc.task.ACTION_APP_UPDATE")) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG
                        + " Start the app update server.");
            }
            // A caller that omits the show-dialog extra gets false, so no download dialog is
            // requested unless one is asked for.
            boolean needShowDialog = intent
                    .getBooleanExtra(ApuParam.SHOW_DOWNLOAD_DIALOG, false);
            Intent apuIntent = new Intent("com.htc.updater.FOTA_SETTING_INDIVIDUAL");
            apuIntent.putExtra(ApuParam.PACKAGE_NAME, ApuParam.APK_PACKAGE_NAME);
            apuIntent.putExtra(ApuParam.UPDATE_TYPE, ApuParam.INDIVIDUAL_APPUPDATE);
            apuIntent.putExtra(ApuParam.SHOW_DOWNLOAD_DIALOG, needShowDialog);
            context.sendBroadcast(apuIntent);

        } else {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " Unhandle.");
            }
        }

    }

}
