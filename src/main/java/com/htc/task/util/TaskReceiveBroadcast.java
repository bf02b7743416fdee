package com.htc.task.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.Setting;
import com.htc.task.dm.Account;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskReceiveBroadcast {

    private static final String TAG = "TaskReceiveBroadcast";

    /**
     * Queries the raw contacts whose contact_id equals contactIdToMatch and returns the _ID of the
     * first cursor row; no sort order is given, so with several raw contacts the one returned is
     * whichever the provider lists first. Returns -1 when the query throws RemoteException, yields
     * no cursor or finds no rows, and callers treat only values above 0 as a match.
     */
    public static long matchContactRowId(ContentResolver mContentResolver, long contactIdToMatch) {

        long rowId = -1;

        Cursor contactCursor = null;
        ContentProviderClient contactsProvider = null;
        try{
            contactsProvider = mContentResolver.acquireUnstableContentProviderClient(RawContacts.CONTENT_URI);
            contactCursor = contactsProvider.query(
                    RawContacts.CONTENT_URI,
                    null,
                    "contact_id=?",
                    new String[]{String.valueOf(contactIdToMatch)}, null);
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        }
        finally{
            // The provider client is released in finally right after the query, on success or
            // failure, while the cursor itself is read and closed afterwards.
            if (contactsProvider != null) contactsProvider.release();
        }
        if (contactCursor != null) {
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToFirst();
                // The ID is read with getInt, so it passes through an int before being widened to
                // the long result.
                rowId = contactCursor.getInt(contactCursor.getColumnIndex(RawContacts._ID));
            }
            contactCursor.close();
        }
        return rowId;
    }

    /**
     * Does nothing when the intent has no extras, because account and list are resolved only
     * inside the bundle branch and both must be non-null before a task is created. Title and
     * description stay null when their extras are absent.
     */
    public static void createTaskBasedOnIntent(Context context, ContentResolver resolver, Intent intent) {
        Account account = null;
        TaskList list = null;
        String title = null;
        String description = null;
        Bundle bundle = intent.getExtras(); 
        if (bundle != null) {
            if (bundle.containsKey("com.htc.task.TASK_TITLE")) {
                title = bundle.getString("com.htc.task.TASK_TITLE");
            }
            if (bundle.containsKey("com.htc.task.TASK_DESCRIPTION")) {
                description = bundle.getString("com.htc.task.TASK_DESCRIPTION");
            }
            
            // A do/while(false) serves as a breakable block. An explicit account ID wins over the
            // name/type pair, and the pair is used only when both keys are present; otherwise
            // account stays null here.
            do {
                if (bundle.containsKey("com.htc.task.TASK_ACCOUNT_ID")) {
                    account = QueryHelper.fromId(context, Account.class, bundle.getLong("com.htc.task.TASK_ACCOUNT_ID"));
                    break;
                } else if (bundle.containsKey("com.htc.task.TASK_ACCOUNT_NAME")
                    && bundle.containsKey("com.htc.task.TASK_ACCOUNT_TYPE")) {
                    String accountType = bundle.getString("com.htc.task.TASK_ACCOUNT_TYPE");
                    String accountName = bundle.getString("com.htc.task.TASK_ACCOUNT_NAME");
                    // Filters all accounts on both type and name and takes a single result through
                    // fetchOne.
                    Query accountQuery = Account.all(context);
                    accountQuery.filter("accountType", "=", accountType);
                    accountQuery.filter("accountName", "=", accountName);
                    account = QueryHelper.fetchOne(context, accountQuery, Account.class);
                    break;
                }
            } while (false);
            // Covers an unknown ID, an unmatched name/type pair or no account extras at all; if
            // the default account is null too, no task is created.
            if (account == null) {
                account = Setting.getDefaultAccount(context);
            }
            do {
                if (account == null) {
                    break;
                }
                // An explicit list ID is tried first, otherwise the account's default list; a null
                // account skips list resolution entirely.
                if (bundle.containsKey("com.htc.task.TASK_TASKLIST_ID")) {
                    list = QueryHelper.fromId(context, TaskList.class, bundle.getLong("com.htc.task.TASK_TASKLIST_ID"));
                } else {
                    list = account.getDefaultList();
                }
                // fall back to the account's default list when the list is missing, deleted or belongs to another account
                if (list == null
                    || (account.mId != list.mAccountId)
                    || (true == list.mIsDeleted)) {
                    list = account.getDefaultList();
                }
                break;
            } while (false);
        }
        if ((account != null) && (list != null)) {
            // The new task is tied to the resolved account and list IDs; the remaining fields are
            // set on the returned object before put() stores it.
            TodoTask todo = TodoTask.createTodoTask(context, title, account.mId, list.mId);
            if(todo == null) {
                Log.e(TAG, "TodoTask.createTodoTask can't be null!");
                return;
            }
            todo.mDescription = description;
            if (bundle != null && bundle.containsKey("com.htc.task.IMPORTER")) {
              todo.mImporter = bundle.getString("com.htc.task.IMPORTER");
            }
            if ((bundle != null) && bundle.containsKey("com.htc.task.TASK_REMINDER")) {
                // TASK_REMINDER is read as epoch milliseconds and wrapped in a Calendar at that
                // instant, stored under ReminderTime with the reminder flag set alongside it.
                Calendar d = Calendar.getInstance();
                d.setTimeInMillis(bundle.getLong("com.htc.task.TASK_REMINDER"));
                todo.set("ReminderTime", d);
                todo.mIsReminderSet = true;
            }
            boolean isShowToast = false;
            final Context mContext = context;
            if (bundle != null && bundle.containsKey("com.htc.task.TASK_TOAST_MESSAGE")) {
                isShowToast = bundle.getBoolean(
                        "com.htc.task.TASK_TOAST_MESSAGE");
                if (isShowToast) {
                    // Posting to a Handler on the main Looper makes the toast show on the main
                    // thread whichever thread calls this method; it appears only when
                    // TASK_TOAST_MESSAGE is present and true.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.taskcontract_new_task), 
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // Each key of the added-fields bundle names a nested Bundle whose entries are read as
            // strings and packed into a JSONObject, then stored on the task under that same key as
            // JSON text. For example, key x holding a bundle with a = "1" sets x to {"a":"1"}; a
            // JSONException drops only that one entry.
            if (bundle != null && bundle.containsKey("com.htc.task.ADDED_FIELDS_BUNDLE")) {
                Bundle addedFieldsBundle = bundle.getBundle("com.htc.task.ADDED_FIELDS_BUNDLE");
                Set<String> keys = addedFieldsBundle.keySet();
                for (String key : keys) {
                    Bundle fieldBundle = addedFieldsBundle.getBundle(key);
                    JSONObject json = new JSONObject();
                    Set<String> fieldsKeys = fieldBundle.keySet();
                    for (String fKey : fieldsKeys) {
                        try {
                            json.put(fKey, fieldBundle.getString(fKey));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (todo != null && json != null) {
                        todo.set(key, json.toString());
                    }
                }
            }
            if (todo != null) {
                try {
                    // A failed put is only logged, and the method still goes on to add attendees.
                    todo.put();
                } catch (ORMException e) {
                    MyLog.logException(e);
                }
            }

            ContentValues values = new ContentValues();
            ArrayList<Long> contactId = null;
            String name = null;
            
            // The extra is read through the untyped get and cast to ArrayList<Long>; a missing key
            // leaves contactId null and the attendee loop is skipped.
            if (bundle != null && bundle.containsKey("com.htc.task.TASK_CONTACT_ID")) {
                Object contactIdObj = bundle.get("com.htc.task.TASK_CONTACT_ID");
                contactId = (ArrayList<Long>) contactIdObj;
            }
        
            if (contactId != null && contactId.size() > 0) {

                for (int i = 0; i < contactId.size(); i++) {
                    long photoId = 0;
                    // name and photoId are reset for each contact so a contact that is not found
                    // does not inherit the previous one's values; photoId then stays 0.
                    name = null;
                    // Matches the contact whose _ID equals this ID; only the first row's display
                    // name and photo ID are used.
                    String strSelection = Contacts._ID + " LIKE '" + String.valueOf(contactId.get(i)) + "'";
                    Cursor contactCursor = null;
                    ContentProviderClient contactsProvider = null;
                    try{
                        contactsProvider = resolver.acquireUnstableContentProviderClient(Contacts.CONTENT_URI);
                        contactCursor = contactsProvider.query(Contacts.CONTENT_URI, null, strSelection, null, null);
                    } catch (RemoteException e) {
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Log.d(TAG, e.getMessage());
                        }
                        e.printStackTrace();
                    }
                    finally{
                        if (contactsProvider != null) contactsProvider.release();
                    }
                    
                    if (contactCursor != null) {
                        if (contactCursor.getCount() > 0) {
                            contactCursor.moveToFirst();
                            name = contactCursor.getString(contactCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                            photoId = contactCursor.getLong(contactCursor.getColumnIndex(Contacts.PHOTO_ID));
                        }
                        contactCursor.close();
                    }

                    // The aggregate contact ID is mapped to a raw contact row, and the attendee
                    // stores that raw row ID rather than the contact ID.
                    long mContactRowId = TaskReceiveBroadcast.matchContactRowId(resolver, contactId.get(i));

                    // A contact with no raw contact row (result -1) gets no Attendee row. The
                    // shared ContentValues is cleared first so the previous contact's keys are
                    // replaced.
                    if (mContactRowId > 0 && todo != null) {
                        // update attendee
                        values.clear();
                        values.put("contactRowId", mContactRowId);
                        values.put("attendeeName", name);
                        values.put("todoTaskId", todo.mId);
                        values.put("attendeePhotoId", photoId);

                        ContentProviderClient attendeeProvider = null;
                        try{
                            // add attendee to DB
                            attendeeProvider = resolver.acquireUnstableContentProviderClient(Attendee.CONTENT_URI);
                            attendeeProvider.insert(Attendee.CONTENT_URI, values);  
                        } catch (RemoteException e) {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                Log.d(TAG, e.getMessage());
                            }
                            e.printStackTrace();
                        }
                        finally{
                            if (attendeeProvider != null) attendeeProvider.release();
                        }
                    }
                }
            }
        }
    }
}
