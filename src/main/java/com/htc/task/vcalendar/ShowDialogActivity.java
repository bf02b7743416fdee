package com.htc.task.vcalendar;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.Setting;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.QueryHelper;

import java.util.ArrayList;

public class ShowDialogActivity extends Activity
{
    private static final String TAG = "TodoTask";
    private static final boolean _DEBUG = Constants._DEBUG;

    /**
     * When the incoming account_type equals this value, the preselected account is the one whose
     * type equals TASK_DEFAULT_ACC_TYPE.
     */
    private static final String CALENDAR_DEFAULT_ACC_TYPE = "com.htc.pcsc";
    private static final String TASK_DEFAULT_ACC_TYPE = "com.htc.task";

    /**
     * These are compared with each entry's eventStatus: the first two mark a task incomplete, the
     * last two mark it complete.
     */
    private static final String STATUS_IN_PROCESS = "IN-PROCESS";
    private static final String STATUS_NEEDS_ACTION = "NEEDS-ACTION";
    private static final String STATUS_CANCELLED = "CANCELLED";
    private static final String STATUS_COMPLETED = "COMPLETED";
    
    /**
     * Target account for the import. 0 means no account has matched yet, which the fallback check
     * in onCreate relies on. Dialog item clicks overwrite it, and the positive button reads it.
     */
    private long mDefaultAccountId;
    ArrayList<ContentValues> events = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(_DEBUG)
            Log.d(TAG, "onCreate");

        mDefaultAccountId = 0;
        // The activity shows only an empty layout with no background; all interaction happens in
        // the dialog.
        LinearLayout layout = new LinearLayout(this);
        layout.setBackground(null);
        setContentView(layout);

