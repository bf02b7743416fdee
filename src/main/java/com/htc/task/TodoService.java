/*
 * Runs task-related broadcasts and commands one at a time on the IntentService worker thread,
 * routing each intent by its action string to one branch of onHandleIntent. Branches reload plugin
 * task sources, regenerate the shortcut icon, keep the calendar copies in step through
 * TaskSyncCalendarsDB and TaskSyncEventsDB, re-arm a next-midnight alarm, complete tasks, and run
 * database-upgrade follow-ups chosen by a schema number. Static helpers purge one plugin's
 * accounts and dependent rows straight from an open SQLiteDatabase, and hand auth-token renewal to
 * a plugin service. renewAuthToken stores the last token and renewal time in default
 * SharedPreferences, under keys derived from the account name. It uses them to send a token that
 * was renewed within the last ten minutes and is rejected again to the plugin instead of renewing
 * it locally.
 */
package com.htc.task;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.dm.Account;
import com.htc.task.dm.DBProvider;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskSource;
import com.htc.task.gtask.accountservice.GoogleAccountManager;
import com.htc.task.sie.SIECustomizer;
import com.htc.task.sm.LocalTaskSource;
import com.htc.task.sm.TaskSourceManager;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.TaskReceiveBroadcast;
import com.htc.task.util.TaskULog;
import com.htc.task.vcalendar.TaskSyncCalendarsDB;
import com.htc.task.vcalendar.TaskSyncEventsDB;
import com.htc.task.vm.TaskListHandlerWithComplete;
import com.htc.tasklib.TaskContract;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * Handles task-related intents on a background worker thread, among them:
 * <ul>
 * <li>ACTION_TODO_DM_CHANGE
 * <li>ACTION_ACCOUNT_DM_CHANGE
 * <li>ACTION_LOADING_COMPLETE
 * </ul>
 */
public class TodoService extends IntentService {
    private static final String TAG = "TodoService";
    /**
     * Only gates the verbose logging blocks in this class.
     */
    private static final boolean _DEBUG = Constants._DEBUG;

    /**
     * Call this method to start TodoService for action ACTION_CHECK_PLUGINS
     */
    public static void startServiceAsCheckPlugins(Context context) {
        // The explicit class makes this service the target. With neither package extra present,
        // onHandleIntent then sends it to reloadTaskSource, which reloads every source.
        Intent intent = new Intent(ACTION_CHECK_PLUGINS);
        intent.setClass(context, TodoService.class);
        context.startService(intent);
        if (_DEBUG) {
            Log.i("TodoService", "SM: Start service for ACTION_CHECK_PLUGINS");
        }
    }
    
    /**
     * Reloads the task sources.
     * If a package was re-installed, its package URI is present in
     * extra {@link #EXTRA_PKG_REPLACED}; a removal is marked by extra {@link #EXTRA_PKG_REMOVED}.
     * @see #EXTRA_PKG_REPLACED {@link #EXTRA_PKG_REMOVED}
     */
    public static final String ACTION_CHECK_PLUGINS = "com.htc.task.dm.TaskSource.ACTION_CHECK_PLUGINS";
    
    /**
     * To-Do DM contents has changed (task records updated, inserted, or deleted).<br>
     * Record IDs are present in a long array in key "ID" of the intent extra.
     */
    public static final String ACTION_TODO_DM_CHANGE = "com.htc.task.dm.TodoTask.change";
    
    /**
     * Account DM contents has changed (account records updated, inserted, or deleted).<br>
     * Record IDs are present in a long array in key "ID" of the intent extra.
     */
    public static final String ACTION_ACCOUNT_DM_CHANGE = "com.htc.task.dm.Account.change";

    /**
     * Broadcast action: customization has changed; the customization settings are applied again.
     */
    public static final String ACTION_CUSTOMIZATION_FORCE_CHANGE = "com.htc.intent.action.CUSTOMIZATION_FORCE_CHANGE";

    /**
     * Broadcast: Launcher finished loading; refresh the shortcut icon and the calendar sync
     */
    public static final String ACTION_LOADING_COMPLETE = "com.htc.launcher.intent.LOADING_COMPLETE";
    
    /**
     * Broadcast: Check for first OOBE with extra data SetupWizardLaunchedBy
     */
    public static final String ACTION_SETUP_WIZARD_FINISHED = "com.htc.intent.action.SETUP_WIZARD_FINISHED";
    
