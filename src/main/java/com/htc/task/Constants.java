/*
 * Holds app-wide constants: package names, SharedPreferences file names, intent actions and
 * extras, account types and launch-source codes. It also has static helpers that probe the device:
 * a Google Maps class, an installed location-picker package, the system-app flag, a
 * multiple-contact picker activity, and the current locale language. Most probes cache their
 * answer in a static Boolean field, where null means not yet probed, so the package manager is
 * queried only once. hasLocationPicker and hasPeoplePicker take a reset flag that clears the cache
 * first. hasGoogleMap combines three probes.
 */
package com.htc.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.util.Log;

import com.htc.shared.task.SharedConstants;

import java.util.List;
import java.util.Locale;

/**
 * Constants used by Task
 */
@SuppressWarnings("deprecation")
public class Constants {
    public static final String TAG = "TodoTask";

    public static final String TAG_SUB_SM = "SM: ";

    /**
     * Copied from SharedConstants when this class is initialized, so both classes see the same
     * debug switches.
     */
    public static final boolean _DEBUG = SharedConstants._DEBUG;
    public static final boolean _SECURITY_DEBUG = SharedConstants._SECURITY_DEBUG;

    public static final String PKG_NAME = "com.htc.task";

    public static final String PKG_NAME_GTASK_OLD = "com.htc.task.gtask";

    /**
     * PKG_NAME_GTASK holds the same value as PKG_NAME, while PKG_NAME_GTASK_OLD keeps the .gtask
     * suffix.
     */
    public static final String PKG_NAME_GTASK = "com.htc.task";

    /**
     * PREF_FILENAME is the SharedPreferences file that ADWEventReceiver.getCurrentPreference reads
     * settings from, in private mode.
     */
    public static final String PREF_FILENAME = "com.htc.task_preferences";
    public static final String PREF_FILENAME2 = "com.htc.task_global";
    public static final String PREF_FILENAME3 = "com.htc.task_widget";
    public static final String PREF_UNSYNCED_WITH_CALENDAR = "pref_unsync_with_calendar";
    public static final String PREF_USER_HAS_ENTER_TASK = "pref_user_enter_task";
    public static final String PREF_TASK_STATISTICS_DATA = "com.htc.task_statistics_data";
    public static final String PREF_NEED_RESYNC_GTASK = "pref_need_resync_gtask";

    public static final String ACTION_VIEW_TASK = "com.htc.task.ACTION_VIEW_TASK";
    public static final String ACTION_VIEW_TASK_ALERT_VIEW = "com.htc.task.ACTION_VIEW_TASK_ALERT_VIEW";

    public static final String ACTION_VIEW_TASKLIST = "com.htc.task.ACTION_VIEW_TASKLIST";

    public static final String ACTION_CREATE_TASK = "com.htc.task.ACTION_CREATE_TASK";

    public static final String ACTION_EDIT_TASK = "com.htc.task.ACTION_EDIT_TASK";

    public static final String ACTION_VIEW_ACCOUNT_LIST = "com.htc.task.ACTION_VIEW_ACCOUNT_LIST";

    public static final String SINGLE_NOTIFICATION_INTENT = "com.htc.task.single";

    public static final String MULTIPLE_NOTIFICATION_INTENT = "com.htc.task.mutiple";

    public static final String ACTION_VIEW_LOCATIONS = "com.htc.task.ACTION_VIEW_LOCATIONS";

    public static final String EXTRA_NOTIFY_HAS_SHOW_LIST = "com.htc.task.NOTIFY_HAS_SHOW_LIST";

    public static final String NOTIFICATION_UPDATE = "com.htc.task.notification.update";

    public static final String ACTION_TIME_SET = "android.intent.action.TIME_SET";

    public static final String EXTRA_TASK_TASK_ID = "com.htc.task.TASK_TASK_ID";

    public static final String EXTRA_TASK_ACCOUNT_TYPE = "com.htc.task.TASK_ACCOUNT_TYPE";

    public static final String EXTRA_TASK_TASKLIST_ID = "com.htc.task.TASK_TASKLIST_ID";

    public static final String EXTRA_TASK_ACCOUNT_ID = "com.htc.task.TASK_ACCOUNT_ID";

    public static final String EXTRA_TASK_ACCOUNT_NAME = "com.htc.task.TASK_ACCOUNT_NAME";

    public static final String EXTRA_TASK_TITLE = "com.htc.task.TASK_TITLE";
    public static final String EXTRA_NOTIFY_TASK_NAME = "com.htc.task.NOTIFY_TASK_NAME";
    public static final String EXTRA_NOTIFY_TASK_SORT = "com.htc.task.NOTIFY_TASK_SORT";

    public static final String EXTRA_IMPORTER = "com.htc.task.IMPORTER";

    public static final String ACTION_IMPORT_VTODO = "com.htc.task.IMPORT_TASK";

    public static final String EXTRA_ATTENDEE_LIST_ID = "com.htc.task.ATTENDEE_LIST_ID";

