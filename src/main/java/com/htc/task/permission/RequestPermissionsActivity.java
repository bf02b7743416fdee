/*
 * Concrete permission activity whose required and desired arrays live in static fields.
 * startPermissionActivity stores them before asking RequestPermissionsActivityBase to launch this
 * class, and the new instance reads them back through the overridden getters. Because the fields
 * are static, each later start overwrites them for every instance.
 */
package com.htc.task.permission;

import android.app.Activity;

public class RequestPermissionsActivity extends RequestPermissionsActivityBase {

    /**
     * Empty arrays until startPermissionActivity first stores real ones.
     */
    private static String[] mRequiredPermissions = new String[0];
    private static String[] mDesiredPermissions = new String[0];

    @Override
    protected String[] getRequiredPermissions() {
        return mRequiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return mDesiredPermissions;
    }

    public static boolean startPermissionActivity(Activity activity,
            String[] requiredPermissions, String[] desiredPermissions, boolean isLanding) {
        final boolean requestRequired =
                (null != requiredPermissions && requiredPermissions.length > 0) ? true : false;
        final boolean requestDesired =
                (null != desiredPermissions && desiredPermissions.length > 0) ? true : false;
        final boolean calledPermissionsActivity;
        // Nothing is stored or started, and false is returned, unless at least one array is
        // non-null and non-empty. The result is otherwise whatever the base class reports about
        // starting the activity.
        if (requestRequired || requestDesired) {
            mRequiredPermissions = requiredPermissions;
            mDesiredPermissions = desiredPermissions;
            calledPermissionsActivity =
                    RequestPermissionsActivityBase.startPermissionActivity(activity,
                            requiredPermissions, RequestPermissionsActivity.class, isLanding);
        } else {
            calledPermissionsActivity = false;
        }
        return calledPermissionsActivity;
    }
}