    /**
     * Broadcast: Date has changed
     */
    public static final String ACTION_TODO_DATE_CHANGE = "com.htc.task.date.change";
    
    /**
     * Broadcast: Resync Calendar
     */
    public static final String ACTION_RESYNC_CALENDAR = "com.htc.task.action_resync_calendar";
    
    /**
     * Broadcast: TaskSource package scan finished<br>
     * Extra {@link #EXTRA_PKG_REPLACED} : replaced TaskSource package URI<br>
     * Extra {@link #EXTRA_PKG_REMOVED} : marks a removed TaskSource package<br>
     */
    public static final String ACTION_SCAN_FINISH = "com.htc.plugin.ACTION_SCAN_FINISH";

    /**
     * EXTRA_PKG_REPLACED holds a Uri whose scheme-specific part is the package name. Only the
     * presence of EXTRA_PKG_REMOVED is checked, never its value.
     */
    public static final String EXTRA_PKG_REPLACED = "com.htc.plugin.EXTRA_PKG_REPLACED";
    public static final String EXTRA_PKG_REMOVED = "com.htc.plugin.EXTRA_PKG_REMOVED";
    public static final String INTENT_UPGRADE_ACCOUNT_COLOR = "com.htc.task.dm.upgrade_account_color";
    /**
     * An intent with this action must also carry an int under EXTRA_UPGRADE_DB_RELATED_SCHEMA, or
     * doDBUpgradeRelateAction logs a warning and returns.
     */
    public static final String INTENT_UPGRADE_DB_RELATED = "com.htc.task.dm.upgrade_db_related";
    public static final String EXTRA_UPGRADE_DB_RELATED_SCHEMA = "com.htc.task.dm.upgrade_db_related_schema";

    /**
     * Constants from SetupWizard
     */
    public static final String EXTRA_STRING_SETUP_WIZARD_LAUNCHED_BY = "SetupWizardLaunchedBy";
    public static final String VALUE_MESSAGE_LAUNCHED_BY_SYSTEM = "LaunchedBySystem";
    