    public static final String EXTRA_PLUGIN_BIND_STR_ACCOUNT_TYPE = "com.htc.extra.task.ACCOUNT_TYPE";

    public static final String PLUGIN_BIND_INTENT = "com.htc.task.source";

    public static final String PERMISSION_APP_PLATFORM = "com.htc.permission.APP_PLATFORM";

    public static final String EXTRA_NOTIFY_SINGLE_TASK = "com.htc.task.NOTIFY_SINGLE_TASK";

    public static final String ACTION_PERMISSION_TASKSOURCE_GRANTED = "com.htc.task.permission.TaskSource.ACTION_GRANTED";

    public static final String ACTION_ALARM_ON = "com.htc.task.alarm";

    public static final String ACTION_LOADING_COMPLETE = "com.htc.launcher.intent.LOADING_COMPLETE";

    public static final String EXTRA_READ_TEMP_FILE = "extra_read_temp_file";

    public static final String EXTRA_ATTENDEE_IS_DIRTY = "extra_attendee_is_dirty";

    public static final String PLUGIN_FEATURE_NAME = "TaskSource";

    public static final String EXCHANGE_ACCOUNT_TYPE = "com.htc.android.mail.eas";

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static final String HOTMAIL_ACCOUNT_TYPE = "com.htc.android.windowslive";

    public static final String ACCOUNT_FAKE_TOKEN = "TokenExpired";

    public static final long LOCAL_ACCOUNT_ID = 1;

    public static final double E6 = 1e6;

    public static final String TASK_DISMISS_NOTIFICATION = "dismiss";

    public static final String TASK_SNOOZE_NOTIFICATION = "snooze";

    public static final String TASK_OPEN_NOTIFICATION = "open";

    public static final String ACTION_OPEN_TASK = "com.htc.intent.lockscreen.open_task";

    public static final String ACTION_DISMISS_REMINDER = "com.htc.intent.lockscreen.ClearTASKReminder";

    public static final String TASK_REMINDER_FROM_LOCKSCREEN = "task_reminder_from_lockscreen";

    public static final String TASK_CALL_BY_SPEAK = "com.htc.task.HTC_SPEAK";

    public static final String TASK_UPCOMING = "com.htc.task.HTC_SPEAK_UPCOMING";

    public static final int TASK_NOTIFICATION_ID = 1;

    public static final String EXTRA_INVOKED_BY_NOTIFICATION = "com.htc.task.invoked_by_notification";

    public static final String PREF_DONT_SHOW_CALENDAR_PERMISSION_NOTIFICATION = "pref_dont_show_calendar_permission_notification";

    public static final String PERMISSION_APP_DEFAULT = "com.htc.permission.APP_DEFAULT";

    public static final String TASK_REMINDER_EXTRA_KEY = "task_action";
    
    
    public static final String ACTION_ALARM_REMINDER_TIME_CHANGED = "com.htc.task.reminder_Time_Changed";
    
    public static final String ACTION_STATISTICS_DATA = "com.htc.task.statistics";

    /**
     * INTENT_KEY_LAUNCH_FROM is the extra name; the int codes 0 to 7 below are its values, each
     * naming the screen or component that launched the target.
     */
    public static final String INTENT_KEY_LAUNCH_FROM = "launchFrom";
    public static final int INTENT_VALUE_LAUNCH_FROM_OTHERS = 0;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKLISTVIEW = 1;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKMAPVIEW = 2;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKWIDGET = 3;
    public static final int INTENT_VALUE_LAUNCH_FROM_DETAILVIEW = 4;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKEDITVIEW = 5;
    public static final int INTENT_VALUE_LAUNCH_FROM_NOTIFYLISTVIEW = 6;
    public static final int INTENT_VALUE_LAUNCH_FROM_LOCATIONMANAGER = 7;
    
    public static final String ACTION_VIEW_TASK_LISTVIEW = "com.htc.task.ACTION_VIEW_TASK_LISTVIEW";
    public static final String ACTION_HFM_NOTIFY_SERVICE = "com.htc.task.HFM_NOTIFY";
    public static final String ACTION_HFM_OPEN_TASK = "com.htc.task.HFM_OPEN_TASK";
	
    public static final String INTENT_ACTION_REQUEST_SYNC = "com.htc.task.ACTION_REQUEST_SYNC";

    public static final String EXTRA_REQUEST_SYNC_STR_ACCOUNT = "com.htc.extra.task.account";
    public static final String EXTRA_REQUEST_SYNC_STR_ACCOUNT_TYPE = "com.htc.extra.task.ACCOUNT_TYPE";
    public static final String EXTRA_REQUEST_SYNC_BOOL_MANUALLY = "com.htc.extra.task.sync_manually";
    public static final String EXTRA_TASK_PLACE_ID = "extra_task_place_id";

    public static String PRIVACY_PERMIT = "Permit";
    public static String PRIVACY_ACCEPT = "accept";
    public static String PRIVACY_DECLINE = "decline";
    public static String PRIVACY_UNPERMIT = "unpermit";

