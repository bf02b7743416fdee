/*
 * Gathers the task app's runtime-permission helpers: checking grants, posting or cancelling a
 * single notification that leads to RequestBkgPermissionsActivity, showing explanation and
 * go-to-settings dialogs, and driving the platform permission request. Per-type flags in the
 * default shared preferences record whether a permission type has ever been requested.
 * requestPermissions needs them to tell a never-asked permission from a blocked one, because
 * shouldShowRequestPermissionRationale is false in both cases. Calendar state reaches the dialogs
 * and the notification through the preferences "pref_unsync_with_calendar" and
 * "pref_dont_show_calendar_permission_notification".
 */
package com.htc.task.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TodoService;

import java.util.ArrayList;

public class RequestPermissionUtil {
    private static final String TAG = "RequestPermissionUtil";

    /**
     * One fixed id is used to post, find and cancel the notification, so at most one permission
     * notification is shown at a time.
     */
    private static final int TASK_NOTIFICATION_ID = -10000;
    public static final int PERMISSION_REQUEST_COUNT = 2;
    public static String KEY_DESIRED_PERMISSION = "desiredPermission";
    /**
     * Prefix for the per-type first-launch keys. The type number is appended, so the calendar
     * type's key is "permission_first_launch_flag2".
     */
    private static String KEY_FIRST_LAUNCH = "permission_first_launch_flag";

    /**
     * Type codes returned by getPermissionType. They also serve as request codes and as suffixes
     * of the first-launch keys.
     */
    public static int PERMISSION_TYPE_CONTACTS = 0;
    public static int PERMISSION_TYPE_LOCATION = 1;
    public static int PERMISSION_TYPE_CALENDAR = 2;
    public static int PERMISSION_TYPE_STORAGE = 3;
    public static int PERMISSION_TYPE_TELEPHONE = 4;
    public static int PERMISSION_TYPE_SMS = 5;

    /**
     * The request code equals the permission type, so a permission with no mapping gives -1.
     */
    public static int getPermissionRequestCode(final String permission) {
        return getPermissionType(permission);
    }

