package com.htc.task.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.widget.Toast;

import com.htc.task.Constants;
import com.htc.task.R;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class RequestPermissionsActivityBase extends Activity {

    private final static String TAG = "RequestPermissionsActivityBase_Log";

    private Intent mPreviousActivityIntent;
    private boolean mIsLanding;

    public final static String PREVIOUS_ACTIVITY_INTENT = "previous_intent";
    public final static String IS_LANDING = "is_landing";

    protected abstract String[] getDesiredPermissions();
    protected abstract String[] getRequiredPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                mPreviousActivityIntent = (Intent) args.get(PREVIOUS_ACTIVITY_INTENT);
                mIsLanding = args.getBoolean(IS_LANDING, false);

                if (savedInstanceState == null) {
                    try {
                        requestPermissions();
                    } catch (RuntimeException rex) {
                        rex.printStackTrace();
                        finish();
                    }
                }
            }
        }

    }

    protected static boolean startPermissionActivity(Activity activity, String[] requiredPermissions,
                                                   Class<?> newActivityClass, boolean isLanding) {
        final boolean shouldShowPermissionPage = !hasPermissions(activity, requiredPermissions);
        if (Constants._DEBUG) {
            Log.d(TAG, "startPermissionActivity> hasPermissions: " + !shouldShowPermissionPage);
        }
        if (shouldShowPermissionPage) {
            Intent intent = new Intent(activity, newActivityClass);
            intent.putExtra(PREVIOUS_ACTIVITY_INTENT, activity.getIntent());
            intent.putExtra(IS_LANDING, isLanding);
            activity.startActivity(intent);
            activity.finish();
        }
        return shouldShowPermissionPage;
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        boolean isAllGranted = isAllGranted(permissions, grantResults);
        if(Constants._DEBUG) Log.d(TAG, "onRequestPermissionsResult> isAllGranted: " + isAllGranted);
        if (isAllGranted) {
            mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mPreviousActivityIntent);
            finish();

            overridePendingTransition(0, 0);
        } else if (mIsLanding) {
            LandingPageActivity.startLandingPage(this, permissions);
            finish();
        } else {
            ArrayList<String> noGrantedPermissions = getNoGrantedPermissions(permissions, grantResults);
            if (noGrantedPermissions.size() <= 0) {
                Toast.makeText(this, R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
                finish();
            } else if (noGrantedPermissions.size() > 1) {
                RequestPermissionUtil.showPermissionDialogWithSetting(this, noGrantedPermissions.get(0), true, false);
            } else {
                RequestPermissionUtil.showPermissionDialogWithSetting(this, noGrantedPermissions.get(0), false, false);
            }
        }

    }

    // handle with partial permission case
    private boolean isAllGranted(String[] permissions, int[] grantResult) {
        if (permissions == null || grantResult == null || permissions.length == 0 || grantResult.length == 0) {
            return false;
        }
        if(permissions != null && grantResult != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED && isPermissionRequired(permissions[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    private ArrayList<String> getNoGrantedPermissions(String[] permissions, int[] grantResult) {
        ArrayList<String> result = new ArrayList<String>();
        if(permissions != null && grantResult != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED && isPermissionRequired(permissions[i])) {
                    result.add(permissions[i]);
                }
            }
        }
        return result;
    }

    private boolean isPermissionRequired(String permission){
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    protected static boolean hasPermissions(Context context, String[] permissions) {
        boolean result = false;
        if(Constants._DEBUG) Trace.beginSection("hasPermission");

        try {
            result = RequestPermissionUtil.checkRequiredPermission(context, permissions);
        } finally {
            if(Constants._DEBUG) Trace.endSection();
        }
        return result;
    }

    private void requestPermissions() {
        RequestPermissionUtil.requestPermissions(this, getDesiredPermissions(), PERMISSIONS_REQUEST_ALL_PERMISSIONS, mIsLanding);
    }

    private final static int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 1;
}