    public TodoService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty action is logged and dropped before any dispatch.
        if (null == intent) {
            Log.e(TAG, "intent is null");
            return;
        }
        
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, "action is null");
            return;
        }
        if (_DEBUG) Log.d(TAG, "action " + action);
        
        if (ACTION_SCAN_FINISH.equals(action)) {
            // Plugins are reloaded first, so the alarm, default-account and calendar checks that
            // follow run after the TaskSource rows are refreshed.
            reloadTaskSource(intent);
            TaskULog.checkAlarmTime(getApplicationContext(), (AlarmManager)(getApplicationContext().getSystemService(Context.ALARM_SERVICE)));
            TaskULog.checkDefaultAccount(getApplicationContext());
            // A missing CALLER_IS_SYNCADAPTER extra counts as false, here and in every other read
            // of it below.
            boolean callerIsSyncAdapter = intent.getBooleanExtra("CALLER_IS_SYNCADAPTER", false);
            TaskSyncCalendarsDB.checkCalendarsDBandSync(getApplicationContext(), callerIsSyncAdapter);
        } else if (ACTION_CHECK_PLUGINS.equals(action)) {
            reloadTaskSource(intent);
        } else if (ACTION_CUSTOMIZATION_FORCE_CHANGE.endsWith(action)) {
            SIECustomizer.setting(getApplicationContext());
        } else if (ACTION_TODO_DM_CHANGE.equals(action)) {
            // For task changes the icon is rebuilt before the calendar work. For account changes
            // further down, it is rebuilt after the calendar sync.
            TaskShortcut.generateIcon(getApplicationContext());
            actionTodoDMChange(intent, action);
        } else if (ACTION_ACCOUNT_DM_CHANGE.equals(action)) {
            notifyIntentExtraKeyId(intent, action);
            TaskShortcut.generateIcon(getApplicationContext());
        } else if (ACTION_LOADING_COMPLETE.equals(action)) {
            TaskShortcut.generateIcon(this);
            boolean callerIsSyncAdapter = intent.getBooleanExtra("CALLER_IS_SYNCADAPTER", false);
            TaskSyncCalendarsDB.checkCalendarsDBandSync(getApplicationContext(), callerIsSyncAdapter);
        } else if (ACTION_SETUP_WIZARD_FINISHED.equals(action)) {
            onFirstOOBEFinish(intent);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            onLocaleChanged(intent);
        } else if ("com.htc.launcher.action.ACTION_ITEM_ADDED".equals(action)) {
            TaskShortcut.generateIcon(getApplicationContext());
        } else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // re-arm the date change alarm for the next midnight
        	AlarmManager mAlarmmanager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        	Intent date_change_intent = new Intent(ACTION_TODO_DATE_CHANGE);
            // A PendingIntent built from the same action and request code 0 matches the one armed
            // earlier, so cancel removes any pending date alarm before a new one is set.
            PendingIntent dateChangePI = PendingIntent.getBroadcast(getApplicationContext(), 0, date_change_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmmanager.cancel(dateChangePI);
            
            Calendar time00 = Calendar.getInstance();
            // Setting HOUR_OF_DAY to 24 relies on the lenient Calendar rolling over. For example,
            // 15:30 today becomes 00:00:00 tomorrow. Milliseconds are not cleared, so the alarm
            // time keeps the current millisecond part.
            time00.set(Calendar.HOUR_OF_DAY,24);
            time00.set(Calendar.MINUTE,0);
            time00.set(Calendar.SECOND,0);
            // RTC does not wake the device, so the alarm is delivered at the first wake after
            // midnight. An ACTION_TODO_DATE_CHANGE intent that reaches this service is handled
            // below by regenerating the icon.
            mAlarmmanager.set(AlarmManager.RTC, time00.getTimeInMillis(), dateChangePI);

            TaskShortcut.generateIcon(getApplicationContext());
        } else if (ACTION_TODO_DATE_CHANGE.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
            TaskShortcut.generateIcon(getApplicationContext());
        } else if ("com.htc.task.ACTION_CREATE_TASK".equals(action)) {
            TaskReceiveBroadcast.createTaskBasedOnIntent(getApplicationContext(), getContentResolver(), intent);
        } else if ("com.htc.task.ACTION_RENEW_TOKEN".equals(action)) {
            // nothing to do for this action
        } else if (INTENT_UPGRADE_ACCOUNT_COLOR.equals(action)) {
            AccountColorUtil.upgradeAccountColor(getApplicationContext(), false);
        } else if ("com.htc.task.statistics".equals(action)) {
            TaskULog.checkAlarmTime(getApplicationContext(), (AlarmManager)(getApplicationContext().getSystemService(Context.ALARM_SERVICE)));
        } else if (INTENT_UPGRADE_DB_RELATED.equals(action)) {
            doDBUpgradeRelateAction(intent);
        } else if ("com.htc.task.complete_task".equals(action)) {
            // The extra is a primitive long[], but completeTasks takes a boxed Long[], so the
            // array is copied element by element. A null or empty array does nothing.
            long[] ids = intent.getLongArrayExtra("extra_complete_task_ids");
            if (null != ids && ids.length > 0 ) {
                Long[] indicesForComplete = new Long[ids.length];
                for (int i = 0; i < ids.length; ++i) {
                    indicesForComplete[i] = Long.valueOf(ids[i]);
                }
                // The flag is negated because true means mark incomplete. An absent extra
                // therefore completes the tasks.
                boolean incompleteIntent = intent.getBooleanExtra("extra_is_set_to_incomplete", false);
                TaskListHandlerWithComplete.completeTasks(getApplicationContext(), indicesForComplete, !incompleteIntent);
            }
        } else if (ACTION_RESYNC_CALENDAR.equals(action)) {
        	TaskSyncEventsDB.reinsertAllEvents(this);
        }
    }

    /**
     * The schema checks are separate ifs, and each value matches at most one of them. For example,
     * 60 upgrades account colors with true, 61 and 63 broadcast an update for every account, 64
     * and 65 upgrade colors with false, and any other value does nothing.
     */
    private void doDBUpgradeRelateAction(Intent intent) {
        // -1 is the sentinel for a missing extra.
        int schema = intent.getIntExtra(EXTRA_UPGRADE_DB_RELATED_SCHEMA, -1);
        if (-1 == schema) {
            Log.w(TAG, "No schema in INTENT_UPGRADE_DB_RELATED , can't doDBUpgradeRelateAction");
            return;
        } else {
            if (_DEBUG) {
                Log.d(TAG, String.format("doDBUpgradeRelateAction with schema : %d", schema));
            }
            if (60 == schema) {
                AccountColorUtil.upgradeAccountColor(getApplicationContext(), true);
            }
            if (61 == schema) {
                triggerUpdateForAllTaskSyncedCalendarAccount();
            }
            if (63 == schema) {
                triggerUpdateForAllTaskSyncedCalendarAccount();
            }
            if (64 == schema || 65 == schema) {
                AccountColorUtil.upgradeAccountColor(getApplicationContext(), false);
            }
        }
    }

    /**
     * Works only when a TaskSource row for the plugin package exists. It deletes that plugin's
     * accounts and their task, alert, list and misc rows, then the Account rows, then the
     * TaskSource row. Finally it asks GoogleAccountManager to check the accounts again, which the
     * log says is meant to bring the source back. Null arguments are logged and ignored.
     */
    public static void removeGTaskSource(Context context, SQLiteDatabase db) {
        if (null == context || null == db) {
            Log.e(TAG, "Context or db is null in removeGTaskSource!");
            return;
        }
        Log.w(TAG, "Start removing com.htc.task.gtask for FOTA issue");
        Query q = TaskSource.all(context);
        q.filter("PackageName", "=", "com.htc.task.gtask");
        TaskSource[] oldGoogleTaskSource = QueryHelper.fetch(context, q, TaskSource.class, db);
        if (null != oldGoogleTaskSource && oldGoogleTaskSource.length > 0) {
            Log.d(TAG, "try to remove old GTask source because oldGoogleTaskSource.length = " + oldGoogleTaskSource.length);
            q = Account.all(context);
            q.filter("accountType", "=", "com.google");
            Account[] accounts = QueryHelper.fetch(context, q, Account.class, db);
            if (null != accounts && accounts.length > 0) {
                // The collected ids feed both the SQL IN list and the DELETE broadcast.
                long[] ids = new long[accounts.length];
                for (int i = 0; i < accounts.length; ++i) {
                    ids[i] = accounts[i].mId;
                }
                String inCase = "";
                // Builds a comma list and strips the trailing comma. For example, ids {3, 7} give
                // "3,7," and then "3,7". The list is never empty here because accounts.length is
                // at least 1.
                StringBuilder inCaseTemp = new StringBuilder(inCase);
                for (int i = 0; i < ids.length; ++i) {
                    inCaseTemp.append(String.format(new Locale("en_US"), "%d,", ids[i]));
                }
                inCase = inCaseTemp.toString();
                inCase = inCase.substring(0, inCase.length() - 1);
                
                // The ids are formatted longs placed directly into the IN clause, with no bind
                // arguments. The column name differs by table: TaskAlert uses accountId and
                // Account uses _id.
                String where = String.format("%s IN (%s)", "AccountId", inCase);
                int num = db.delete("TodoTask", where, null);
                Log.w(TAG, String.format("%d GTask removed", num));
                
                where = String.format("%s IN (%s)", "accountId", inCase);
                num = db.delete("TaskAlert", where, null);
                Log.w(TAG, String.format("%d GTaskAlert removed", num));
                
                where = String.format("%s IN (%s)", "AccountId", inCase);
                num = db.delete("TaskList", where, null);
                Log.w(TAG, String.format("%d GTaskList removed", num));

                where = String.format("%s IN (%s)", "AccountId", inCase);
                num = db.delete("AccountMisc", where, null);
                Log.w(TAG, String.format("%d AccountMisc removed", num));

                where = String.format("%s IN (%s)", "_id", inCase);
                // The Account rows go last, after every table that references them by account id.
                num = db.delete("Account", where, null);
                Log.w(TAG, String.format("%d GTask accounts removed", num));

                // Tells listeners which accounts were deleted. ids.length is passed as the row
                // count.
                DBProvider.broadcastNotifyIntent("Account", "DELETE", ids.length, ids, null, false, context);
            }

            // This runs whenever the source row existed, even if no matching accounts were found.
            String where = String.format("%s=?", "PackageName");
            String[] selectionArgs = new String[] {"com.htc.task.gtask"};
            int num = db.delete("TaskSource", where, selectionArgs);
            Log.w(TAG, String.format("%d TaskSource removed", num));
            Log.w(TAG, "Trigger resync to get GTask back");
            GoogleAccountManager.triggerCheckAccounts(context);
        }
    }

    /**
     * Collects every account _id through an unstable provider client and broadcasts them as an
     * UPDATE. The cursor is closed and the client released in finally, even after a
     * RemoteException. If no ids are read, for example because the table is empty, the client is
     * missing or the call failed, nothing is broadcast.
     */
    private void triggerUpdateForAllTaskSyncedCalendarAccount() {
        Cursor cursor = null;
        long[] ids = null;
        ContentProviderClient taskProvider = null;
        try {
            taskProvider = getContentResolver().acquireUnstableContentProviderClient(Account.CONTENT_URI);
            if (null != taskProvider) {
                cursor = taskProvider.query(Account.CONTENT_URI, new String[] {"_id"}, null, null, null);
            }
            if (null != cursor && cursor.moveToFirst()) {
                // The array is sized from getCount. The loop is a do-while because moveToFirst
                // already put the cursor on the first row.
                ids = new long[cursor.getCount()];
                int i = 0;
                do {
                    ids[i++] = cursor.getLong(0);
                } while (cursor.moveToNext());
            }
        } catch (RemoteException remoteException) {
            if (!TextUtils.isEmpty(remoteException.getMessage())) {
                Log.d(TAG, remoteException.getMessage());
            }
            remoteException.printStackTrace();
        } finally {
            if (null != cursor) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (null != taskProvider) {
                taskProvider.release();
            }
        }
        if (null != ids && ids.length > 0) {
            DBProvider.broadcastNotifyIntent("Account",
                    "UPDATE", ids.length, ids, null, false, this);
        }
    }

    /**
     * Hands renewal to the plugin's service through a package-restricted intent. It passes the
     * account name, the rejected token and an Is401 flag that is always true.
     */
    public static void renewAuthTokenByGoogleTaskPlugin(Context context, String accountName, String oldToken) {
        Intent intent = new Intent("com.htc.task.gtask.RequestToken");
        intent.putExtra("AccountName", accountName);
        intent.putExtra("Is401", true);
        intent.putExtra("LastToken", oldToken);
        intent.setPackage("com.htc.task.gtask");
        context.startService(intent);
        if (_DEBUG) {
            Log.w(TAG, "Token request sent to GoogleTaskPlugin");
        }
    }

    public static void checkIfNeedToAuthByGTaskPlugin(Context context, String accountName, String oldToken, AuthenticatorException e) {
        // Delegation happens only for an AuthenticatorException whose message equals "Unknown",
        // ignoring case. A null exception or any other message does nothing.
        if (null != e && "Unknown".equalsIgnoreCase(e.getMessage())) {
            if (_DEBUG) {
                Log.e(TAG, "Get auth blocked exception, let GTaskPlugin auth token");
            }
            renewAuthTokenByGoogleTaskPlugin(context, accountName, oldToken);
        }
    }
    
    private static String generatePrefKeyFromAccount(String accountName, boolean isForTime) {
        // The name is lowercased, encoded as UTF-8 and turned into a name-based UUID, so two names
        // that differ only in case share the same keys. The prefix keeps the time and token
        // entries apart.
        byte[] strToByte = EncodingUtils.getBytes(accountName.toLowerCase(), "utf8");
        UUID uuid = UUID.nameUUIDFromBytes(strToByte);
        return isForTime ? ("last_auth_time_uuid_" + uuid.toString()) : ("last_auth_token_uuid_" + uuid.toString());
    }

    private static void recordLastAuthTime(Context context, String accountName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefName = generatePrefKeyFromAccount(accountName, true);
        sp.edit().putLong(prefName, Calendar.getInstance().getTimeInMillis()).apply();
    }
    
    private static long readLastAuthTime(Context context, String accountName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefName = generatePrefKeyFromAccount(accountName, true);
        // Defaults to 0 when nothing is stored, so the first check sees a very large elapsed time
        // and skips the throttle.
        return sp.getLong(prefName, 0L);
    }

    private static void recordLastAuthToken(Context context, String accountName, String token) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefName = generatePrefKeyFromAccount(accountName, false);
        sp.edit().putString(prefName, token).apply();
    }
    
    private static String readLastAuthToken(Context context, String accountName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefName = generatePrefKeyFromAccount(accountName, false);
        // Defaults to an empty string, which fails the non-empty test in renewAuthToken, so with
        // no stored token the local renewal path is taken.
        return sp.getString(prefName, "");
    }

    /**
     * 600000 ms is ten minutes.
     */
    private static final int ERROR_401_SYNC_INTERVAL = 600000;
    private void renewAuthToken(String accountType, String accountName, String oldToken, String authTokenType) {
        long lastSyncTime = readLastAuthTime(this, accountName);
        String lastToken = readLastAuthToken(this, accountName);
        long now = Calendar.getInstance().getTimeInMillis();
        // Throttle: the plugin takes over only if the last local renewal was under ten minutes ago
        // and the rejected token is the very token stored then. For example, if token T was stored
        // at time t and is rejected at t+4 min, the plugin path runs. At t+11 min the token is
        // renewed locally again.
        if (now - lastSyncTime < ERROR_401_SYNC_INTERVAL && !TextUtils.isEmpty(lastToken) && lastToken.equals(oldToken)) {
            Log.e(TAG, "Pass this auth token to GoogleTaskPlugin to prevent DDOS because time interval is " + (now - lastSyncTime));
            renewAuthTokenByGoogleTaskPlugin(this, accountName, oldToken);
        } else {
            android.accounts.Account account = new android.accounts.Account(accountName, accountType);
            String token = null;
            boolean okToSync = false;
            String where = null;
            String[] whereArgs = null;
            ContentProviderClient accountProvider = null;
            try {
                AccountManager mgr = AccountManager.get(getApplicationContext());
                // The old token is invalidated first so that blockingGetAuthToken fetches a fresh
                // token instead of returning the cached one. Passing true makes the framework post
                // a notification if user action is needed.
                mgr.invalidateAuthToken(accountType, oldToken);
                token = mgr.blockingGetAuthToken(account, authTokenType, true);
                if (TextUtils.isEmpty(token)) {
                    if (_DEBUG) {
                        Log.e(TAG, "renewAuthToken got an empty token , don't trigger sync to prevent unstopable sync !");
                    }
                    // Returns before recording anything or syncing. The finally block still runs,
                    // with accountProvider still null.
                    return;
                }
                // The token and time are stored only after a non-empty token arrives, and these
                // stored values feed the throttle check above.
                recordLastAuthToken(this, accountName, token);
                recordLastAuthTime(this, accountName);
                ContentResolver cr = getContentResolver();
                Uri uri = TaskContract.getAccountUri(accountType, accountName);
                ContentValues cv = new ContentValues();
                cv.put("AuthToken", token);
                where = String.format("%s=? AND %s=?", "accountType", "accountName");
                whereArgs = new String[] {accountType, accountName};
                accountProvider = cr.acquireUnstableContentProviderClient(uri);
                int n = accountProvider.update(uri, cv, where, whereArgs);
                // A sync is requested only when exactly one account row was updated. Zero or
                // several matching rows skip it.
                okToSync = (1 == n);
                if (okToSync) {
                    Bundle extras = new Bundle();
                    // Expedited asks the sync manager to run this sync ahead of queued ones.
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    ContentResolver.requestSync(account, DatabaseSchema.AUTHORITY, extras);
                }
            } catch (AuthenticatorException e) {
                e.printStackTrace();
                // An authenticator failure may still hand renewal to the plugin, depending on the
                // exception message.
                checkIfNeedToAuthByGTaskPlugin(this, accountName, oldToken, e);
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.d(TAG, e.getMessage());
                }
                e.printStackTrace();
            } finally {
                if (null != accountProvider) {
                    accountProvider.release();
                }
            }
        }
    }
    
    /**
     * Does nothing without an ID extra. Otherwise it forwards the SQL string, the row count (which
     * defaults to 1) and the ids to TaskSyncCalendarsDB.syncCalendarsDB.
     */
    private void notifyIntentExtraKeyId(Intent intent, String action) {
        if (intent.hasExtra("ID")) {
            long[] ids = intent.getLongArrayExtra("ID");
            if (_DEBUG) {
                String idsStrings = "";
                // Debug text only. For example, ids {4, 9} give "'4','9',".
                StringBuilder idsStringsTemp = new StringBuilder(idsStrings);
                for (int i = 0; i < ids.length; ++i) {
                    idsStringsTemp.append("'").append(ids[i]).append("',");
                }
                idsStrings = idsStringsTemp.toString();
                Log.d(TAG, "intent:" + action
                        + ", action:" + intent.getStringExtra("SQL")
                        + ", ids.length:" + ids.length
                        + ", ids:" + idsStrings);
            }
            boolean callerIsSyncAdapter = intent.getBooleanExtra("CALLER_IS_SYNCADAPTER", false);
            TaskSyncCalendarsDB.syncCalendarsDB(getApplicationContext(), intent.getStringExtra("SQL"), intent.getIntExtra("ROWS", 1), ids, callerIsSyncAdapter);
        }
    }

    /**
     * Like notifyIntentExtraKeyId, but it first runs the calendar check and then syncs events. It
     * also passes the ACCOUNTID array, which stays null when that extra is absent.
     */
    private void actionTodoDMChange(Intent intent, String action) {
        if (intent.hasExtra("ID")) {
            long[] ids = intent.getLongArrayExtra("ID");
            long[] accountIds = null;
            if (intent.hasExtra("ACCOUNTID")) { 
                accountIds = intent.getLongArrayExtra("ACCOUNTID");
            }
            boolean callerIsSyncAdapter = intent.getBooleanExtra("CALLER_IS_SYNCADAPTER", false);
            if (_DEBUG) {
                String idsStrings = "";
                StringBuilder idsStringsTemp = new StringBuilder(idsStrings);
                for (int i = 0; i < ids.length; ++i) {
                    idsStringsTemp.append("'").append(ids[i]).append("',");
                }
                idsStrings = idsStringsTemp.toString();
                Log.d(TAG, "intent:" + action
                        + ", action:" + intent.getStringExtra("SQL")
                        + ", ids.length:" + ids.length
                        + ", ids:" + idsStrings);
            }
            TaskSyncCalendarsDB.checkCalendarsDBandSync(getApplicationContext(), callerIsSyncAdapter);
            TaskSyncEventsDB.syncEventsDB(getApplicationContext(), intent.getStringExtra("SQL"), 
                    intent.getIntExtra("ROWS", 1), ids, accountIds, callerIsSyncAdapter);
        }
    }
    
    /**
     * Decides by which extra is present. EXTRA_PKG_REPLACED wins if both are present and adds one
     * package, as long as its Uri yields a non-empty name. EXTRA_PKG_REMOVED alone changes
     * nothing. With neither extra, every source is reloaded.
     */
    private void reloadTaskSource(Intent intent) {
        TaskSourceManager mgr = new TaskSourceManager(getApplicationContext());
        if (intent.hasExtra(EXTRA_PKG_REPLACED)) {
            Uri pkgUri = (Uri) intent.getParcelableExtra(EXTRA_PKG_REPLACED);
            if (pkgUri != null) {
                // For a Uri such as package:com.example.plugin, the scheme-specific part is
                // com.example.plugin.
                String pkg = pkgUri.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(pkg)) {
                    if (_DEBUG) Log.i(TAG, "SM: reloadTaskSource UPDATED extra pkg=" + pkg);
                    mgr.addPkg(pkg);
                }
            }
        } else if (intent.hasExtra(EXTRA_PKG_REMOVED)) {
            if (_DEBUG) Log.i(TAG, "SM: do not do anything for reloadTaskSource DELETED");
        } else {
            if (_DEBUG) Log.i(TAG, "SM: reloadTaskSource ALL");
            mgr.reloadAll();
        }
    }
    
    private void onFirstOOBEFinish(Intent intent) {
        try {
            String launched_by = intent.getStringExtra(EXTRA_STRING_SETUP_WIZARD_LAUNCHED_BY);
            // Acts only when the setup wizard reports the system launched it. Any exception is
            // caught and printed so the worker thread carries on.
            if (!TextUtils.isEmpty(launched_by)) {
                if (VALUE_MESSAGE_LAUNCHED_BY_SYSTEM.equals(launched_by)) {
                    if (_DEBUG) Log.i(TAG, "SM: onFirstOOBEFinish");
                    LocalTaskSource.onFirstOOBEFinish(getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void onLocaleChanged(Intent intent) {
        if (_DEBUG) Log.i(TAG, "SM: onLocaleChanged");
        // Looks up the single TaskSource row for the app's own package and refreshes the
        // task-source columns of the account table, using that source's package context. If no row
        // is found, nothing happens.
        Query q = TaskSource.all(this);
        q = q.filter("PackageName", "=", "com.htc.task");
        TaskSource ts = QueryHelper.fetchOne(this, q, TaskSource.class);
        if (ts != null) {
            Context taskContext = ts.getPkgContext();
            ts.updateAccountTableTaskSrcColumns(taskContext);
            if (_DEBUG) Log.i(TAG, "onLocaleChanged: updateAccountTableTaskSrcColumns().");
        }
    }

}
