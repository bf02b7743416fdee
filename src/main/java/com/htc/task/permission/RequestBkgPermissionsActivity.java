package com.htc.task.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.htc.task.TodoService;

public class RequestBkgPermissionsActivity extends Activity {
    private static final String TAG = "RequestBkgPermissionsActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        RequestPermissionUtil.clearNotification(this);

        final Intent it = getIntent();
        String[] desiredPermissions =
                it.getStringArrayExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION);
        final boolean isRequestPermissionActivityCalled =
                RequestPermissionsActivity.startPermissionActivity(this, desiredPermissions,
                        desiredPermissions, false);
        if (isRequestPermissionActivityCalled) {
            Log.d(TAG, "Permission not allow, then return");
        } else {
            if (desiredPermissions != null && desiredPermissions.length > 0) {
                // The loop stops at the first READ_CALENDAR entry, so the resync service is
                // started at most once per launch.
                for (String permission : desiredPermissions) {
                    // if CALENDAR is turned on later, resync
                    if (Manifest.permission.READ_CALENDAR.equals(permission)) {
                        Intent intent = new Intent("com.htc.task.action_resync_calendar");
                        intent.setClass(this, TodoService.class);
                        startService(intent);
                        break;
                    }
                }
            }
            finish();
        }
    }
}
