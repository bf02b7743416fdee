/*
 * Restores backed-up preference values from a broadcast's extras into the com.htc.task_preferences
 * file. Each extra key is applied only if SettingFragment.BackupAgentUtil reports it as a current
 * preference key, and the runtime class of that key's default value decides how the string is
 * parsed and stored. Keys that are unknown, empty or of an unsupported type are skipped, and every
 * accepted value is written with a single apply.
 */
package com.htc.task.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.SettingFragment;

import java.util.HashMap;
import java.util.Set;

public class AgentRestoreReceiver  extends BroadcastReceiver {
    private static final String TAG = "AgentRestoreReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Constants._DEBUG) Log.d(TAG, "Receive restore intent");
        SharedPreferences pref = context.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        // The intent must carry extras; getExtras() returns null otherwise and this line throws.
        Set<String> keyset = intent.getExtras().keySet();
        SharedPreferences.Editor edit = pref.edit();
        SettingFragment.BackupAgentUtil backupAgentUtil = new SettingFragment.BackupAgentUtil();
        // Maps each current preference key to its default value; only the type of that default is
        // used below.
        HashMap<String, Object> currentKeyAndDefaultMap = backupAgentUtil.getCurrentPrefKeyAndDefaultKey(context);
        for (String key:keyset) {
            // getStringExtra gives null for an extra that is not a String, so such extras fail the
            // emptiness check and are skipped.
            String value = intent.getStringExtra(key);
            Object object = currentKeyAndDefaultMap.get(key);
            if(!TextUtils.isEmpty(value) && object != null) {
                if (object instanceof String) {
                    edit.putString(key, value);
                } else if (object instanceof Boolean) {
                    // parseBoolean yields true only for "true" in any letter case; any other text
                    // stores false.
                    edit.putBoolean(key, Boolean.parseBoolean(value));
                } else if (object instanceof Float) {
                    // A malformed number throws NumberFormatException out of onReceive before
                    // apply runs, so none of the edits are saved.
                    edit.putFloat(key, Float.parseFloat(value));
                } else if (object instanceof Integer) {
                    edit.putInt(key, Integer.parseInt(value));
                } else if (object instanceof Long) {
                    edit.putLong(key, Long.parseLong(value));
                } else {
                    if (Constants._DEBUG){
                        Log.e(TAG, "Not supported class : "+object.getClass().getName()+"in AgentRestoreReceiver.onReceive , please help to add this class in code !");
                    }
                    // Skips the "Apply" log for a key whose default type has no matching put
                    // method.
                    continue;
                }
                if (Constants._DEBUG) Log.d(TAG, "Apply "+key+":"+value);
            }
        }
        // A single apply saves every accepted value together and writes to disk asynchronously.
        edit.apply();
        if (Constants._DEBUG) Log.d(TAG, "Receive restore completed");
    }
}
