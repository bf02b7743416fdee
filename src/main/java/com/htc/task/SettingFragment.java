/*
 * Shows and edits the task app's settings screen, and serializes those settings for device backup
 * and restore. On creation the fragment loads the preference layout, fills the reminder, snooze
 * and sound summaries, and disables the account choice when fewer than two accounts exist. The
 * sound row opens an external sound picker, whose result comes back through onActivityResult to be
 * saved and summarized. Every edit calls BackupManager.dataChanged. BackupAgentUtil writes a
 * version int followed by one UTF string per key, in a fixed key order that grows with each
 * version, and reads that order back on restore.
 */
package com.htc.task;

import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.cc.widget.preference.HtcCheckBoxPreference;
import com.htc.lib1.cc.widget.preference.HtcPreference;
import com.htc.lib1.cc.widget.preference.HtcPreferenceFragment;
import com.htc.task.dm.Account;
import com.htc.task.notification.NotifyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Preference screen whose fields are looked up once in onCreate; every later method null-checks
 * them because findPreference may not return them.
 */
public class SettingFragment extends HtcPreferenceFragment {
    private static final String TAG = "TodoTask setting";
    /**
     * Request code passed to startActivityForResult for the sound picker and matched again in
     * onActivityResult.
     */
    public static final int REQ_VIEW_SOUNDPICKER = 0;
    
    protected HtcPreference mAccount;
    protected SharedPreferences mPrefs;
    protected HtcCheckBoxPreference mNotificationSound;
    protected HtcPreference mNotificationSoundName;
    protected CustomListPreference mReminderTime;
    protected CustomListPreference mSnoozeTime;
    protected CustomDialogPreference mDefaultAccount;
    