    /**
     * Tri-state cache: null until hasGoogleMap first runs, then the outcome of the class lookup
     * for the rest of the process.
     */
    private static Boolean VERSION_HAVE_GOOGLE_MAP = null;

    /**
     * Returns true only when the Maps class loaded, the location picker is installed and this app
     * is a system app; the ternary is the same as ANDing the three. Evaluation stops at the first
     * failure, so a missing Maps class means no package scan.
     */
    public static boolean hasGoogleMap(Context context) {
        if (VERSION_HAVE_GOOGLE_MAP == null) {
            // Set to true before the lookup so that only a failed Class.forName turns it false;
            // the answer is never re-probed, since this method has no reset.
            VERSION_HAVE_GOOGLE_MAP = true;
            try {
                // look the Maps class up at runtime so its absence is not fatal
                Class.forName("com.google.android.maps.MapActivity");
            } catch (Exception e) {
                VERSION_HAVE_GOOGLE_MAP = false;
            }
        }
        return !VERSION_HAVE_GOOGLE_MAP || !Constants.hasLocationPicker(context, false)
                || !isInRom(context) ? false : true;
    }

    private static Boolean HAS_LOCATION_PICKER = null;

    /**
     * On a cache miss, scans every installed application for the package name
     * com.htc.android.locationpicker. Passing reset true forces a fresh scan, for example after
     * packages change. The warning is logged on every call that returns false, not only on the
     * scan.
     */
    public static boolean hasLocationPicker(Context context, boolean reset) {
        if (reset) {
            HAS_LOCATION_PICKER = null;
        }
        if (HAS_LOCATION_PICKER == null) {
            // Starts at false so that a scan that finds nothing leaves a cached false rather than
            // null.
            HAS_LOCATION_PICKER = false;

            final List<ApplicationInfo> packages = context.getPackageManager()
                    .getInstalledApplications(0);

            for (ApplicationInfo p : packages) {
                if (p.packageName.equals("com.htc.android.locationpicker")) {
                    HAS_LOCATION_PICKER = true;
                    break;
                }
            }
        }
        if (!HAS_LOCATION_PICKER) {
            Log.w(TAG, "Can't find LocationPicker in rom , disable location function!");
        }
        return HAS_LOCATION_PICKER;
    }

    private static Boolean IS_IN_ROM = null;

    /**
     * Caches whether this app's package carries FLAG_SYSTEM. A NameNotFoundException leaves the
     * cached value false, and there is no reset, so the first answer holds for the process.
     */
    public static boolean isInRom(Context context) {
        if (IS_IN_ROM == null) {
            IS_IN_ROM = false;
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(Constants.PKG_NAME, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                // A bitwise test of the flags word, for example flags with FLAG_SYSTEM set give
                // true.
                IS_IN_ROM = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? true : false;
            }
        }
        return IS_IN_ROM;
    }

    /**
     * Asks the package manager for activities that match the intent with MATCH_DEFAULT_ONLY, so
     * only activities accepting the default category count. It returns true when at least one
     * matches.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private static Boolean HAS_PEOPLE_PICKER = null;

    /**
     * Probes for an activity that handles the multiple-contact pick action on the contacts URI and
     * caches the answer; reset works as in hasLocationPicker. Its warning text is the same one
     * used for the location picker.
     */
    public static boolean hasPeoplePicker(Context context, boolean reset) {
        if (reset) {
            HAS_PEOPLE_PICKER = null;
        }
        if (HAS_PEOPLE_PICKER == null) {
            HAS_PEOPLE_PICKER = false;
    
            final Intent intent = new Intent("com.htc.contacts.ACTION_PICK_MULTIPLE");
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            HAS_PEOPLE_PICKER = isAvailable(context, intent);
        }
        if (!HAS_PEOPLE_PICKER) {
            Log.w(TAG, "Can't find LocationPicker in rom , disable location function!");
        }
        return HAS_PEOPLE_PICKER;
    }

    /**
     * The next three methods only delegate to SharedConstants, passing the context through.
     */
    public static boolean isCaptalLocale(final Context context) {
        return SharedConstants.isCaptalLocale(context);
    }

    public static boolean isCaptalSepartator(final Context context) {
        return SharedConstants.isCaptalSepartator(context);
    }

    public static boolean isCaptalDateString(final Context context) {
        return SharedConstants.isCaptalDateString(context);
    }

    /**
     * Compares the language code of the configuration locale with "ar" and "he"; getSystemLanguage
     * is called once per comparison.
     */
    public static boolean isAraHebLanguage(final Context context) {
        return getSystemLanguage(context).equals("ar") || getSystemLanguage(context).equals("he");
    }

    /**
     * Reads the locale from the current resource configuration, so it follows the language the
     * app's resources use; for an English locale it returns "en".
     */
    public static String getSystemLanguage(final Context context) {
        final Locale currentLocale = context.getResources().getConfiguration().locale;
        return currentLocale.getLanguage();
    }
}