        final Intent intent = getIntent();
        Bundle toDo = intent.getExtras();
        if(null == toDo)
        {
            Log.e(TAG, "Bundle toDo is a null object");
            finish();
            return;
        }
        else
        {
            if(_DEBUG)
                Log.d(TAG, "calendar's bundleExtra received");

            // Every element is type-checked before the unchecked cast below, so a malformed extra
            // finishes the activity instead of failing later with a ClassCastException.
            Object todoExtra = toDo.getSerializable("todo");
            if(!isContentValuesList(todoExtra))
            {
                Log.e(TAG, "todo extra is not a list of ContentValues");
                finish();
                return;
            }
            events = (ArrayList<ContentValues>) todoExtra;
            String accountType = toDo.getString("account_type");
            Account[] accounts = null;
            Query q = Account.all(getApplicationContext());
            accounts = QueryHelper.fetch(getApplicationContext(), q, Account.class);

            if(null != accounts)
            {
                // With exactly one account there is nothing to choose, so entries go straight into
                // it and no dialog is shown.
                if(accounts.length == 1)
                {
                    if(_DEBUG) Log.d(TAG, "only one task account, no need to show dialog");
                    mDefaultAccountId = accounts[0].mId;
                    insertTodoTask(mDefaultAccountId, events);
                    finish();
                }
                else
                {
                    if(CALENDAR_DEFAULT_ACC_TYPE.equals(accountType))
                    {
                        if(_DEBUG) Log.d(TAG, "user choose 'pc sync', set default account as 'My task'");

                        // The loop does not break, so if several accounts share the type, the last
                        // one wins.
                        for(int i = 0; i < accounts.length; i++)
                        {
                            if(TASK_DEFAULT_ACC_TYPE.equals(accounts[i].mAccountType))
                                mDefaultAccountId = accounts[i].mId;
                        }
                    }
                    else
                    {
                        if(_DEBUG) Log.d(TAG, "user doesn't choose 'pc sync', set default account as the same accountType");

                        for (int i = 0; i < accounts.length; i++)
                        {
                            // A null accountType matches nothing, so the id stays 0 and the Task
                            // default account from Setting is used below.
                            if(accountType != null && accountType.equals(accounts[i].mAccountType))
                                mDefaultAccountId = accounts[i].mId;
                        }

                        if (mDefaultAccountId == 0)
                        {
                            if(_DEBUG) Log.d(TAG, "user doesn't choose 'pc sync', but we can't match by accountType, set default account as Task default account");
                            Account defaultAccount = Setting.getDefaultAccount(this);
                            mDefaultAccountId = defaultAccount.mId;
                        }
                    }

                    // The cursor backs the adapter for the dialog's whole lifetime and is closed
                    // only in the dismiss listener.
                    final Cursor cursor = QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor(this, true);
                    final AccountAdapter adapter = new ShowDialogAccountAdapter(this, cursor, false, mDefaultAccountId);
    
                    HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(this);
                    builder.setTitle(R.string.vcalendar_account);
                    // findAccountPosition converts the preselected id into a cursor row; it passes
                    // -1 when the id is not in the cursor.
                    builder.setSingleChoiceItems(adapter, findAccountPosition(cursor, mDefaultAccountId), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The adapter returns its cursor moved to row which; the _ID read from
                            // that row becomes the new target, and the adapter is redrawn to show
                            // the new selection.
                            Cursor cur = (Cursor)adapter.getItem(which);
                            
                            int columnAccountIdIndex = cur.getColumnIndex(BaseColumns._ID);
                            mDefaultAccountId = cur.getInt(columnAccountIdIndex);
                            
                            ShowDialogAccountAdapter saa = (ShowDialogAccountAdapter) adapter;
                            saa.setSelectAccount(mDefaultAccountId);
                            saa.notifyDataSetChanged();
                        }
                    });
                    
                    builder.setPositiveButton(R.string.local_va_import, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Uses the id left by the last item click, or the preselected id if
                            // the user clicked nothing.
                            insertTodoTask(mDefaultAccountId, events);
                        }
                    });

                    // Cancel needs no listener, because the dismiss listener still closes the
                    // cursor and finishes the activity.
                    builder.setNegativeButton(R.string.va_cancel, null);

                    HtcAlertDialog dialog = builder.show();
                    // Runs after either button or a back press, so every path that closes the
                    // dialog also releases the cursor and ends the activity.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            if(cursor != null && !cursor.isClosed())
                                cursor.close();
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Steps through rows from 0 until moveToPosition fails and returns the first row whose _ID
     * equals accountId. Example: ids 3, 7, 9 and accountId 7 give 1. Returns -1 for a null cursor,
     * a missing _ID column or no match, and leaves the cursor on the last row it visited.
     */
    private static int findAccountPosition(Cursor cursor, long accountId)
    {
        if (cursor == null)
            return -1;
        int idIndex = cursor.getColumnIndex(BaseColumns._ID);
        for (int pos = 0; idIndex >= 0 && cursor.moveToPosition(pos); pos++)
        {
            if (cursor.getLong(idIndex) == accountId)
                return pos;
        }
        return -1;
    }

    /**
     * Returns true only for an ArrayList whose elements are all ContentValues; an empty list
     * passes, which leads to a bulk insert of zero rows.
     */
    private static boolean isContentValuesList(Object value)
    {
        if (!(value instanceof ArrayList))
            return false;
        for (Object item : (ArrayList<?>) value)
        {
            if (!(item instanceof ContentValues))
                return false;
        }
        return true;
    }

    /**
     * Looks up the account by id, takes its default list and builds one row per entry in input
     * order. Millisecond times are stored as seconds. A SQLiteException during this work shows the
     * failure toast instead of inserting.
     */
    public void insertTodoTask(long accountId, ArrayList<ContentValues> events)
    {
        try
        {
            SQLiteDatabase db = DatabaseHelper.getReadableDB(this);
            Query query = Account.all(this);
            query.filter(BaseColumns._ID, "=", accountId);
            Account acc = QueryHelper.fetchOne(this, query, Account.class, db);
            TaskList defaultList = acc.getDefaultList();
            int vTodoLen = events.size();
            ContentValues[] cvs = new ContentValues[vTodoLen];

            for (int i = 0; i < vTodoLen; i++)
            {
                cvs[i] = new ContentValues();
                cvs[i].put("AccountId", accountId);
                cvs[i].put("Title", events.get(i).getAsString("title"));
                cvs[i].put("Description", events.get(i).getAsString("description"));
                cvs[i].put("last_update", System.currentTimeMillis() / 1000L);
                cvs[i].put("IsDirty", 1);

                // rrule
                if (!TextUtils.isEmpty(events.get(i).getAsString("rrule")) && events.get(i).getAsLong("dtstart") != null)
                {
                    // Recurrence is copied only when rrule is non-empty and dtstart is present.
                    // dtstart becomes both StartDate and _recur_start_date, for example
                    // 1700000000500 ms becomes 1700000000 s.
                    cvs[i].put("Recurrence", events.get(i).getAsString("rrule"));
                    cvs[i].put("StartDate", events.get(i).getAsLong("dtstart") / 1000L);
                    cvs[i].put("_recur_start_date", events.get(i).getAsLong("dtstart") / 1000L);
                }

                // An absent due value or a due of 0 leaves DueDate unset.
                if(events.get(i).getAsLong("due") != null && events.get(i).getAsLong("due") != 0)
                    cvs[i].put("DueDate", events.get(i).getAsLong("due") / 1000L);

                if (events.get(i).getAsInteger("priority") != null)
                {
                    int tmp = events.get(i).getAsInteger("priority");
                    // Priority should be 0(low), 1(normal) or 2(high) in
                    // LocalTaskProvider
                    switch (tmp)
                    {
                    // Maps the incoming 1–9 scale: 1–3 become 2, 7–9 become 0, and 4–6 or any
                    // other value become 1. For example, 2 gives 2, 8 gives 0 and 0 gives 1.
                    case 1:
                    case 2:
                    case 3:
                        cvs[i].put("Priority", 2);
                        break;
                    case 7:
                    case 8:
                    case 9:
                        cvs[i].put("Priority", 0);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    default:
                        cvs[i].put("Priority", 1);
                        break;
                    }
                }
                else
                    cvs[i].put("Priority", 1);

                // Statuses other than the four constants leave Complete unset. Completed and
                // cancelled entries both get the current time in seconds as DateCompleted.
                if (!TextUtils.isEmpty(events.get(i).getAsString("eventStatus")))
                {
                    if (events.get(i).getAsString("eventStatus").equals(STATUS_IN_PROCESS) ||
                            events.get(i).getAsString("eventStatus").equals(STATUS_NEEDS_ACTION))
                        cvs[i].put("Complete", false);
                    else if (events.get(i).getAsString("eventStatus").equals(STATUS_CANCELLED) ||
                            events.get(i).getAsString("eventStatus").equals(STATUS_COMPLETED))
                    {
                        cvs[i].put("Complete", true);
                        cvs[i].put("DateCompleted", System.currentTimeMillis() / 1000L);
                    }
                }

                // Every row goes into the chosen account's default list.
                cvs[i].put("TaskListId", defaultList.mId);
                if(Constants._SECURITY_DEBUG)
                    Log.d(TAG, "insert accountId:" + accountId + ", title:" + events.get(i).getAsString("title") + ", dueDate:" +
                          events.get(i).getAsLong("due") + ", rrule:" + events.get(i).getAsString("rrule"));
            }

            ContentResolver cr = getContentResolver();
            ContentProviderClient todoTaskProvider = null;
            int r = 0;
            try
            {
                // With an unstable client, a provider crash surfaces as a RemoteException here; r
                // then stays 0 and the failure toast is shown. The client is released in finally
                // on every path.
                todoTaskProvider = cr.acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);
                r = todoTaskProvider.bulkInsert(TodoTask.CONTENT_URI, cvs);
            }
            catch (RemoteException re)
            {
                if (!TextUtils.isEmpty(re.getMessage()))
                    Log.d(TAG, re.getMessage());
                re.printStackTrace();
            }
            finally
            {
                if (todoTaskProvider != null)
                    todoTaskProvider.release();
            }

            String msg = null;

            // r is the number of rows inserted: 1 selects the singular message, more selects the
            // count-formatted one, and 0 selects the failure message.
            if (r != 0)
            {
                if (r == 1)
                    msg = getResources().getString(R.string.import_one_vtodo_file);
                else
                    msg = getResources().getString(R.string.import_vtodo_files, r);
            }
            else
                msg = getResources().getString(R.string.import_vtodo_file_fail);

            android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
        catch (SQLiteException ex)
        {
            // Reached when opening the database or looking up the account fails; nothing has been
            // inserted at this point.
            if (null != ex.getMessage())
                Log.e(TAG, ex.getMessage());
            Toast.makeText(this, getResources().getString(R.string.import_vtodo_file_fail), Toast.LENGTH_SHORT).show();
        }

    }
}
