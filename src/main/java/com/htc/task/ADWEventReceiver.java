/*
 * Answers two device-wipe queries sent as broadcasts: how many to-do tasks exist, and what this
 * app's user settings are. onReceive first checks the Device_Wipe customization flag. It then
 * starts an ADWHelper, which runs on a background thread, reads the task provider or the app's
 * SharedPreferences, and inserts the answer into a device-wipe content provider under the caller's
 * query id. For the settings query, the receiver first appends its own package name to the package
 * list in the broadcast's result extras. It starts the helper only when that list already exists.
 */
package com.htc.task;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib0.customization.HtcWrapCustomizationReader;
import com.htc.task.dm.TodoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ADWEventReceiver extends BroadcastReceiver {
    private static final String TAG = "ADWEventReceiver";
    private static final String AUTHORITY_DATA = "com.htc.devicewipe.provider.data";
    /**
     * Authority of the provider that receives the settings answer, one inserted row per setting
     * plus a closing DONE row.
     */
    private static final String AUTHORITY_PREFERENCE = "com.htc.devicewipe.provider.settings";
    /**
     * These keys are the column names of the inserted ContentValues; QUERY and QUERY_ID are also
     * the extra names read from the incoming intent, and PACKAGE_LIST names the list kept in the
     * result extras.
     */
    private static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";
    private static final String KEY_QUERY = "QUERY";
    private static final String KEY_QID = "QUERY_ID";
    private static final String KEY_RESULT = "RESULT";
    private static final String KEY_PREFERENCE_NAME = "PREFERENCE_NAME";
    private static final String KEY_PREFERENCE_VALUE = "PREFERENCE_VALUE";
    private static final String KEY_PACKAGE_LIST = "PACKAGE_LIST";
    private static final String ACTION_ADW_GET_TASK_NUMBER = "com.htc.devicewipe.action.QUERY_DATA_TASKS";
    private static final String ACTION_ADW_GET_USER_PREFERENCE = "com.htc.devicewipe.action.QUERY_PREFERENCE_SETTINGS";

    public ADWEventReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The customization flag is read on every broadcast because isADWEnabled keeps no cached
        // value; when it is off, nothing is queried or written.
        if (!isADWEnabled()) {
            Log.e(TAG, "ADW is not enabled in this rom!");
            return;
        }
        if (intent == null || context == null) {
            return;
        }

        // Either extra may be missing and so null; the values are passed on unchanged and stored
        // in the inserted rows as they are.
        String qid = intent.getStringExtra(KEY_QID);
        String query = intent.getStringExtra(KEY_QUERY);
        if (ACTION_ADW_GET_TASK_NUMBER.equals(intent.getAction())) {
            ADWHelper adwHelper = new ADWHelper(ADWHelper.TYPE_QUERY_TASK_NUMBER, qid, query);
            adwHelper.execute(context);
        } else if (ACTION_ADW_GET_USER_PREFERENCE.equals(intent.getAction())) {
            String packageName = context.getPackageName();
            // With true, an empty bundle is created when no result extras exist yet, so the null
            // branch below is only a guard.
            Bundle b = getResultExtras(true);
            if (b == null) {
                Log.d(TAG, "getResultExtras return null!");
                return;
            }
            // When the sender has not supplied a package list, this package neither adds itself
            // nor writes any settings, so the settings query is answered only when the list is
            // present.
            ArrayList<String> packageNames = b.getStringArrayList(KEY_PACKAGE_LIST);
            if (packageNames == null) {
                Log.d(TAG, "bundle.getStringArrayList(KEY_PACKAGE_LIST) return null!");
            } else {
                // Writing the extended list back with setResultExtras lets the next receiver of
                // the broadcast, and its result handler, see this package among those that
                // answered.
                packageNames.add(packageName);
                b.putStringArrayList(KEY_PACKAGE_LIST, packageNames);
                setResultExtras(b);
                ADWHelper adwHelper = new ADWHelper(ADWHelper.TYPE_GET_PREFERENCE, qid, query);
                adwHelper.execute(context);
            }
        }
    }

    /**
     * Reads the boolean Enabled_ADW from the Device_Wipe customization; a missing reader or any
     * exception leaves the result at false.
     */
    public static boolean isADWEnabled() {
        boolean enabled = false;
        try {
            HtcWrapCustomizationManager manager = new HtcWrapCustomizationManager();
            HtcWrapCustomizationReader reader = manager.getCustomizationReader("Device_Wipe",
                    1, false);
            if (reader == null) {
                Log.e(TAG, "Can't get HtcWrapCustomizationReader!");
            } else {
                Boolean adwEnabled = reader.readBoolean("Enabled_ADW", false);
                Log.w(TAG, "Get Enabled_ADW : " + adwEnabled);
                enabled = adwEnabled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * One helper is created per broadcast; mCurrentType picks which writer runs in doInBackground,
     * and the Context arrives as the single execute parameter.
     */
    private static class ADWHelper extends AsyncTask<Context, Void, Void> {
        private static final int TYPE_QUERY_TASK_NUMBER = 0x01;
        private static final int TYPE_GET_PREFERENCE = 0x02;
        private int mCurrentType = 0;
        private String mQid;
        private String mQuery;

        private ADWHelper(int type, String qid, String query) {
            super();
            mCurrentType = type;
            mQid = qid;
            mQuery = query;
        }

        @Override
        protected Void doInBackground(Context... para) {
            // Guards against execute being called with no Context, in which case nothing is
            // written.
            if (para == null || para.length <= 0) {
                Log.w(TAG, "Inputed context is null!");
                return null;
            }
            Context context = para[0];
            if (context == null) {
                Log.w(TAG, "Inputed context is null!");
            } else {
                switch(mCurrentType) {
                    case TYPE_QUERY_TASK_NUMBER:
                        saveTaskNumberToADW(context);
                        break;
                        
                    case TYPE_GET_PREFERENCE:
                        savePreferenceToADW(context);
                        break;
                        
                    default:
                        Log.e(TAG, "Unhandled type : " + mCurrentType + " in ADWHelper!");
                        break;
                }
                
            }
            return null;
        }

        /**
         * Acquires the settings provider, then inserts one row per entry from
         * getCurrentPreference, each tagged with the package name and query id. A final DONE/TRUE
         * row follows. For example, seven settings give eight inserts. An empty or null map
         * returns early with no DONE row, and the finally block still releases the client.
         */
        private void savePreferenceToADW(Context context) {
            Log.d(TAG, "Start to handle the query of user preference settings");
            Uri uri = Uri.parse("content://" + AUTHORITY_PREFERENCE);
            ContentProviderClient client = null;
            try {
                client = context.getContentResolver().acquireContentProviderClient(uri);
                if (client != null) {
                    HashMap<String, String> preference = getCurrentPreference(context);
                    if (preference == null || preference.size() <= 0) {
                        Log.w(TAG, "getCurrentPreference return no data!");
                        return;
                    }
                    Set<String> keys = preference.keySet();
                    for (String key : keys) {
                        ContentValues value = new ContentValues();
                        // Rows carry the fixed Constants.PKG_NAME rather than
                        // context.getPackageName().
                        value.put(KEY_PACKAGE_NAME, Constants.PKG_NAME);
                        value.put(KEY_PREFERENCE_NAME, key);
                        value.put(KEY_PREFERENCE_VALUE, preference.get(key));
                        value.put(KEY_QID, mQid);
                        client.insert(uri, value);
                    }
                    // The DONE row is inserted only after every setting row, so it marks the end
                    // of the rows for this query id.
                    ContentValues value = new ContentValues();
                    value.put(KEY_PACKAGE_NAME, Constants.PKG_NAME);
                    value.put(KEY_PREFERENCE_NAME, "DONE");
                    value.put(KEY_PREFERENCE_VALUE, "TRUE");
                    value.put(KEY_QID, mQid);
                    client.insert(uri, value);
                }
            } catch (RemoteException e) {
                String errorStr = e.getMessage();
                if (!TextUtils.isEmpty(errorStr)) {
                    Log.d(TAG, errorStr);
                }
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.release();
                }
            }
        }

        private void saveTaskNumberToADW(Context context) {
            int taskNumber = 0;
            ContentProviderClient provider = null;
            Cursor cursor = null;
            try {
                provider =
                        context.getContentResolver().acquireUnstableContentProviderClient(
                                TodoTask.CONTENT_URI);
                if (provider != null) {
                    cursor =
                            provider.query(TodoTask.CONTENT_URI,
                                    new String[] {
                                        "_id"
                                    }, null, null, null);
                }
                if (cursor != null) {
                    taskNumber = cursor.getCount();
                }
            } catch (RemoteException e) {
                String errorStr = e.getMessage();
                if (!TextUtils.isEmpty(errorStr)) {
                    Log.d(TAG, errorStr);
                }
                e.printStackTrace();
            } finally {
                // The cursor and the first client are released before the second phase opens a new
                // client.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (provider != null) {
                    provider.release();
                }
            }

            Uri taskWriter = Uri.parse("content://" + AUTHORITY_DATA);
            // Clearing the variable means the second finally releases only the client acquired
            // below, never the one already released above.
            provider = null;
            try {
                provider =
                        context.getContentResolver()
                                .acquireContentProviderClient(taskWriter);
                if (provider != null) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_QID, mQid);
                    values.put(KEY_QUERY, mQuery);
                    // The count is stored as a decimal string, for example 12 tasks become "12".
                    values.put(KEY_RESULT, String.valueOf(taskNumber));
                    provider.insert(taskWriter, values);
                }
            } catch (RemoteException e) {
                String errorStr = e.getMessage();
                if (!TextUtils.isEmpty(errorStr)) {
                    Log.d(TAG, errorStr);
                }
                e.printStackTrace();
            } finally {
                if (provider != null) {
                    provider.release();
                }
            }
        }
    }

    /**
     * Returns null for a null context; otherwise builds a map from seven put calls, each keyed by
     * a key string from resources. Each value is the stored setting or its resource default.
     * Boolean settings become "true" or "false" through Boolean.toString.
     */
    public static HashMap<String, String> getCurrentPreference(Context context) {
        HashMap<String, String> preference = null;
        if (context == null) {
            Log.d(TAG, "getCurrentPreference get null context!");
        } else {
            preference = new HashMap<String, String>();
            SharedPreferences settings = context
                    .getSharedPreferences(Constants.PREF_FILENAME, Context.MODE_PRIVATE);
            String key = "", value = "";

            key = context.getString(R.string.key_default_account_id);
            value = settings.getString(key,
                    context.getString(R.string.default_account_id_default_value));
            preference.put(key, value);

            key = context.getString(R.string.key_refresh);
            boolean refresh = settings.getBoolean(key,
                    context.getResources().getBoolean(R.bool.setting_default_key_refresh));
            value = Boolean.toString(refresh);
            preference.put(key, value);

            key = context.getString(R.string.key_notification);
            boolean notificationEnable = settings.getBoolean(key,
                    context.getResources().getBoolean(R.bool.setting_default_key_notification));
            value = Boolean.toString(notificationEnable);
            preference.put(key, value);

            key = context.getString(R.string.key_notification_sound_name);
            // The default sound comes from the system setting task_sound, and falls back to the
            // literal "Silent" when that setting is empty or absent.
            String defaultUri = android.provider.Settings.System.getString(context
                    .getContentResolver(), "task_sound");
            if (TextUtils.isEmpty(defaultUri)) {
                defaultUri = "Silent";
            }
            value = settings.getString(key, defaultUri);
            // The stored value is parsed as a URI; when RingtoneManager resolves it to a ringtone,
            // the ringtone's title is reported instead of the URI, otherwise the raw string (such
            // as "Silent") is reported.
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(value));
            if (ringtone != null) {
                preference.put(key, ringtone.getTitle(context));
            } else {
                preference.put(key, value);
            }

            key = context.getString(R.string.key_notification_vibrate);
            boolean vibrateEnable = settings.getBoolean(key,
                    context.getResources().getBoolean(
                            R.bool.setting_default_key_notification_vibrate));
            value = Boolean.toString(vibrateEnable);
            preference.put(key, value);

            key = context.getString(R.string.key_reminder_time);
            value = settings.getString(key,
                    context.getString(R.string.reminder_time_default_value));
            preference.put(key, value);

            key = context.getString(R.string.key_snooze_time);
            value = settings.getString(key,
                    context.getString(R.string.snooze_time_default_value));
            preference.put(key, value);
        }
        return preference;
    }
}
