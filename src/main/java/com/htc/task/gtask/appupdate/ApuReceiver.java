/*
 * Receives broadcasts about an app update for the package named by ApuParam.APK_PACKAGE_NAME and,
 * when debug logging is on, logs which stage was reported; it takes no other action on any of
 * them. Each intent is routed by its action string through one if/else chain, so an action matches
 * at most one branch and anything unlisted falls through to the final log line.
 */
package com.htc.task.gtask.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.gtask.Constants;

public class ApuReceiver extends BroadcastReceiver {
    private static final String TAG = "ApuReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with a null or empty action is dropped here, which also keeps the later equals
        // calls from running on a null action.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (intent.getAction().equals("com.htc.checkin.APP_UPDATE")) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " Check in app update server.");
            }

        } else if (action.equals("com.htc.checkin.APP_CANCEL")) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG
                        + " App is the latest version, it doesn't need to do upgrade.");
            }
        } else if (action.equals("com.htc.updater.FEEDBACK_INDIVIDUAL_STATUS")) {
            // A missing status extra reads as 0, so only an explicit status of 1 is logged as
            // downloading.
            int status = intent.getIntExtra(ApuParam.FEEDBACK_STATUS, 0);
            if (status == 1) {
                if (Constants._DEBUG) {
                    Log.d("MyGoogleTaskPlugin", TAG
                            + " The device is downloading the ap now.");
                }
            }
        } else if (action.equals("com.htc.updater.INDIVIDUAL_NO_NETWORK")) {
            String pkgName = intent.getStringExtra(ApuParam.PACKAGE_NAME);
            // The no-network broadcast is logged only when its package extra names this app's
            // package; a null extra fails the equals check and is ignored.
            if (ApuParam.APK_PACKAGE_NAME.equals(pkgName)) {
                if (Constants._DEBUG) {
                    Log.d("MyGoogleTaskPlugin", TAG
                            + " The device doesn't in network.");
                }
            }
        } else if (action.equals("com.htc.checkin.APP_RUNUPDATE")) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG
                        + " User start to upgrade the app.");
            }
        } else if (action.equals("com.htc.checkin.APP_RUNCANCEL")) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " User cancel this upgrade.");
            }
        } else if (action.equals("com.htc.checkin.APP_NOTIFY")) {

            String extra = intent.getStringExtra(ApuParam.APU_NOTIFY_TYPE);
            // Only a notify type other than the success value is logged; a null extra counts as
            // not success and is logged as null.
            if (!ApuParam.APU_SUCESS.equals(extra) && Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " app notify str extra is "
                        + extra);
            }
        } else if (action.equals("com.htc.checkin.APPUPDATE_FAIL")) {
            // A missing error code reads as 0.
            int errCode = intent.getIntExtra(ApuParam.APU_ERROR_CODE, 0);
            switch (errCode) {
                default:
                    break;
            }
        } else {
            // Any non-empty action that matched none of the branches above ends here.
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " Unhandle action :" + action);
            }
        }

    }

}