    /**
     * Returns false only for a null context. Before API 23, or for a null array, every permission
     * counts as granted. Otherwise the loop stops at the first permission that is not granted.
     */
    public static boolean checkRequiredPermission(Context context, String[] requiredPermissions) {
        boolean completed = false;
        if (context != null) {
            completed = true;
            if (Build.VERSION.SDK_INT >= 23 && requiredPermissions != null) {
                for (int i = 0; i < requiredPermissions.length; i++) {
                    final int permissionState =
                            context.checkSelfPermission(requiredPermissions[i]);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        completed = false;
                        break;
                    }
                }
            }
        }
        return completed;
    }

    /**
     * The return value is the result of checkRequiredPermission, whether or not a notification was
     * posted. A null array never posts, because it already counts as granted.
     */
    public static boolean checkPermissionNotification(Context context,
            String[] desiredPermission) {
        final boolean completed = checkRequiredPermission(context, desiredPermission);
        if (!completed && (desiredPermission != null)) {
            showNotification(context, desiredPermission);
        }
        return completed;
    }

    public static void showNotification(Context context, String[] desiredPermission) {
        if (null == context) {
            Log.d(TAG, "showNotification> context is null.");
            return;
        }
        // Nothing is posted until the preference "pref_user_enter_task" is true; it defaults to
        // false.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "pref_user_enter_task", false)) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] statusBarNotifications =
                    notificationManager.getActiveNotifications();
            // Looks through the active notifications for one from this package with
            // TASK_NOTIFICATION_ID, so repeated calls do not post again while the first is still
            // shown.
            for (int i = 0; i < statusBarNotifications.length; ++i) {
                final StatusBarNotification statusBarNotification =
                        statusBarNotifications[i];
                if ((statusBarNotification != null)
                        && "com.htc.task"
                                .equals(statusBarNotification.getPackageName())
                        && (statusBarNotification.getId() == TASK_NOTIFICATION_ID)) {
                    Log.d(TAG, "Notification already fired");
                    return;
                }
            }
            Intent intent = getRequestBkgPermissionsActivity(context, desiredPermission);
            Notification notification =
                    createNotification(context, intent, 0, desiredPermission);
            notificationManager.notify(TASK_NOTIFICATION_ID, notification);
        } else {
            if (Constants._DEBUG) {
                Log.d(TAG, "User never enter Task , don't fire notification");
            }
        }
    }

    /**
     * Cancels by the shared id, so it removes whatever notification showNotification posted; when
     * none is shown, nothing changes.
     */
    public static void clearNotification(Context context) {
        Log.d(TAG, "clearNotification>");
        if (null == context) {
            Log.d(TAG, "clearNotification> context is null");
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(TASK_NOTIFICATION_ID);
    }

    private static Notification createNotification(Context context, Intent intent,
            int themeColor, String[] desiredPermission) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the notification opens with the permission array from the latest call.
        PendingIntent pIntent =
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder =
                new Notification.Builder(context).setSmallIcon(
                        R.drawable.stat_notify_todo_task).setContentTitle(
                        context.getString(R.string.request_permission_title)).setContentText(
                        context.getString(R.string.request_permission_content)).setContentIntent(
                        pIntent);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sound is added only in normal ringer mode, vibration in normal and vibrate modes, and
        // neither in silent mode.
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
                && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        final boolean flash = true;
        if (flash) {
            // The LED blinks 500 ms on and 2000 ms off in the colour set here.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = 0x0000C800;
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
        }

        // The permission array is also kept in the notification's extras under
        // KEY_DESIRED_PERMISSION.
        final Bundle extras = new Bundle();
        extras.putStringArray(KEY_DESIRED_PERMISSION, desiredPermission);
        notification.extras = extras;

        return notification;
    }

    /**
     * Marks a type as already requested by writing false. Negative types, such as -1 for unmapped
     * permissions, are skipped.
     */
    public static void setPermissionFirstLaunchFlag(Context context, int type) {
        if (type >= 0) {
            final SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            String key = KEY_FIRST_LAUNCH + type;
            preferences.edit().putBoolean(key, false).apply();
        }
    }

    /**
     * Returns true until setPermissionFirstLaunchFlag writes false for the type. For -1 the key
     * "permission_first_launch_flag-1" is never written, so unmapped permissions always count as a
     * first launch.
     */
    public static boolean getPermissionFirstLaunchFlag(Context context, int type) {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String key = KEY_FIRST_LAUNCH + type;
        return preferences.getBoolean(key, true);
    }

    /**
     * The intent carries the permission array under KEY_DESIRED_PERMISSION, which
     * RequestBkgPermissionsActivity reads back in onCreate.
     */
    private static Intent getRequestBkgPermissionsActivity(Context context,
            String[] desiredPermissions) {
        final Intent it = new Intent(context, RequestBkgPermissionsActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(KEY_DESIRED_PERMISSION, desiredPermissions);
        return it;
    }

    /**
     * NEW_TASK is set because callers pass an application context, and an activity cannot be
     * started from one without that flag.
     */
    public static void goAppInfoPage(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Contract for a host that tracks, per request code, whether a permission request is in
     * progress, and that accepts PendingPermissionTask objects for a request code.
     */
    public static interface RuntimePermissionHelper {
        public boolean isRequestingPermission(int requestCode);

        public void setIsRequestingPermission(int requestCode, boolean isRequestingPermission);

        public void addPendingPermissionTask(int requestCode, PendingPermissionTask task);
    }

    public static abstract class PendingPermissionTask implements Runnable {

    }

    /**
     * Maps a permission to its PERMISSION_TYPE_* code by exact string match and returns -1 for
     * anything else. A null permission throws NullPointerException, because equals is called on
     * it.
     */
    public static int getPermissionType(String permission) {
        int permission_type = -1;
        if (permission.equals(Manifest.permission.CALL_PHONE)) {
            permission_type = PERMISSION_TYPE_TELEPHONE;
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            permission_type = PERMISSION_TYPE_CONTACTS;
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permission_type = PERMISSION_TYPE_LOCATION;
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            permission_type = PERMISSION_TYPE_CALENDAR;
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permission_type = PERMISSION_TYPE_STORAGE;
        } else if (permission.equals(Manifest.permission.READ_SMS)) {
            permission_type = PERMISSION_TYPE_SMS;
        }
        return permission_type;
    }

    /**
     * Picks the explanation string. The telephone string is the default, so CALL_PHONE and any
     * unmapped permission both get it. isEnableSetting selects the variant that points the user to
     * settings.
     */
    private static int getSinglePermissionContentResId(String permission, boolean isEnableSetting) {
        int msgResId = R.string.request_permission_telephone;
        if (isEnableSetting) {
            msgResId = R.string.request_permission_with_setting_telephone;
        }
        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            if (isEnableSetting) {
                msgResId = R.string.request_permission_with_setting_contacts;
            } else {
                msgResId = R.string.request_permission_contacts;
            }
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (isEnableSetting) {
                msgResId = R.string.request_permission_with_setting_location;
            } else {
                msgResId = R.string.request_permission_location;
            }
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            if (isEnableSetting) {
                msgResId = R.string.request_permission_with_setting_calendar;
            } else {
                msgResId = R.string.request_permission_calendar;
            }
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (isEnableSetting) {
                msgResId = R.string.request_permission_with_setting_storage;
            } else {
                msgResId = R.string.request_permission_storage;
            }
        } else if (permission.equals(Manifest.permission.READ_SMS)) {
            if (isEnableSetting) {
                msgResId = R.string.request_permission_with_setting_message;
            } else {
                msgResId = R.string.request_permission_message;
            }
        }
        return msgResId;
    }

    /**
     * Shows a non-cancelable dialog asking the user to enable the permission in settings. For
     * READ_CALENDAR it first sets "pref_dont_show_calendar_permission_notification", after which
     * haveCalendarPermission stops posting the notification.
     */
    public static void showPermissionDialogWithSetting(final Activity activity,
            final String permission, boolean isMultipleCase, boolean isFragmentCase) {
        if (Constants._DEBUG) {
            Log.d(TAG, "showPermissionDialogWithSetting");
        }

        if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            SharedPreferences sp =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            sp.edit().putBoolean("pref_dont_show_calendar_permission_notification", true)
                    .apply();
        }

        int contentResId = getSinglePermissionContentResId(permission, true);
        // The multiple-permission text replaces the single-permission text, whichever permission
        // was passed.
        if (isMultipleCase) {
            contentResId = R.string.request_permission_with_setting_multiple;
        }

        final boolean isFragCase = isFragmentCase;
        final HtcAlertDialog dialog =
                new HtcAlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(contentResId)
                        .setCancelable(false)
                        .setNegativeButton(R.string.va_close,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Both buttons finish the activity unless the dialog was
                                        // shown for a fragment, in which case the host activity
                                        // stays open.
                                        if(!isFragCase) {
                                            activity.finish();
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.Dialog_button_setting,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        RequestPermissionUtil.goAppInfoPage(activity
                                                .getApplicationContext(),
                                                "com.htc.task");
                                        if(!isFragCase) {
                                            activity.finish();
                                        }
                                    }
                                }).create();
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void showPermissionNoticeDialog(final Activity activity, final String permission,
            boolean isMultipleCase, final DialogInterface.OnClickListener listener) {

        if (Constants._DEBUG) {
            Log.d(TAG, "showPermissionNoticeDialog");
        }

        // The isMultipleCase text wins over the per-permission text. The only button, OK, runs the
        // caller's listener.
        int contentResId = getSinglePermissionContentResId(permission, false);
        if (isMultipleCase) {
            contentResId = R.string.request_permission_multiple;
        }
        final HtcAlertDialog dialog =
                new HtcAlertDialog.Builder(activity).setTitle(R.string.app_name)
                        .setMessage(contentResId).setCancelable(false).setNeutralButton(R.string.va_ok, listener)
                        .create();
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Below API 23 nothing happens. Otherwise it gathers the permissions not yet granted and
     * throws RuntimeException when none are left, so callers must check grants first. It then
     * either sends the platform request at once or shows an explanation dialog first.
     */
    public static void requestPermissions(final Activity activity,
            final String[] desirePermissions, final int requestCode, final boolean isLanding) {
        if (Constants._DEBUG) {
            Trace.beginSection("requestPermissions");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final ArrayList<String> unsatisfiedPermissions = new ArrayList<String>();
                if (desirePermissions != null) {
                    for (String permission : desirePermissions) {
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            unsatisfiedPermissions.add(permission);
                        }
                    }
                }

                if (unsatisfiedPermissions.size() == 0) {
                    throw new RuntimeException(
                            "Request permission activity was called even though all permissions are satisfied.");
                }

                String ungrantedPermission = "";
                int permission_count = 0, never_ask_permission_count = 0;
                boolean isFirstLaunchCase = false;
                for (String permission : unsatisfiedPermissions) {
                    String currentPermission = permission;
                    // Rationale true means the user denied once without blocking. Rationale false
                    // means either never asked (first-launch flag still true) or blocked with
                    // never-ask-again (flag false).
                    if (activity.shouldShowRequestPermissionRationale(permission)) {
                        permission_count++;
                        ungrantedPermission = currentPermission;
                    } else {
                        final int type = getPermissionType(permission);
                        boolean isFirstLaunchPermission =
                                getPermissionFirstLaunchFlag(activity.getApplicationContext(),
                                        type);
                        if (isFirstLaunchPermission) {
                            isFirstLaunchCase = true;
                        } else {
                            never_ask_permission_count++;
                            ungrantedPermission = currentPermission;
                        }
                    }
                    if (Constants._DEBUG) {
                        Log.d(TAG, "requestPermissions> permission_count: "
                                + permission_count + ", never_ask_permission_count:"
                                + never_ask_permission_count);
                    }
                }
                // Any never-asked permission sends the request at once. Failing that, any blocked
                // permission also sends it at once and leaves the system to answer. Only when
                // every permission is a rationale case is the notice dialog shown first. Example:
                // CONTACTS and LOCATION both with rationale give permission_count 2 and the
                // multiple-permission notice, while CONTACTS with rationale plus a blocked
                // CALENDAR skip the dialog.
                if (!isFirstLaunchCase) {
                    if (never_ask_permission_count != 0) {
                        activity.requestPermissions(unsatisfiedPermissions
                                .toArray(new String[unsatisfiedPermissions.size()]), requestCode);
                    } else {
                        DialogInterface.OnClickListener listener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // In the dialog path the request is sent only after OK,
                                        // and the first-launch flags are cleared at that point
                                        // too.
                                        activity.requestPermissions(unsatisfiedPermissions
                                                .toArray(new String[unsatisfiedPermissions.size()]),
                                                requestCode);

                                        for (String permission : unsatisfiedPermissions) {
                                            setPermissionFirstLaunchFlag(
                                                    activity.getApplicationContext(),
                                                    getPermissionType(permission));
                                        }
                                    }
                                };
                        // ungrantedPermission holds the last rationale permission seen, which
                        // picks the text when only one permission needs explaining.
                        if (permission_count > 1) {
                            showPermissionNoticeDialog(activity, ungrantedPermission, true,
                                    listener);
                        } else {
                            showPermissionNoticeDialog(activity, ungrantedPermission, false,
                                    listener);
                        }
                    }

                } else {
                    activity.requestPermissions(unsatisfiedPermissions
                            .toArray(new String[unsatisfiedPermissions.size()]), requestCode);

                    // The flags are cleared after the request is sent, so later calls treat these
                    // types as already asked.
                    for (String permission : unsatisfiedPermissions) {
                        setPermissionFirstLaunchFlag(activity.getApplicationContext(),
                                getPermissionType(permission));
                    }
                }
            } finally {
                // Runs even when the RuntimeException above is thrown, so the trace section is
                // always closed.
                if (Constants._DEBUG) {
                    Trace.endSection();
                }

            }

        }
    }

    /**
     * Returns true below API 23. On newer versions it returns false when the permission is
     * missing, or when it is granted but "pref_unsync_with_calendar" is still true.
     */
    public static boolean haveCalendarPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            final SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "We don't have Calendar permission! Set unsync");
                // Marks the calendar as out of sync, so a later call made with the permission
                // granted starts the resync.
                preferences.edit().putBoolean("pref_unsync_with_calendar", true).apply();

                boolean isNotifyCalendarPermission =
                        preferences.getBoolean(
                                "pref_dont_show_calendar_permission_notification", false);
                // The notification is skipped once the settings dialog has been shown for
                // READ_CALENDAR, since that dialog sets the preference read here.
                if (!isNotifyCalendarPermission) {
                    showNotification(context, new String[] {
                        Manifest.permission.READ_CALENDAR
                    });
                } else {
                    Log.w(TAG, "User don't want to see Calendar permission notificaiton again!");
                }

                result = false;
            } else if (preferences.getBoolean("pref_unsync_with_calendar", false)) {
                Log.w(TAG, "Unsync with Calendar! Trigger re-insert all event/accounts.");
                Intent intent = new Intent("com.htc.task.action_resync_calendar");
                intent.setClass(context, TodoService.class);
                context.startService(intent);

                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null for a null context or a null or empty array. Otherwise it returns the intro
     * string plus at most one contact line, shared by READ_CONTACTS, WRITE_CONTACTS and
     * GET_ACCOUNTS. Example: {READ_CONTACTS, GET_ACCOUNTS} yields the intro and one "\n- " contact
     * line, while {READ_CALENDAR} yields only the intro and a log entry.
     */
    public static String generateLandingPageBody(Context context, String[] permissions) {
        String message = null;
        if (context == null || permissions == null || permissions.length < 1) {
            message = null;
        } else {
            boolean hasContact = false;
            message = context.getString(R.string.landingpage_content);
            if (permissions != null) {
                for (String permission : permissions) {
                    if (Manifest.permission.READ_CONTACTS.equals(permission)
                            || Manifest.permission.WRITE_CONTACTS.equals(permission)
                            || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                        if (!hasContact) {
                            hasContact = true;
                            message +=
                                    "\n- "
                                            + context.getString(R.string.permission_landing_contact);
                        }
                    } else {
                        Log.d(TAG, "generateLandingPageBody>" + permission + "is not defined.");
                    }
                }
            }
        }
        return message;
    }
}