    /**
     * Resolved preference keys for the sound toggle and the sound-name rows, filled in onCreate
     * before any lookup uses them.
     */
    private String mKeyNotificationSound = null;
    private String mKeyNotificationSoundName = null;
    
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.pref);
        if (Constants._DEBUG)
            Log.d(TAG, "SettingFragment onCreate()");

        String keyAccounts = getString(R.string.key_accounts);
        mAccount = (HtcPreference) findPreference(keyAccounts);
        // Default shared preferences, which are stored in the same "com.htc.task_preferences" file
        // that BackupAgentUtil reads; this object is passed to NotifyUtil for each sound read and
        // write.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        mKeyNotificationSound = getString(R.string.key_notification);
        mNotificationSound = (HtcCheckBoxPreference) findPreference(mKeyNotificationSound);
        
        NotificationSoundClickListener notificationSoundClickListener = new NotificationSoundClickListener();
        if (notificationSoundClickListener != null && mNotificationSound != null) {
            mNotificationSound.setOnPreferenceClickListener(notificationSoundClickListener);
        } else {
            Log.w(TAG, "The object is null on SettingFragment.onCreate(), notificationSoundClickListener: " + notificationSoundClickListener
                    + " mNotificationSound: " + mNotificationSound);
        }
        
        mKeyNotificationSoundName = getString(R.string.key_notification_sound_name);
        mNotificationSoundName = (HtcPreference) findPreference(mKeyNotificationSoundName);
        NotificationSoundNameClickListener notificationSoundNameClickListener = new NotificationSoundNameClickListener();
        if (notificationSoundNameClickListener != null && mNotificationSoundName != null) {
            mNotificationSoundName.setOnPreferenceClickListener(notificationSoundNameClickListener);
        } else {
            Log.w(TAG, "The object is null on SettingFragment.onCreate(), notificationSoundNameClickListener: " + notificationSoundNameClickListener
                    + " mNotificationSoundName: " + mNotificationSoundName);
        }
        
        // Runs after both sound preferences are resolved, so the sound-name row starts enabled
        // only if the sound toggle is already checked.
        onCheckNotificationSound();
        
        onSetNotificationSoundNameSummary();

        String keyDefaultAccountId = getString(R.string.key_default_account_id);
        mDefaultAccount = (CustomDialogPreference) findPreference(keyDefaultAccountId);

        String keyReminderTime = getString(R.string.key_reminder_time);
        mReminderTime = (CustomListPreference) findPreference(keyReminderTime);

        String keylocal_snoozeTime = getString(R.string.key_snooze_time);
        mSnoozeTime = (CustomListPreference) findPreference(keylocal_snoozeTime);

        // The summary shows the human label, not the stored value: a Bundle maps each entry value
        // to its entry label, so an offset equal to entryValues[i] shows entries[i]; a value
        // missing from the list makes the summary null.
        String reminderTimeSummary = mReminderTime.getOffsetValue();
        if (reminderTimeSummary != null) {
            // Assumes entries and entryValues are parallel arrays; a shorter entryValues would
            // throw inside the loop.
            CharSequence[] entry = mReminderTime.getEntries();
            CharSequence[] entryValue = mReminderTime.getEntryValues();
            Bundle item = new Bundle();
            for (int i = 0; i < entry.length; i++) {
                item.putCharSequence((String) entryValue[i],
                        entry[i]);
            }
            mReminderTime.setSummary(item.getCharSequence(reminderTimeSummary));
        }

        String snoozeTimeSummary = mSnoozeTime.getOffsetValue();
        if (snoozeTimeSummary != null) {
            CharSequence[] entry = mSnoozeTime.getEntries();
            CharSequence[] entryValue = mSnoozeTime.getEntryValues();
            Bundle item = new Bundle();
            for (int i = 0; i < entry.length; i++) {
                item.putCharSequence((String) entryValue[i],
                        entry[i]);
            }
            mSnoozeTime.setSummary(item.getCharSequence(snoozeTimeSummary));
        }

            // Opens every account row only to count them, then closes the cursor in finally even
            // if counting throws.
            Cursor cursor = null;
            try {
                com.htc.shared.orm.Query acct = Account.all(getActivity());
                cursor = acct.fetch();
                // Account choice only makes sense with more than one account
                if ((cursor != null) && (cursor.getCount() < 2))
                    mAccount.setEnabled(false);
            } finally {
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
            }
        // Installed last, so the initial summary and enable changes above do not trigger a backup
        // notification.
        setPreferenceChangeListeners();
    }
    private void setPreferenceChangeListeners(){
        // One shared listener for every backed-up preference; returning true lets each change be
        // stored, and every change schedules a backup.
        Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setBoomerangDataChanged();
                return true;
            }
        };
        setPreferenceChangeListeners(listener);
    }
    /**
     * Static so that BackupAgentUtil-independent callers like onSaveNotificationSound share one
     * path; the package name tells the backup service which app's data to back up again.
     */
    private static void setBoomerangDataChanged(){
        if (Constants._DEBUG)
            Log.i(TAG , "setBoomerangDataChanged");
        BackupManager.dataChanged("com.htc.task");
    }
    /**
     * Pairs with setPreferenceChangeListeners in onCreate; passing null detaches the listener from
     * every preference in onDestroy.
     */
    private void releasePreferenceChangeListeners() {
        setPreferenceChangeListeners(null);
    }
    /**
     * The same preference set is used for attaching and detaching, so a newly backed-up preference
     * must be added here to report its changes.
     */
    private void setPreferenceChangeListeners(Preference.OnPreferenceChangeListener listener){
        if(mNotificationSound!=null)
            mNotificationSound.setOnPreferenceChangeListener(listener);
        if(mNotificationSoundName!=null)
            mNotificationSoundName.setOnPreferenceChangeListener(listener);
        if(mReminderTime!=null)
            mReminderTime.setOnPreferenceChangeListener(listener);
        if(mSnoozeTime!=null)
            mSnoozeTime.setOnPreferenceChangeListener(listener);      
        // Vibrate and refresh are looked up by key on each call instead of being kept in fields,
        // so both attaching and detaching reach them.
        String keyNotificationVibrate = getString(R.string.key_notification_vibrate);
        HtcCheckBoxPreference mNotificationVibrated  = (HtcCheckBoxPreference) findPreference(keyNotificationVibrate);
        if(mNotificationVibrated!=null)
            mNotificationVibrated.setOnPreferenceChangeListener(listener);
        
        String keyRefresh=getString(R.string.key_refresh);
        HtcCheckBoxPreference mRefresh  = (HtcCheckBoxPreference) findPreference(keyRefresh);
        if(mRefresh!=null)
            mRefresh.setOnPreferenceChangeListener(listener);
        
    }
    /**
     * Refreshes the summary before the screen shows again, because the system default sound may
     * have changed while the user was elsewhere.
     */
    public void onResume() {
        onCheckNotificationSoundNameSummary();
    	
        super.onResume();
    }
    
    @Override
    public void onDestroy(){
        releasePreferenceChangeListeners();
        super.onDestroy();
    }
    /**
     * Keeps the sound-name row usable only while the sound toggle is checked; the boolean result
     * doubles as the click listener's return value, and false means a preference was missing.
     */
    public boolean onCheckNotificationSound() {
        if (mNotificationSound == null || mNotificationSoundName == null) {
            Log.w(TAG, "The object is null on SettingFragment.onCheckNotificationSound(), mNotificationSound: " + mNotificationSound
                    + " mNotificationSoundName: " + mNotificationSoundName);

            return false;
        }
        
        if (mNotificationSound.isChecked()) {
            mNotificationSoundName.setEnabled(true);
        } else {
            mNotificationSoundName.setEnabled(false);
        }
    
        return true;
    }

    /**
     * Touches the summary only when the saved sound is the system default notification URI, since
     * only that entry's title depends on a setting outside this app; other saved sounds keep their
     * summary.
     */
    public void onCheckNotificationSoundNameSummary() {
        Context context = getActivity();

        if (mNotificationSoundName == null) {
            Log.w(TAG, "The object is null on SettingFragment.onCheckNotificationSoundNameSummary(), mNotificationSoundName: " + mNotificationSoundName);
            return;
        }
        
        // Using String URI for the saved notification sound in saved-preference, here for displaying on preference object.
        String localNotificationSoundName = (String) mNotificationSoundName.getSummary();
        String notificationSoundUriStr = NotifyUtil.getNotificationSound(context, mPrefs);
        
        if ("content://settings/system/notification_sound".equals(notificationSoundUriStr)) {
            String systemNotificationSoundName = onGetRingtoneTitle(notificationSoundUriStr);
            
            // Only writes when the title differs, to avoid redundant summary updates; a null local
            // summary would throw here.
            if (!localNotificationSoundName.equals(systemNotificationSoundName)) {
                mNotificationSoundName.setSummary(systemNotificationSoundName);
            }
        }
    }
    
    /**
     * Sets the initial summary from the saved sound: the "Silent" marker or a null value both show
     * the silent label, and any other string is shown as its ringtone title.
     */
    public void onSetNotificationSoundNameSummary() {
        Context context = getActivity();
        
        if (mNotificationSoundName == null) {
            Log.w(TAG, "The object is null on SettingFragment.onSetNotificationSoundNameSummary(), mNotificationSoundName: " + mNotificationSoundName);
            return;
        }
        
        // Using String URI for the saved notification sound in saved-preference, here for displaying on preference object.
        String notificationSoundUriStr = NotifyUtil.getNotificationSound(context, mPrefs);
        String ringtoneTitle;

        if (notificationSoundUriStr != null && !notificationSoundUriStr.equals("Silent")) {
            ringtoneTitle = onGetRingtoneTitle(notificationSoundUriStr);
            mNotificationSoundName.setSummary(ringtoneTitle);
        } else {
            if (notificationSoundUriStr == null) {
                Log.d(TAG, "The notificationSoundString is null, default setting to Silent.");
            }
            
            mNotificationSoundName.setSummary(R.string.local_st_silent);
        }
    }

    /**
     * Picker results without an Intent are ignored, so cancelling the picker leaves the saved
     * sound unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        switch (requestCode) {
        case REQ_VIEW_SOUNDPICKER:
            onSaveNotificationSound(data);
            break;
        }
    }

    /**
     * Persists the picker's choice: a null data URI is saved as the "Silent" marker, otherwise the
     * URI string is saved. Both branches update the summary and schedule a backup, since this path
     * bypasses the preference change listener.
     */
    public void onSaveNotificationSound(Intent data) {
        if (mNotificationSoundName == null) {
            Log.w(TAG, "The object is null on SettingFragment.onSaveNotificationSound(), mNotificationSoundName: " + mNotificationSoundName);
            return;
        }
        
        Uri notificationSoundUri = data.getData();
        
        if (notificationSoundUri == null) {
            Log.d(TAG, "The notificationSoundString is null, default setting to Silent.");
            mNotificationSoundName.setSummary(R.string.local_st_silent);
            NotifyUtil.saveNotificationSound("Silent", getActivity(), mPrefs);
            setBoomerangDataChanged();
        } else {
            String notificationSoundUriStr = notificationSoundUri.toString();
            String ringtoneTitle = onGetRingtoneTitle(notificationSoundUriStr);
            
            mNotificationSoundName.setSummary(ringtoneTitle);
            NotifyUtil.saveNotificationSound(notificationSoundUriStr, getActivity(), mPrefs);
            setBoomerangDataChanged();
        }
    }
    
    /**
     * Resolves a display title for a sound URI. For the system default notification URI the title
     * is wrapped in the default_notification_sound_summary format, and it becomes the silent label
     * when no actual default notification sound is set. When no ringtone or title is found, the
     * silent label is returned, wrapped in that same format for the default URI.
     */
    public String onGetRingtoneTitle(String notificationSoundUriStr) {
        Context context = getActivity();
        
        // Parsing "Silent" yields a URI that is not a ringtone, so callers filter that marker
        // before calling this method.
        Ringtone ring = RingtoneManager.getRingtone(context, Uri.parse(notificationSoundUriStr));
        String ringtoneTitle = null;
        
        if (ring != null && ring.getTitle(context) != null) {
            ringtoneTitle = ring.getTitle(context);
            
            if (notificationSoundUriStr.equals("content://settings/system/notification_sound")) {
                String defaultNotificationSoundName = context.getResources().getString(R.string.default_notification_sound_summary);
                
                // Looks up the same URI a second time; the format is applied when this second
                // title is null or matches the first.
                Ringtone checkRing = RingtoneManager.getRingtone(context, Uri.parse(notificationSoundUriStr));
                String checkRingTitle = null;
                
                if (checkRing != null) {
                    checkRingTitle = checkRing.getTitle(context);
                }
                
                if (checkRingTitle == null || ringtoneTitle.equals(checkRingTitle)) {
                    // A null actual default means the system has no notification sound, so the
                    // format receives the silent label instead of the resolved title.
                    if (RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) == null) {
                        ringtoneTitle = String.format(defaultNotificationSoundName, context.getResources().getString(R.string.local_st_silent));
                    } else {
                        ringtoneTitle = String.format(defaultNotificationSoundName, ringtoneTitle);
                    }
                }
            }
        } else {
            Log.w(TAG, "The object is null on SettingFragment.onSetNotificationSoundNameSummary(), ring: " + ring);
            
            if (notificationSoundUriStr.equals("content://settings/system/notification_sound")) {
                String defaultNotificationSoundName = context.getResources().getString(R.string.default_notification_sound_summary);
                ringtoneTitle = String.format(defaultNotificationSoundName, context.getResources().getString(R.string.local_st_silent));
            } else {
                ringtoneTitle = context.getResources().getString(R.string.local_st_silent);
            }
        }
        
        return ringtoneTitle;
    }
    
    /**
     * class for BackupAgent common service
     */
    public static class BackupAgentUtil {
        /**
         * Describes one backed-up key. Exactly one constructor is used per entry: a
         * String-resource default sets mDefaultValueStringId, and an Object default sets
         * mDefaultValue and leaves the id at -1. Readers tell the two apart by checking the id
         * against 0.
         */
        private static class PrefKeyAndDefaultKey {
            int mKey;
            int mDefaultValueStringId = -1;
            Object mDefaultValue = null;

            // for String key with default value form other StringId
            PrefKeyAndDefaultKey(int key, int defaultKey) {
                mKey = key;
                mDefaultValueStringId = defaultKey;
            }

            // for key with a default value object (Boolean or String)
            PrefKeyAndDefaultKey(int key, Object defaultKey) {
                mKey = key;
                mDefaultValue = defaultKey;
            }
        }

        /**
         * Version written at the head of each backup stream; adding a key means adding a new block
         * in getBackupKeys and raising this value, so older streams are still read with their
         * shorter key lists.
         */
        public static final int BACKUP_VERSION = 3;

        private final int BACKUP_VERSION_01 = 1;
        private final int BACKUP_VERSION_02 = 2;

        private final int BACKUP_VERSION_03 = 3;

        /**
         * Builds the ordered key list for a given version. The order is the stream order, so
         * entries may only be appended. For example, version 1 gives 2 keys (reminder, snooze),
         * version 2 gives 5, and version 3 gives 6 by adding refresh.
         */
        private PrefKeyAndDefaultKey[] getBackupKeys(int version, Context context) {
            Resources resource = context.getResources();
            ArrayList<PrefKeyAndDefaultKey> prefKeyAndDefaultKeys;

            // Versions outside 1..BACKUP_VERSION have no key list, and callers treat the null
            // result as "cannot handle".
            if (version > BACKUP_VERSION || version < BACKUP_VERSION_01) {
                if (Constants._DEBUG)
                    Log.e(TAG,
                            String.format(
                                    "There is no correspond BACKUP_VERSION (%d) in getBackupKeys !",
                                    version));
                return null;
            }
            prefKeyAndDefaultKeys = new ArrayList<PrefKeyAndDefaultKey>();
            // BACKUP_VERSION 1 BEGIN
            if (version >= BACKUP_VERSION_01) {
                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_reminder_time,
                        R.string.reminder_time_default_value));
                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_snooze_time,
                        R.string.snooze_time_default_value));
            }

            // BACKUP_VERSION 2 BEGIN

            if (version >= BACKUP_VERSION_02) {
                // Boolean defaults come from resources, so the backup reads stored booleans with
                // getBoolean and stores them as "true" or "false".
                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_notification,
                        resource.
                        getBoolean(R.bool.setting_default_key_notification)));
                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_notification_vibrate,
                        resource.
                        getBoolean(R.bool.setting_default_key_notification_vibrate)));
    
                // The default sound is read from the system setting "task_sound" each time the
                // list is built; an absent or empty value falls back to the "Silent" marker.
                String defaultRingtoneUriStr = Settings.System.getString(
                    context.getContentResolver(), "task_sound");
              
                if (TextUtils.isEmpty(defaultRingtoneUriStr))
                    defaultRingtoneUriStr = "Silent";

                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_notification_sound_name,
                        defaultRingtoneUriStr));

            }

            // BACKUP_VERSION 2 END
            if (version >= BACKUP_VERSION_03) {
                prefKeyAndDefaultKeys.add(new PrefKeyAndDefaultKey(
                        R.string.key_refresh,
                        resource.getBoolean(R.bool.setting_default_key_refresh)));
            }
            // BACKUP_VERSION 3 END
            return prefKeyAndDefaultKeys
                    .toArray(new PrefKeyAndDefaultKey[prefKeyAndDefaultKeys
                            .size()]);
        }

        /**
         * Default values for the current version, keyed by resolved preference key string.
         */
        public HashMap<String, Object> getCurrentPrefKeyAndDefaultKey(Context context) {
            return getPrefKeyAndDefaultKey(context, BACKUP_VERSION);
        }
        
        /**
         * Maps each key string of the given version to its default: string-resource defaults are
         * resolved to text, and object defaults stay as Boolean or String. It returns null for
         * versions outside the supported range.
         */
        public HashMap<String, Object> getPrefKeyAndDefaultKey(Context context , int backupVersion) {
            PrefKeyAndDefaultKey[] keys = getBackupKeys(backupVersion,context);
            if (keys == null) {
                if (Constants._DEBUG)
                    Log.e(TAG,
                            String.format(
                                    "There is no correspond BACKUP_VERSION (%d) in BACKUP_VERSION_AND_KEY_SETS !",
                                    backupVersion));
                return null;
            }
            HashMap<String, Object> keyMap = new HashMap<String, Object>();
            for (int i = 0; i < keys.length; i++) {
                String keysStr = context.getResources().getString(keys[i].mKey);
                if (keys[i].mDefaultValueStringId > 0) {
                    String localbackupValue = context.getResources().getString(keys[i].mDefaultValueStringId);
                    keyMap.put(keysStr, localbackupValue);
                } else {
                    keyMap.put(keysStr, keys[i].mDefaultValue);
                }
            }
            return keyMap;
        }

        /**
         * Produces the backup payload for the current version by reading each key from the app's
         * default preference file with its declared default, then serializing the values in key
         * order.
         */
        public byte[] getBackupData(ContextWrapper context) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "com.htc.task_preferences",
                    Context.MODE_PRIVATE);
            byte[] backupValues = null;

            PrefKeyAndDefaultKey[] keys = getBackupKeys(BACKUP_VERSION, context);
            if (keys == null) {

                Log.e(TAG,
                        String.format(
                                "There is no correspond BACKUP_VERSION (%d) in BACKUP_VERSION_AND_KEY_SETS !",
                                BACKUP_VERSION));
                return null;
            }
            // Start saving data
            String data[] = new String[keys.length];
            if (Constants._DEBUG)
                Log.d(TAG,
                        String.format("Start backup of BACKUP_VERSION (%d) .",
                                BACKUP_VERSION));

            for (int i = 0; i < keys.length; i++) {
                String keysStr = context.getResources().getString(keys[i].mKey);
                if (keys[i].mDefaultValueStringId > 0) {
                    String localbackupValue = context.getResources().getString(
                            keys[i].mDefaultValueStringId);
                    data[i] = prefs.getString(keysStr, localbackupValue);
                } else {
                    if (keys[i].mDefaultValue == null) {
                        if (Constants._DEBUG)
                            Log.e(TAG,
                                    "There is no default value of key : "
                                            + keys[i].mKey
                                            + " in BACKUP_VERSION "
                                            + BACKUP_VERSION);
                        // Skipping leaves data[i] null; the write loop below then fails on it, so
                        // null is returned for the whole payload.
                        continue;
                    }

                    Object defaultValueObject = keys[i].mDefaultValue;
                    // Only String and Boolean defaults are handled; a String key is read with
                    // getString and a Boolean key with getBoolean, and both end up as strings.
                    if (defaultValueObject instanceof String) {
                        data[i] = prefs.getString(keysStr,
                                (String) defaultValueObject);
                    } else if (defaultValueObject instanceof Boolean) {
                        data[i] = Boolean.toString(prefs.getBoolean(keysStr,
                                ((Boolean) defaultValueObject).booleanValue()));
                    } else {
                        if (Constants._DEBUG)
                            Log.e(TAG,
                                    "Not supported class : "
                                            + defaultValueObject.
                                            getClass().getName()
                                            + "in getBackupData , please help to add this class in code !");
                        continue;
                    }
                }
                if (Constants._DEBUG)
                    Log.d(TAG, "Backup " + keysStr + ":" + data[i]);
            }
            ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
            DataOutputStream outWriter = new DataOutputStream(bufStream);
            try {
                // Layout: the version int, then keys.length modified-UTF-8 strings. For version 3
                // that is one int followed by 6 strings.
                outWriter.writeInt(BACKUP_VERSION);
                for (int i = 0; i < data.length; i++) {
                    outWriter.writeUTF(data[i]);
                }
                // Convert to a byte array
                backupValues = bufStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closed after the copy is taken; closing byte-array streams does not affect the
            // returned array.
            try {
                outWriter.close();
                bufStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return backupValues;
        }

        /**
         * Reads a stream produced by getBackupData. Instead of writing preferences directly, it
         * broadcasts every value as a String extra to this package. It returns false without
         * reading further when the version is newer than this code or has no key list.
         */
        public boolean restoreBackupData(ContextWrapper context,
                DataInputStream in) throws IOException {

            // Backup format change from version to version
            int dataVersion = in.readInt();

            // Restore cloud data version > local data version
            // Ignore restore cloud data
            if (dataVersion > BACKUP_VERSION) {
                // Data from a newer app version may contain keys this code does not know, so the
                // whole restore is skipped and not guessed at.
                Log.w(TAG, String.format("Cloud data version (%d) "
                        + "> local data version (%d), ignore restore",
                        dataVersion, BACKUP_VERSION));
                return false;
            }

            // Uses the stream's own version so an older backup is read with its shorter key list;
            // for example, a version 1 stream yields only the reminder and snooze strings.
            PrefKeyAndDefaultKey[] keys = getBackupKeys(dataVersion, context);
            if (keys == null) {
                Log.e(TAG,
                        String.format(
                                "There is no correspond dataVersion (%d) in BACKUP_VERSION_AND_KEY_SETS . Can't apply restoreBackupData !",
                                dataVersion));
                return false;
            }
            // Restricting the broadcast to this package keeps the restored values within the app;
            // the receiver is expected to convert "true"/"false" strings back to booleans.
            Intent intent = new Intent();
            intent.setPackage("com.htc.task");
            intent.setAction("com.htc.task.backupagent.restore_pref");

            for (int i = 0; i < keys.length; i++) {
                String keysStr = context.getResources().getString(keys[i].mKey);
                // Reads strictly in key order; a stream shorter than its version's key list throws
                // EOFException to the caller.
                String backupValue = in.readUTF();
                intent.putExtra(keysStr, backupValue);
                if (Constants._DEBUG)
                Log.d(TAG, "Restore " + keysStr + ":" + backupValue);
            }
            context.sendBroadcast(intent);
            return true;
        }
    }

    /**
     * Launches the external sound picker seeded with the currently saved sound, and its result
     * returns through onActivityResult with REQ_VIEW_SOUNDPICKER.
     */
    protected class NotificationSoundNameClickListener implements Preference.OnPreferenceClickListener {
        public boolean onPreferenceClick(Preference preference) {
            String notificationSoundString = NotifyUtil.getNotificationSound(getActivity(), mPrefs);
            
            // The "Silent" marker is not a URI, so it is sent as a null default to the picker.
            if (notificationSoundString != null && notificationSoundString.equals("Silent")) {
                notificationSoundString = null;
            }
            
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // Picker options are passed as a Bundle of extras; the picker type number and flags
            // are forwarded exactly as the picker expects.
            b.putInt("SDMPickerType", 10);
            b.putBoolean("SDMSaveOrNot", true);
            b.putBoolean("SDMShowDefault", true);
            b.putString("SDMDefStrUri", notificationSoundString);
            intent.putExtras(b);
            intent.setAction("com.htc.soundpicker.SoundPicker");
            
            try {
                startActivityForResult(intent, REQ_VIEW_SOUNDPICKER);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Without an activity handling this action the click reports unhandled, and the
                // saved sound stays unchanged.
                return false;
            }
            
            return true;
        }
    }
    
    /**
     * Re-evaluates whether the sound-name row should be enabled each time the sound toggle is
     * clicked.
     */
    protected class NotificationSoundClickListener implements Preference.OnPreferenceClickListener {
        public boolean onPreferenceClick(Preference preference) {
            return onCheckNotificationSound();
        }
    }
}
