/*
 * Hosts the screen for creating or editing one to-do task. onCreate starts a background thread in
 * which an EditBuilder loads the task from a content URI or builds it from intent extras. The
 * builder then overlays any saved instance state and prepares the field adapter and view binders.
 * The UI thread takes these over, builds the field rows, wires the footer and registers receivers,
 * and about 100 ms later adds the account header, the place row and attendee loading. Attendees
 * are matched against the contacts provider by an AsyncQueryHandler whose results are processed on
 * worker threads and redrawn on the UI thread. Saving writes the task, rewrites its attendee rows
 * and finishes, while onSaveInstanceState flattens the edits into a bundle that the builder
 * reapplies.
 */
package com.htc.task;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.task.dm.Account;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.field.viewbinder.AttendeeViewBinder;
import com.htc.task.field.viewbinder.ContactsViewBinder;
import com.htc.task.field.viewbinder.DueDateViewBinder;
import com.htc.task.field.viewbinder.EditTextViewBinder;
import com.htc.task.field.viewbinder.LocationViewBinder;
import com.htc.task.field.viewbinder.ReminderDateViewBinder;
import com.htc.task.field.viewbinder.SpinnerViewBinder;
import com.htc.task.field.viewbinder.TaskFieldViewBinderFactory;
import com.htc.task.field.viewbinder.TitleViewBinder;
import com.htc.task.map.LocationPickerConst;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.widget.AccountSelectionActionBar;
import com.htc.task.widget.HtcStyleActivity;
import com.htc.task.widget.MyScrollView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTask, mAdapter, mContactsViewBinder and the original ids stay null or -1 until the background
 * load in initTask hands them over on the UI thread; onBackPressed and onConfigurationChanged
 * check for null because they can run before that.
 */
public class TaskEditActivity extends HtcStyleActivity {
    // Log Tag
    private static final String TAG = "TodoTaskeditview";

    /**
     * Gates the verbose log calls throughout this class and its nested types.
     */
    private static final boolean _DEBUG = Constants._DEBUG;

    //Constant
    private static  final int POST_INIT_DELAY = 100;

    /**
     * Bundle key for the attendees' contact ids, one of four parallel arrays written in
     * onSaveInstanceState and read back in loadAttendeeFromSavedInstanceState.
     */
    private static final String ATTENDEE_CONTACT_ID = "attendee_contact_id";

    /**
     * Returned by getRequiredPermissions; the desired list below is returned by
     * getDesiredPermissions, and the base activity decides how each is used.
     */
    private static  String[] RequiredPermission= {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS"};
    private static String[] DesiredPermission = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS"};

    public TaskEditActivity(){}

    private final String ACTION_TIME_SET = "android.intent.action.TIME_SET";
    /**
     * These two actions form the filter registered in initReceiver and are the ones
     * TimeChangeBroadcastReceiver reacts to.
     */
    private final String ACTION_TIME_FORMAT_CHANGE = "com.htc.intent.action.TIMEFORMAT_CHANGED";
    private final String ACTION_TIME_ZONE_CHANGE = "android.intent.action.TIMEZONE_CHANGED";

    private TimeChangeBroadcastReceiver mTimeReceiver;
    /**
     * Bundle from onCreate, read by EditBuilder on the worker thread; while it is non-null,
     * addHiddingViews skips reading attendees from the database because they were restored from
     * the bundle.
     */
    private Bundle mSavedInstanceState;

    /**
     * Shared with EditBuilder, the query handler and worker threads; those copy it into a local
     * before use because onDestroy sets it to null.
     */
    ContactsViewBinder mContactsViewBinder=null;
    /**
     * Account id treated as the on-device account: only this account shows the place and contacts
     * rows, keeps place data on save and gets attendee rows written.
     */
    final long LOCAL_ACCOUNT_ID = 1;

    /**
     * Ids of the task as loaded from its URI; saveTask compares originalAccountId with the current
     * account to decide whether to delete and recreate the task under the new account.
     */
    long originalTaskId = -1;
    long originalAccountId = -1;
    long previousAccountId = -1;
    long originalListId = -1;
    /**
     * True when the activity was started with a data URI naming a stored task, false when a new
     * task is built from extras.
     */
    boolean isToEditTask = false;

    TodoTask mTask = null;
    Place mPlace  = null;
    TaskFieldsAdapter mAdapter = null;
    LinearLayout mListView = null;
    ViewGroup mContainerHeader = null;
    View[] mContainerListItemView;
    /**
     * Starts true and is cleared only by setResultData(true); onDestroy shows the saved toast when
     * it is false.
     */
    boolean mCancelled = true;
    /**
     * Set when the header's up arrow is used with launch value 1, 2 or 4; together with launch
     * value 4 it makes setResultData report launchFrom 5.
     */
    boolean mBackUpArrowPressed = false;

    private TaskUpdatedReceiver mTaskReceiver = null;

    /**
     * Read from the launchFrom extra in onNewIntent, default 0; selects the up-arrow behaviour in
     * initHeaderBar and the result reported by setResultData.
     */
    private int mLaunchFrom =0;

    private InputMethodManager mInputMethodManager = null;

    /**
     * True until postDelayed runs; onResume re-queries attendee contact data only after the first
     * layout has been built.
     */
    private boolean mNotLoadingComplete = true;

    private AttendeeIDQueryHandler mAttendeeQuery = null;
    private AccountSelectionActionBar mActionBar = null;

    /**
     * Maps a contact id to the attendee entry it was matched to during the raw-contact query, so
     * the later name-and-photo query can find that entry again; worker threads access it under a
     * lock on the map itself.
     */
    public HashMap<Long, AttendeeViewBinder.AttendeeData> MAP_QUERY_CACHE = new HashMap<Long, AttendeeViewBinder.AttendeeData>();

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * database thread in queryAttendeeFromDB are handled on the UI thread. Each message carries
     * the attendee list read from the task's rows. After showing them it starts the contact
     * lookup, which fills in ids, names and photos.
     */
    private Handler attendeeHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            ArrayList<AttendeeViewBinder.AttendeeData> receiverList = (ArrayList<AttendeeViewBinder.AttendeeData>) msg.obj;

            ContactsViewBinder viewBinder = mContactsViewBinder;

            // An empty list or a binder already released by onDestroy leaves the view unchanged,
            // but the contact lookup below still starts.
            if(receiverList.size()>0 && viewBinder != null) {
                viewBinder.setAttendees(receiverList);
                viewBinder.refreshAttendees();

            }
            queryAttendeeIDandPhoto();
        }
    };

    /**
     * Rebinds the existing field rows whenever the adapter reports a change. It is registered in
     * initTask just before initUI, so a change notified before setViewAdapter has found the list
     * view throws.
     */
    DataSetObserver mOB = new DataSetObserver() {

        @Override
        public void onChanged ()
        {
            if(mListView==null) {
                throw new NoSuchElementException("UI Element not found");
            }
            refreshViews();
        }
    };

    /**
     * Attendee count above which saveContacts writes on a background thread behind a progress
     * dialog instead of on the calling thread.
     */
    private final int MAX_ATTENDEE_WITHOUT_THREAD=50;
    /**
     * Resolves attendee contact data with two provider queries: the first links raw contact row
     * ids and contact ids, the second fetches display names and photo ids for the matched
     * contacts. Holds the activity weakly, so a pending query does not keep a destroyed activity
     * alive.
     */
    public static class AttendeeIDQueryHandler extends AsyncQueryHandler{
        private WeakReference<TaskEditActivity> mDetailViewWrapper = null;

        private final int QUERY_CONTACT_ID=0;
        private final int QUERY_CONTACT_PHOTO_NAME=1;
        public AttendeeIDQueryHandler(TaskEditActivity viewBinder) {
            super(viewBinder.getContentResolver());
            mDetailViewWrapper = new WeakReference<TaskEditActivity>(viewBinder);
        }
        /**
         * Builds one selection covering every attendee. Entries with a positive raw contact row id
         * match on RawContacts._ID, the others with a positive contact id match on
         * RawContacts.CONTACT_ID, and the two clauses are joined with OR. For example, row ids 5
         * and 7 plus contact id 9 give _id IN ('5','7') OR contact_id IN ('9'). Entries with
         * neither id positive are left out.
         */
        public void startQueryAccountInfo(ArrayList<AttendeeViewBinder.AttendeeData> attendees){
            //query contact_id
            String contactIds = "";
            String contactRowIds = "";

            StringBuilder contactRowIdsTemp = new StringBuilder(contactRowIds);
            StringBuilder contactIdsTemp = new StringBuilder(contactIds);

            for(AttendeeViewBinder.AttendeeData attendee :attendees){
                if(attendee.mContactRowID>0){
                    contactRowIdsTemp.append("'").append(attendee.mContactRowID).append("',");
                }else if(attendee.contactId>0){
                    contactIdsTemp.append("'").append(attendee.contactId).append("',");
                }
            }
            contactRowIds = contactRowIdsTemp.toString();
            contactIds = contactIdsTemp.toString();
            String where = "";
            if(!TextUtils.isEmpty(contactRowIds)){
                // Drops the trailing comma left by the loop.
                contactRowIds = contactRowIds.substring(0,contactRowIds.length()-1);
                where = new StringBuilder(where).append(RawContacts._ID).append(" IN (").append(contactRowIds).append(")").toString();
            }
            // OR is added only when a row-id clause already exists, so a single non-empty list
            // yields a plain IN clause.
            if(!TextUtils.isEmpty(contactIds)){
                contactIds = contactIds.substring(0,contactIds.length()-1);
                if(!TextUtils.isEmpty(where))
                    where = new StringBuilder(where).append(" OR ").toString();
                where = new StringBuilder(where).append(RawContacts.CONTACT_ID).append(" IN (").append(contactIds).append(")").toString();
            }

            // Results arrive in onQueryComplete with token QUERY_CONTACT_ID.
            startQuery(QUERY_CONTACT_ID, null, RawContacts.CONTENT_URI, null,  where,
                    null, null);

        }
        /**
         * inCase is a comma-separated list of quoted contact ids built by queryComplete; results
         * return with token QUERY_CONTACT_PHOTO_NAME.
         */
        public void startQueryNamePhoto(String inCase){
            startQuery(QUERY_CONTACT_PHOTO_NAME, null, Contacts.CONTENT_URI, null,  Contacts._ID+" IN ("+inCase+")",
                    null, null);
        }


        /**
         * Runs on the thread whose looper created this handler. While the activity and its
         * contacts binder are alive, it snapshots the current attendee list and hands the cursor
         * and the snapshot to a new thread, which then owns closing the cursor. Otherwise the
         * cursor is closed here.
         */
        @Override
        protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            final TaskEditActivity viewWrapper = mDetailViewWrapper.get();
            if (viewWrapper!=null ) {
                ContactsViewBinder viewBinder = viewWrapper.mContactsViewBinder;
                if (viewBinder!=null){
                    ArrayList<AttendeeViewBinder.AttendeeData> currentAttendees  = viewBinder.getAttendees();
                    // The copy lets the worker iterate a snapshot while the UI thread may change
                    // the binder's own list.
                    final ArrayList<AttendeeViewBinder.AttendeeData> attendees = new ArrayList<AttendeeViewBinder.AttendeeData>(currentAttendees);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            queryComplete(token,cookie,cursor,attendees);
                        }
                    }).start();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        /**
         * For QUERY_CONTACT_ID, each raw contact row is matched to an attendee by contact id or
         * row id. The match gets both ids filled in and is cached under its contact id, and that
         * id is collected for the name-and-photo query. For QUERY_CONTACT_PHOTO_NAME, each contact
         * row is looked up in the cache; when setNameAndPhoto returns true, the entry takes the
         * new name and photo id and the snapshot is redrawn on the UI thread.
         */
        private void queryComplete(final int token, final Object cookie, final Cursor cursor,final ArrayList<AttendeeViewBinder.AttendeeData>attendees) {
            final TaskEditActivity viewWrapper = mDetailViewWrapper.get();
            if (viewWrapper!=null){
                if (token == QUERY_CONTACT_ID) {
                    if (null != cursor) {
                        if (cursor.getCount() > 0) {
                            String inCase = "";
                            StringBuilder inCaseTemp = new StringBuilder(inCase);
                            cursor.moveToFirst();
                            do {
                                // Each raw contact row carries both ids, which lets an attendee
                                // known by either one be matched.
                                Long contactId = (cursor.getLong(cursor.getColumnIndex(RawContacts.CONTACT_ID)));
                                Long contactRowId = (cursor.getLong(cursor.getColumnIndex(RawContacts._ID)));

                                AttendeeViewBinder.AttendeeData data = getAttendeeData(contactId,contactRowId,attendees);
                                if(data!=null){
                                    data.contactId = contactId;
                                    data.mContactRowID = contactRowId;
                                    // The cache key is the contact id because the second query
                                    // returns contacts, not raw contacts.
                                    synchronized (viewWrapper.MAP_QUERY_CACHE) {
                                        viewWrapper.MAP_QUERY_CACHE.put(contactId, data);
                                    }
                                    inCaseTemp.append("'").append(contactId).append("',");
                                }
                            } while (cursor.moveToNext());

                            //query name,photo
                            inCase = inCaseTemp.toString();
                            // Empty when no row matched an attendee, in which case no second query
                            // runs.
                            if(!TextUtils.isEmpty(inCase)){
                                inCase = inCase.substring(0,inCase.length()-1);
                                startQueryNamePhoto(inCase);
                            }
                        }
                        cursor.close();
                    }
                }else if (token == QUERY_CONTACT_PHOTO_NAME && null != cursor) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Collects whether any entry changed, so the list is redrawn once after
                        // the loop rather than once per row.
                        boolean dataChanged = false;
                        do {
                            Long contactId = (cursor.getLong(cursor.getColumnIndex(Contacts._ID)));
                            int photoIndex = cursor.getColumnIndex(Contacts.PHOTO_ID);
                            long photo_id = cursor.getLong(photoIndex);
                            String newName = (cursor.getString(cursor
                                    .getColumnIndex(Contacts.DISPLAY_NAME)));

                            if(contactId!=null){
                                AttendeeViewBinder.AttendeeData data;
                                synchronized (viewWrapper.MAP_QUERY_CACHE) {
                                    data =viewWrapper.MAP_QUERY_CACHE.get(contactId);
                                }
                                if(data!=null){
                                    if(data.setNameAndPhoto(photo_id,newName,viewWrapper)){
                                        dataChanged = true;
                                        getAttendeeData(contactId,data.mContactRowID,attendees);
                                        data.mPhotoId = photo_id;
                                        data.name = newName;
                                    }
                                }
                            }

                        }while(cursor.moveToNext());
                        if(dataChanged){
                            // A fresh copy is posted, so the UI thread works on a list this worker
                            // no longer touches.
                            final ArrayList<AttendeeViewBinder.AttendeeData> list = new ArrayList<AttendeeViewBinder.AttendeeData>(attendees);
                            viewWrapper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewWrapper.refreshView(list);
                                }
                            });

                        }
                    }
                    cursor.close();
                }
            }
        }

        /**
         * Returns the first attendee whose positive contact id equals contactId or whose positive
         * row id equals contactRowId. Returns null for a null or empty list or when nothing
         * matches. Zero or negative ids on an entry never match, so unresolved entries are not
         * mistaken for each other.
         */
        private AttendeeViewBinder.AttendeeData getAttendeeData(long contactId,long contactRowId,ArrayList<AttendeeViewBinder.AttendeeData> attendees){
            if(attendees!=null && attendees.size()>0){
                for(AttendeeViewBinder.AttendeeData data :attendees){
                    if((data.contactId>0&&data.contactId==contactId)||
                            (data.mContactRowID>0&& data.mContactRowID== contactRowId)){
                        return data;
                    }
                }
                return null;
            }
            return null;
        }

        /**
         * Cancels both pending query kinds; called from onDestroy. Work already handed to a worker
         * thread is not stopped by this.
         */
        public void release() {
            cancelOperation(QUERY_CONTACT_ID);
            cancelOperation(QUERY_CONTACT_PHOTO_NAME);
        }

    }

    /**
     * The content view must exist before the footer lookup. initTask only starts the background
     * load, so the field rows appear later. onNewIntent is called by hand to read launchFrom from
     * the launching intent, since the framework calls it only for later intents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_taskeditview);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSavedInstanceState = savedInstanceState;
        mNotLoadingComplete = true;
        mActionBar = new AccountSelectionActionBar(this, getActionBar());
        initTask();
        onNewIntent(getIntent());
        setScrollView();
        HtcFooter footerBar = (HtcFooter)findViewById(R.id.footer);
        // A missing footer is treated as a broken layout and stops creation with an exception.
        if (footerBar==null) {
            throw new NoSuchElementException("UI Element not found");
        }
        footerBar.ReverseLandScapeSequence(true);
    }

    /**
     * Hides the soft keyboard whenever the field list is flung.
     */
    protected void setScrollView(){
        MyScrollView scrollView = (MyScrollView)findViewById(R.id.scrollview);
        scrollView.setFlingListener(new MyScrollView.FlingListener() {
            @Override
            public void onFling() {
                hideKeyboard();
            }
        });
    }


    /**
     * Lets the contacts binder adapt to the new configuration and redraw its attendees; the binder
     * is null before the load finishes and after onDestroy.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mContactsViewBinder!=null){
            mContactsViewBinder.configChanges(newConfig);
            mContactsViewBinder.refreshAttendees();
        }

    }

    /**
     * Once the first layout exists, re-runs the contact lookup for the current attendees, so names
     * and photos changed while the screen was in the background are picked up.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if(!mNotLoadingComplete && mContactsViewBinder!=null ){
            ArrayList<AttendeeViewBinder.AttendeeData> attendees  = mContactsViewBinder.getAttendees();
            startQueryAttendees(attendees);
        }
        if (_DEBUG) Log.d(TAG, "TaskEdit onResume");
    }

    /**
     * The keyboard is dismissed whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        hideKeyboard();
    }

    /**
     * Only records launchFrom, defaulting to 0 when the extra is absent; the rest of the intent is
     * read once in initTask.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        mLaunchFrom = intent.getIntExtra("launchFrom", 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (_DEBUG) Log.d(TAG, "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Shows the saved toast only when a save reached setResultData(true). It then unregisters both
     * receivers and releases the adapter, the pending contact queries, the binder's progress
     * dialog and the action bar before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (!mCancelled){
            Toast.makeText(this, R.string.toast_task_saved, Toast.LENGTH_SHORT).show();
        }

        if (mTimeReceiver!=null) {
            unregisterReceiver(mTimeReceiver);
            mTimeReceiver=null;
        }
        if (mTaskReceiver!=null) {
            unregisterReceiver(mTaskReceiver);
            mTaskReceiver = null;
        }
        mTask = null;

        if (mAdapter!=null) {
            mAdapter.release();
            mAdapter = null;
        }

        mInputMethodManager = null;
        if(mAttendeeQuery!=null){
            mAttendeeQuery.release();
            mAttendeeQuery = null;
        }
        if(mContactsViewBinder!=null){
            mContactsViewBinder.closeProcessDialog();
            mContactsViewBinder = null;
        }

        if (mActionBar != null) {
            mActionBar.release();
            mActionBar = null;
        }

        super.onDestroy();

    }


    /**
     * Before loading finishes mTask is null, and back behaves as usual. With changes and an empty
     * title, the discard dialog decides. With changes and a title, the task is saved, super
     * finishes the activity, and saveContacts then writes the attendees. Without changes, a return
     * through the up arrow from launch value 4 still sets a result so the caller sees launchFrom
     * 5.
     */
    @Override
    public void onBackPressed()
    {
        if (mTask == null)
        {
            super.onBackPressed();
        }
        else
        {
            String title = (String) mTask.get("Title");
            if (mTask.isDirty() || mContactsViewBinder.isDirty()) {
                if (TextUtils.isEmpty(title))
                {
                    cancelTaskWithCheck();
                }
                else
                {
                    saveTask();
                    super.onBackPressed();
                    saveContacts();
                }
            }
            else {
                if(mLaunchFrom == 4 && mBackUpArrowPressed){
                    setResultData(false);
                }
                super.onBackPressed();
            }

        }
    }



    /**
     * Flattens the edited task into primitive bundle entries that loadSavedInstanceState reads
     * back on the worker thread. Calendar values are stored as whole seconds, so 90,500 ms is
     * saved as 90 and restored as 90,000 ms. Only the first non-null of start date, UTC start date
     * and recurrence start date is saved, the same order used when restoring. Attendees go into
     * four parallel arrays indexed by list position.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        //If activity swing, need to save current dirty data
        if (mTask == null)
        {
            if (Constants._DEBUG) Log.w(TAG, "mTask == null , can't onSaveInstanceState");
        }
        else
        {
            // mId is null for a task not yet stored, so no _id key is written and the restored
            // task stays new.
            if(mTask.mId!=null)
                outState.putLong("_id", mTask.mId);
            outState.putLong("AccountId", mTask.mAccountId);
            if(mTask.mTitle!=null)
                outState.putString("Title", mTask.mTitle);
            outState.putLong("TaskListId", mTask.mTaskListId);
            outState.putInt("Priority", mTask.mPriority);
            if(mTask.mDueDate!=null)
                outState.putLong("DueDate", mTask.mDueDate.getTimeInMillis()/1000);
            outState.putString("Recurrence", mTask.mRRule);
            if (mTask.mStartDate!=null)
            {
                outState.putLong("StartDate", ((Calendar)mTask.mStartDate.clone()).getTimeInMillis()/1000);
            }
            else if (mTask.mUTCStartDate!=null)
            {
                outState.putLong("UTCStartDate", ((Calendar)mTask.mUTCStartDate.clone()).getTimeInMillis()/1000);
            }
            else if (mTask.mRecurStartDate!=null)
            {
                outState.putLong("_recur_start_date", ((Calendar)mTask.mRecurStartDate.clone()).getTimeInMillis()/1000);
            }
            if(mTask.mDescription!=null)
                outState.putString("Description", mTask.mDescription);
            if(mTask.mIsDueTimeSet!=null)
                outState.putBoolean("DueTimeSet", mTask.mIsDueTimeSet);
            if(mTask.mIsReminderSet!=null)
                outState.putBoolean("ReminderSet", mTask.mIsReminderSet);

            if(mTask.mReminderTime!=null)
                outState.putLong("ReminderTime", ((Calendar)mTask.mReminderTime.clone()).getTimeInMillis()/1000);

            if (mTask.mPlaceId!=null) {
                outState.putLong("PlaceId", mTask.mPlaceId);
            }
            if (mTask.mPlacePOI!=null) {
                outState.putString("PlacePOI", mTask.mPlacePOI);
            }

            ArrayList<AttendeeViewBinder.AttendeeData> list =null;
            if(mContactsViewBinder!=null){
                list = mContactsViewBinder.getAttendees();
            }

            // With no attendees no arrays are written, so loadAttendeeFromSavedInstanceState sets
            // the binder's attendees to null.
            if (list!= null && list.size()>0 ){
                long[]contactRowId = new long[list.size()];
                long[]attendeeCId = new long[list.size()];
                long[]attendeePhotoId = new long[list.size()];
                String[]attendeeName = new String[list.size()];
                for(int i=0;i<list.size();i++){
                    AttendeeViewBinder.AttendeeData item = list.get(i);
                    contactRowId[i] = item.mContactRowID;
                    attendeeCId[i] = item.contactId;
                    attendeePhotoId[i] = item.mPhotoId;
                    attendeeName[i]= item.name;
                }

                outState.putLongArray("contactRowId", contactRowId);
                outState.putLongArray(ATTENDEE_CONTACT_ID, attendeeCId);
                outState.putLongArray("attendeePhotoId", attendeePhotoId);
                outState.putStringArray("attendeeName", attendeeName);
            }
            super.onSaveInstanceState(outState);
        }

    }

    /**
     * Left empty without calling super, so the framework's own view-state restore does not run;
     * the saved bundle is applied to the task in EditBuilder.loadSavedInstanceState instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Both receivers are registered with a broadcast permission, so only senders holding it reach
     * them, and both are unregistered in onDestroy. Called from initUI once the adapter exists,
     * because both receivers read activity state.
     */
    private void initReceiver(){

        mTimeReceiver = new TimeChangeBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TIME_ZONE_CHANGE);
        intentFilter.addAction(ACTION_TIME_FORMAT_CHANGE);

        registerReceiver(mTimeReceiver, intentFilter, "com.htc.permission.APP_DEFAULT", null);

        mTaskReceiver = new TaskUpdatedReceiver(this);
        registerReceiver(mTaskReceiver, mTaskReceiver.getFilter(), "com.htc.permission.APP_DEFAULT", null);
    }
    /**
     * Runs on a worker thread. Reads the stored attendee rows of an existing task and posts them
     * as one list to attendeeHandler. Nothing is posted for a new task or when no rows exist, and
     * the cursor is closed in finally even if reading fails.
     */
    private void queryAttendeeFromDB(){
        if(mTask!=null&&mTask.mId!=null){
            Cursor cursor = Attendee.Query(this.getApplicationContext(), mTask.mId);
            if(cursor!=null){
                try{
                    if(cursor.getCount()>0){

                        ArrayList<AttendeeViewBinder.AttendeeData> addedReceiverList =new ArrayList<AttendeeViewBinder.AttendeeData>();

                        while (cursor.moveToNext()) {
                            long row_contact_id = cursor.getLong(cursor.getColumnIndex("contactRowId"));
                            long photo_id = cursor.getLong(cursor.getColumnIndex("attendeePhotoId"));
                            String name= cursor.getString(cursor.getColumnIndex("attendeeName"));

                            // The contact id starts at 0 because only the raw contact row id is
                            // stored; the lookup started from attendeeHandler fills it in.
                            AttendeeViewBinder.AttendeeData attendee = new AttendeeViewBinder.AttendeeData(0,row_contact_id,photo_id,name);

                            addedReceiverList.add(attendee);

                        }

                        Message msg = attendeeHandler.obtainMessage();
                        msg.obj = addedReceiverList;

                        attendeeHandler.sendMessage(msg);

                    }
                }finally{
                    if(cursor!=null&&!cursor.isClosed()){
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Copying the launch intent can throw IllegalArgumentException, in which case the activity
     * just finishes. The load runs on a new thread, and the UI-thread continuation returns early
     * if the activity is finishing or destroyed. That check also covers loadTaskData having called
     * finish after a failed load and left the adapter null. Otherwise the loaded objects are
     * handed over, the observer is registered, the first rows are built and the delayed step is
     * scheduled.
     */
    private void initTask() throws IllegalArgumentException
    {
        Intent intent;
        try{
            intent = new Intent(getIntent());
        }catch(IllegalArgumentException e){
            e.printStackTrace();
            Log.e(TAG, "Got IllegalArgumentException in copy constructor of Intent , finish activity !");
            finish();
            return;
        }
        final Intent fIntent = intent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final EditBuilder editBuilder = new EditBuilder();
                editBuilder.loadTaskData(TaskEditActivity.this,fIntent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isFinishing() || isDestroyed()){
                            return;
                        }
                        editBuilder.copyDataToActivity(TaskEditActivity.this);
                        // Registered only after the handover, because the observer rebinds through
                        // mAdapter, mTask and mContactsViewBinder.
                        mAdapter.registerDataSetObserver(mOB);
                        initUI();
                        //remaining views are added after a short delay
                        postDelayed();
                    }
                });
            }
        }).start();
    }

    /**
     * Collects everything the edit screen needs into its own fields off the UI thread, so the
     * activity's fields are written only on the UI thread by copyDataToActivity.
     */
    private static class EditBuilder{
        TaskEditActivity mActivity;
        private Bundle mSavedInstanceState;

        private TodoTask mTask = null;
        private TaskFieldsAdapter mAdapter = null;
        private ContactsViewBinder mContactsViewBinder = null;

        long originalTaskId = -1;
        long originalAccountId = -1;
        long previousAccountId = -1;
        long originalListId = -1;
        boolean isToEditTask = false;

        /**
         * Must run on the UI thread. Moves the loaded objects and ids into the activity and clears
         * this builder's references, so it keeps nothing alive afterwards.
         */
        private void copyDataToActivity(TaskEditActivity activity){
            activity.mTask = mTask;
            activity.mAdapter = mAdapter;
            activity.mContactsViewBinder = mContactsViewBinder;

            activity.originalTaskId = originalTaskId;
            activity.originalAccountId = originalAccountId;
            activity.previousAccountId = previousAccountId;
            activity.originalListId = originalListId;
            activity.isToEditTask = isToEditTask;
            activity.mSavedInstanceState = mSavedInstanceState;

            mTask = null;
            mAdapter = null;
            mContactsViewBinder = null;
            mActivity = null;
            mSavedInstanceState = null;
        }
        /**
         * A data URI means editing a stored task, whose ids are kept as originals for the
         * account-change check in saveTask; without one a new task is built from extras. Saved
         * state is then overlaid, so restored edits win over both sources. If the task's account
         * no longer exists, the default account and its default list are substituted, and if there
         * is none the activity finishes. Each field name then gets its view binder.
         */
        private void loadTaskData(TaskEditActivity activity, Intent intent)
        {
            if (_DEBUG) Log.v(TAG, "initTask");

            mActivity = activity;
            // Read here on the worker thread; onCreate stored it before starting the load.
            mSavedInstanceState = mActivity.mSavedInstanceState;
            Uri data = intent.getData();

            mContactsViewBinder = ContactsViewBinder.getInstance(mActivity);

            if(data!=null){
                mTask = QueryHelper.fromUri(mActivity.getApplicationContext(), TodoTask.class, data);
                if (mTask != null) {
                    originalTaskId = mTask.mId;
                    originalAccountId = mTask.mAccountId;
                    originalListId = mTask.mTaskListId;
                }
                // Set even when the URI does not resolve; the null task is handled below by
                // finishing.
                isToEditTask = true;
            }else{
                mTask = createTaskBasedOnIntent(intent);
                isToEditTask = false;
            }
            if (mSavedInstanceState!=null) {
                loadSavedInstanceState(mSavedInstanceState);
            }
            if (mTask == null)
            {
                Log.e(TAG, "mTask wasn't loaded successfully !");
                mActivity.finish();
            }else{
                previousAccountId = mTask.mAccountId;
                // Assign a view binder to each field
                TaskFieldViewBinderFactory factory = new TaskFieldViewBinderFactory();
                factory.setViewBinder("Title", TitleViewBinder.getInstance());
                factory.setViewBinder("Priority", SpinnerViewBinder.getInstance());
                factory.setViewBinder("Description", EditTextViewBinder.getInstance());

                // The stored account may have been removed since the task was saved; the fallback
                // moves the task to the default account's default list.
                Account account = QueryHelper.fromId(mActivity.getApplicationContext(), Account.class, mTask.mAccountId);
                if (account == null) {
                    account = Setting.getDefaultAccount(mActivity.getApplicationContext());
                    if (account == null) {
                        Log.e(TAG, "Setting.getDefaultAccount return null !");
                        mActivity.finish();
                        return;
                    }
                    mTask.set("AccountId", account.mId);
                    mTask.set("TaskListId",account.getDefaultList().mId);
                }
                    DueDateViewBinder duedateViewBinder =  DueDateViewBinder.getInstance();
                    // The due-date binder is told whether the task is completed before any row is
                    // drawn.
                    duedateViewBinder.setIsCompleted(mTask.mIsCompleted);
                    factory.setViewBinder("DueDate", duedateViewBinder);

                // The place binder exists only when Constants.hasGoogleMap returns true;
                // addHiddingViews checks the same condition before adding the place row.
                if (Constants.hasGoogleMap(mActivity)) {
                    LocationViewBinder locationViewBinder = LocationViewBinder.getInstance(mActivity);
                    locationViewBinder.setCurrentTask(mTask, mActivity.getApplicationContext());

                    factory.setViewBinder("PlaceId", locationViewBinder);
                }
                ReminderDateViewBinder reminderDateViewBinder = ReminderDateViewBinder.getInstance();
                reminderDateViewBinder.setEnableTime(true);

                factory.setViewBinder("ReminderTime", reminderDateViewBinder);
                factory.setViewBinder("Contacts", mContactsViewBinder);
                mContactsViewBinder.setHostActivity(mActivity);
                setAdapter(mTask, factory);
            }

        }

        /**
         * Builds the adapter over the task and loads the account's source values into it. It fixes
         * the first row order: Title, Description, DueDate, ReminderTime, Priority, Contacts. The
         * place row is appended later by addHiddingViews, so it ends up last. For a completed task
         * a Recurrence column is removed.
         */
        private void setAdapter(TodoTask mTask, TaskFieldViewBinderFactory factory){
            mAdapter = new TaskFieldsAdapter(mActivity, mTask);
            TaskEditActivity.setTaskSourceData(mTask.mAccountId,mActivity,mAdapter);
            mAdapter.addColumnInListView("Title");
            mAdapter.addColumnInListView("Description");
            mAdapter.addColumnInListView("DueDate");
            mAdapter.addColumnInListView("ReminderTime");
            mAdapter.addColumnInListView("Priority");
            mAdapter.addColumnInListView("Contacts");
            if(mTask!=null&&mTask.mIsCompleted!=null&&mTask.mIsCompleted){
                mAdapter.removeColumnInListView("Recurrence");
            }
            mAdapter.setViewBinderFactory(factory);
        }
        /**
         * Resolves the account from an explicit account id, else from account name plus type, else
         * the default account. The list is the explicit list id or the account's default, replaced
         * by the default when it is missing, belongs to another account or is deleted. Outside the
         * extras, a missing account falls back to the default, and a missing default list falls
         * back to the local account's, which is created when absent.
         */
        protected TodoTask createTaskBasedOnIntent(Intent intent)
        {
            String title = null;
            String description = null;
            Account account = null;
            TaskList taskList = null;
            Bundle extras = null;
            try{
                // Extras that cannot be read are logged and treated as absent, so a plain new task
                // is created.
                extras = intent.getExtras();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
                Log.e(TAG, "Got IllegalArgumentException in intent.getExtras() !");
            }

            if (extras != null)
            {
                // Fill intent's data into fields
                if (extras.containsKey("com.htc.task.TASK_TITLE"))
                {
                    title = extras.getString("com.htc.task.TASK_TITLE");
                }

                if (extras.containsKey("com.htc.task.TASK_DESCRIPTION"))
                {
                    description = extras.getString("com.htc.task.TASK_DESCRIPTION");
                }

                if (extras.containsKey("com.htc.task.TASK_ACCOUNT_ID"))
                {
                    Long accountId = extras.getLong("com.htc.task.TASK_ACCOUNT_ID");
                    account = QueryHelper.fromId(mActivity.getApplicationContext(), Account.class, accountId);
                }
                else if (extras.containsKey("com.htc.task.TASK_ACCOUNT_NAME")
                         &&extras.containsKey("com.htc.task.TASK_ACCOUNT_TYPE"))
                {
                    String aType =  extras.getString("com.htc.task.TASK_ACCOUNT_TYPE");
                    String aName =  extras.getString("com.htc.task.TASK_ACCOUNT_NAME");
                    Query q = Account.all(mActivity.getApplicationContext());
                    q.filter("accountType", "=", aType);
                    q.filter("accountName", "=", aName);

                    account = QueryHelper.fetchOne(mActivity.getApplicationContext(), q, Account.class);
                }

                if (account==null)
                {
                    account = Setting.getDefaultAccount(mActivity.getApplicationContext());
                }

                if(extras.containsKey("com.htc.task.TASK_TASKLIST_ID"))
                {
                    Long taskListId = extras.getLong("com.htc.task.TASK_TASKLIST_ID");
                    taskList = QueryHelper.fromId(mActivity.getApplicationContext(), TaskList.class, taskListId);
                }
                else
                {
                    taskList  = account.getDefaultList();
                }

                if (taskList==null || account.mId != taskList.mAccountId || true == taskList.mIsDeleted)
                {
                    taskList = account.getDefaultList();
                }
            }

            if (account==null)
            {
                account = Setting.getDefaultAccount(mActivity.getApplicationContext());
                taskList = null;
            }

            // Reached with a null list when there were no extras, or after the account fell back
            // just above.
            if(taskList == null)
            {
                taskList = account.getDefaultList();
            }

            // The chosen account exists but has no default list.
            if (taskList==null)
            {
                Log.e(TAG, String.format("Defaule list missing in account id : %d , taskSourceName : %s ! Set default account to local",account.mId,account.mTaskSourceName));
                account = Account.getLocalAccount(mActivity);
                taskList = account.getDefaultList();

                if (taskList==null)
                {
                    Log.e(TAG, String.format("Defaule list missing in Local account ! Create a new one for it",account.mId));
                    DatabaseHelper.createLocalDefaultList(account, mActivity, DatabaseHelper.getInstance(mActivity).getReadableDatabase());
                    taskList = account.getDefaultList();
                }
            }

            // When creation fails, null is returned and loadTaskData finishes the activity.
            TodoTask task = TodoTask.createTodoTask(mActivity, title,  account.mId, taskList.mId);
            if (task==null)
            {
                Log.e(TAG, "TodoTask.createTodoTask return null!");
                task = null;
            }
            else
            {
                task.mDescription = description;

                if (extras != null && extras.containsKey("com.htc.task.IMPORTER"))
                {
                    task.mImporter = extras.getString("com.htc.task.IMPORTER");
                }

                // Each entry of the added-fields bundle is itself a bundle whose string values are
                // packed into one JSON object stored under the outer key. For example, key x
                // holding a = 1 becomes the string {"a":"1"} in field x. A JSON error on one value
                // drops just that value.
                if (extras != null && extras.containsKey("com.htc.task.ADDED_FIELDS_BUNDLE"))
                {
                    Bundle bb = extras.getBundle("com.htc.task.ADDED_FIELDS_BUNDLE");
                    for (String key:bb.keySet())
                    {
                        Bundle bbb = bb.getBundle(key);
                        JSONObject jbbb = new JSONObject();
                        for (String kkey:bbb.keySet())
                        {
                            try
                            {
                                jbbb.put(kkey, bbb.getString(kkey));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        task.set(key, jbbb.toString());
                    }
                }

                boolean getPlace = false;
                // A place id is kept only if that place exists; otherwise the id and the flag are
                // cleared, so the title step below ignores it.
                if (extras != null && extras.containsKey("extra_task_place_id"))
                {
                    task.mPlaceId = extras.getLong("extra_task_place_id");
                    getPlace = true;
                    Place place = QueryHelper.fromId(mActivity, Place.class, task.mPlaceId);
                    if (place == null)
                    {
                        task.mPlaceId = null;
                        getPlace = false;
                        Log.e(TAG, "Intent carry incorrect place ID");
                    }
                    else
                    {
                        task.mPlacePOI = place.mPOI;
                    }
                }

                // Title goes through set only when a place, title or description was supplied; a
                // bare new task keeps what createTodoTask gave it.
                if (getPlace || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)){
                    task.set("Title", title);
                }
            }
            return task;
        }


        /**
         * Overlays the bundle written by onSaveInstanceState onto the freshly loaded task. Keys
         * absent from the bundle clear the matching field, so a value that was null at save time
         * stays null. TaskListId and Priority are read without a presence check and become 0 when
         * missing. The three start-date keys are tried in the order they were saved, and each
         * branch clears the start fields ranked above it.
         */
        private void loadSavedInstanceState(Bundle savedInstanceState)
        {
            Calendar tempTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            if (mTask == null)
            {
                Log.e(TAG, "Current task is null , can't apply loadSavedInstanceState !");
            }
            else
            {
                if (savedInstanceState.containsKey("_id")) mTask.mId = savedInstanceState.getLong("_id");
                if (savedInstanceState.containsKey("AccountId")) mTask.set("AccountId",savedInstanceState.getLong("AccountId"));
                if (savedInstanceState.containsKey("Title")) mTask.set("Title",savedInstanceState.getString("Title"));else mTask.set("Title",null);
                mTask.set("TaskListId",savedInstanceState.getLong("TaskListId"));
                mTask.set("Priority",savedInstanceState.getInt("Priority"));
                if (savedInstanceState.containsKey("DueDate")){
                    // Stored seconds are turned back into milliseconds, here in a UTC calendar.
                    tempTime.setTimeInMillis(savedInstanceState.getLong("DueDate")*1000);
                    mTask.set("DueDate",tempTime);
                } else {
                    mTask.set("DueDate",null);
                }

                mTask.set("Recurrence",savedInstanceState.getString("Recurrence"));
                if (savedInstanceState.containsKey("StartDate")){
                    tempTime.setTimeInMillis(savedInstanceState.getLong("StartDate")*1000);
                    mTask.set("StartDate",tempTime);
                    if (Constants._SECURITY_DEBUG) Log.d(TAG, "Load StartDate = "+tempTime.getTimeInMillis());
                }
                else if (savedInstanceState.containsKey("UTCStartDate"))
                {
                    tempTime.setTimeInMillis(savedInstanceState.getLong("UTCStartDate")*1000);
                    mTask.set("UTCStartDate",tempTime);
                    mTask.set("StartDate",null);
                    if (Constants._SECURITY_DEBUG) {
                        Log.d(TAG, "Load UTCStartDate = "+tempTime.getTimeInMillis());
                        Log.d(TAG, "Load StartDate = null");
                    }
                }
                else if (savedInstanceState.containsKey("_recur_start_date"))
                {
                    tempTime.setTimeInMillis(savedInstanceState.getLong("_recur_start_date")*1000);
                    mTask.set("_recur_start_date",tempTime);
                    mTask.set("UTCStartDate",null);
                    mTask.set("StartDate",null);
                    if (Constants._SECURITY_DEBUG)
                    {
                        Log.d(TAG, "Load _recur_start_date = "+tempTime.getTimeInMillis());
                        Log.d(TAG, "Load UTCStartDate = null");
                        Log.d(TAG, "Load StartDate = null");
                    }
                }
                else
                {
                    mTask.set("_recur_start_date",null);
                    mTask.set("UTCStartDate",null);
                    mTask.set("StartDate",null);
                    if (TaskEditActivity._DEBUG)
                    {
                        Log.d(TAG, "Load _recur_start_date = null");
                        Log.d(TAG, "Load UTCStartDate = null");
                        Log.d(TAG, "Load StartDate = null");
                    }
                }

                if (savedInstanceState.containsKey("Description")) mTask.set("Description",savedInstanceState.getString("Description")); else mTask.set("Description",null);
                if (Constants._SECURITY_DEBUG)
                {
                    Log.d(TAG, "onRestoreInstanceState \nTitle "+mTask.mTitle+"\nTaskListId "+mTask.mTaskListId+"\nPriority "+mTask.mPriority+"\nRecurrence "+mTask.mRRule+"\nDescription "+mTask.mDescription);
                }
                if (savedInstanceState.containsKey("DueTimeSet")) mTask.set("DueTimeSet",savedInstanceState.getBoolean("DueTimeSet")); else mTask.set("DueTimeSet",null);
                if (savedInstanceState.containsKey("ReminderSet")) mTask.set("ReminderSet",savedInstanceState.getBoolean("ReminderSet"));else mTask.set("ReminderSet",null);
                if (savedInstanceState.containsKey("ReminderTime"))
                {
                    tempTime.setTimeInMillis(savedInstanceState.getLong("ReminderTime")*1000);
                    mTask.set("ReminderTime",tempTime);
                }
                else
                {
                    mTask.set("ReminderTime",null);
                }

                if (savedInstanceState.containsKey("PlaceId"))
                {
                    mTask.set("PlaceId",savedInstanceState.getLong("PlaceId"));
                }
                else
                {
                    mTask.set("PlaceId", null);
                }

                if (savedInstanceState.containsKey("PlacePOI"))
                {
                    mTask.set("PlacePOI", savedInstanceState.getString("PlacePOI"));
                }
                else
                {
                    mTask.set("PlacePOI", null);
                }
                loadAttendeeFromSavedInstanceState(savedInstanceState);

            }

        }

        /**
         * All four arrays must be present, otherwise the binder's attendees are set to null.
         * Present arrays must share a non-zero length, otherwise nothing is set and the mismatch
         * is logged. A valid set rebuilds the attendees by index and empties the contact cache.
         * The binder is marked dirty in every case, so a recreated screen treats its attendees as
         * edited.
         */
        private void loadAttendeeFromSavedInstanceState(Bundle savedInstanceState){
            if(savedInstanceState.containsKey("contactRowId") &&
                    savedInstanceState.containsKey(ATTENDEE_CONTACT_ID) &&
                    savedInstanceState.containsKey("attendeePhotoId")
                    && savedInstanceState.containsKey("attendeeName")){

                long[]contactRowId = savedInstanceState.getLongArray("contactRowId");
                long[]contactId = savedInstanceState.getLongArray(ATTENDEE_CONTACT_ID);
                long[]attendeePhotoId = savedInstanceState.getLongArray("attendeePhotoId");
                String[]attendeeName = savedInstanceState.getStringArray("attendeeName");

                int count =contactRowId.length;
                if(mContactsViewBinder == null){
                  mContactsViewBinder = ContactsViewBinder.getInstance(mActivity);
                }
                if(count>0 && contactId.length==count && attendeePhotoId.length==count
                    && attendeeName.length ==count){
                    ArrayList<AttendeeViewBinder.AttendeeData>  list =new ArrayList<AttendeeViewBinder.AttendeeData>(count);
                    for(int i=0;i<count;i++){
                        AttendeeViewBinder.AttendeeData attendee = new AttendeeViewBinder.AttendeeData(contactId[i],contactRowId[i],attendeePhotoId[i],attendeeName[i]);
                        list.add(attendee);
                    }
                    mContactsViewBinder.setAttendees(list);

                    // Clearing the cache keeps entries matched before recreation from being paired
                    // with the rebuilt list.
                    synchronized (mActivity.MAP_QUERY_CACHE) {
                        mActivity.MAP_QUERY_CACHE.clear();
                    }
                }else{
                    if (_DEBUG) Log.e(TAG, "load Attendee From Saved InstanceState error in count");
                }
            }else{
                mContactsViewBinder.setAttendees(null);
            }

            mContactsViewBinder.setDirty();
        }

    }

    /**
     * Reads the first task-source row for the account and stores its time-precision and
     * supported-columns values in the adapter. When no row comes back nothing is set, and the
     * cursor is closed on every path.
     */
    private static void setTaskSourceData(long currentAccountId,TaskEditActivity activity,TaskFieldsAdapter adapter){
        Cursor cur = null;
        try {
            // Get Account Name

            cur = QueryHelper.getTaskSourceWithAccountName(activity.getApplicationContext(), currentAccountId);

            if (cur != null && cur.moveToFirst()) {
                adapter.set("IsTimePrecision2Sec", cur.getLong(cur.getColumnIndex("IsTimePrecision2Sec")));
                adapter.set("SupportedColumns", cur.getInt(cur.getColumnIndex("SupportedColumns")));
            }
        } finally {
            if(cur!=null && !cur.isClosed())
                cur.close();
        }
    }

    /**
     * Second stage of the layout, run by postDelayed. It sets up the account header and appends
     * the place row last, so its index is count minus one. It creates the contact query handler
     * here on the UI thread, so its callbacks come back here. Attendees are read from the database
     * on a worker thread only when the screen was not restored from saved state.
     */
    private void addHiddingViews()
    {
        /* Setting Account PickeView */
        initHeaderBar();
        // Shows the task's current account and list in the header.
        mActionBar.refreshByIds(mTask.mAccountId, mTask.mTaskListId);

        // Append place picker at the end of the list
        if (Constants.hasGoogleMap(this)) {

            // The column is added to the adapter only now, and its view is inserted at that same
            // last index.
            mAdapter.addColumnInListView("PlaceId");
                View locationView = mAdapter.getView(mAdapter.getCount() - 1, null, mListView);
            this.addViewInLinearLayout(mListView, mAdapter.getCount() - 1, locationView);
        }

        if (mAttendeeQuery==null){
            mAttendeeQuery = new AttendeeIDQueryHandler(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With saved state the attendees already came from the bundle, so the database
                // copy is not read.
                if(mSavedInstanceState==null){
                    queryAttendeeFromDB();
                }
            }
        }).start();
    }

    /**
     * Reads the binder's current attendees on a new thread and starts the contact lookup; a binder
     * already released in onDestroy ends it quietly.
     */
    private void queryAttendeeIDandPhoto(){
       new Thread(new Runnable() {
            @Override
            public void run() {

                ContactsViewBinder viewBinder = mContactsViewBinder;
                if(viewBinder!=null){
                    ArrayList<AttendeeViewBinder.AttendeeData> attendees  = viewBinder.getAttendees();
                    startQueryAttendees(attendees);
                }
            }
        }).start();

    }
    /**
     * Creates the handler lazily when needed; a null or empty list starts no query.
     */
    public void startQueryAttendees(ArrayList<AttendeeViewBinder.AttendeeData> attendees){
        if(mAttendeeQuery==null){
            mAttendeeQuery = new AttendeeIDQueryHandler(this);
        }
        if(attendees!=null&&attendees.size()>0){
            mAttendeeQuery.startQueryAccountInfo(attendees);
        }


    }


    /**
     * Clears the list and adds one view per adapter position, so child index and column index
     * match; refreshViews relies on that when it rebinds by index.
     */
    private void setViewAdapter() {
        if(mListView==null) {
            mListView = (LinearLayout) findViewById(R.id.listView);
        }

        if(mListView==null) {
            throw new NoSuchElementException("UI Element not found");
        }

        // Removing all children first keeps child indexes aligned with adapter positions if this
        // runs again.
        mListView.removeAllViews();

        mAdapter.setMainLayout(mListView);

        int nCount = mAdapter.getCount();
        for (int i = 0; i < nCount; ++i)
        {
            View v = mAdapter.getView(i, null, mListView);
            addViewInLinearLayout(mListView, i, v);

        }
        //contacts binder gets the adapter once all views are added
        mContactsViewBinder.setContactsViewAdapter(mAdapter);
    }

    /**
     * Inserts v at pos and sets its visibility by column. PlaceId shows only for the local
     * account, and Contacts only for the local account when a people picker is available.
     * ReminderTime is hidden for completed tasks, and Title requests focus with the input manager.
     * pos must be the column's adapter index, because the column name is looked up by it.
     */
    private void addViewInLinearLayout(LinearLayout linearLayout, int pos, View v)
    {

        boolean localAccount  =mTask.mAccountId==LOCAL_ACCOUNT_ID;
        if (v == null)
        {
            throw new NoSuchElementException("View Element not found");
        }
        linearLayout.addView(v,pos);
        String columnName = mAdapter.getColumnName(pos);

        if(columnName.equals("PlaceId")){
            if (!localAccount) {
                v.setVisibility(View.GONE);
            }else{
                v.setVisibility(View.VISIBLE);
            }
        }else if(columnName.equals("Contacts")){
            if(localAccount && Constants.hasPeoplePicker(this,false)){
                v.setVisibility(View.VISIBLE);
            }else{
                v.setVisibility(View.GONE);
            }
        }else if (columnName.equals("Title")) {
            mAdapter.requestFocusOnTitle(mInputMethodManager);
        } else if (columnName.equals("ReminderTime")) {
            if (mTask.isCompleted())
            {
                v.setVisibility(View.GONE);
            }
            else
            {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds each child by its adapter index. For a non-local account, for example after another
     * account was picked, Contacts and PlaceId are hidden and not bound; for the local account
     * they are shown and rebound. Finally the contacts binder is handed the adapter again.
     */
    private void refreshViews() {
        if(mListView==null) {
            mListView = (LinearLayout) findViewById(R.id.listView);
        }

        if(mListView==null) {
            throw new NoSuchElementException("UI Element not found");
        }

        int nCount = mAdapter.getCount();
        boolean localAccount  =mTask.mAccountId==LOCAL_ACCOUNT_ID;
        for (int i = 0; i < nCount; ++i)
        {
            View v = mListView.getChildAt(i);
            String columnName = mAdapter.getColumnName(i);
            if(columnName.equals("Contacts")|| columnName.equals("PlaceId")){
                if (!localAccount) {
                    v.setVisibility(View.GONE);
                    continue;
                }else{
                    v.setVisibility(View.VISIBLE);
                }
            }
            mAdapter.bindView(v, i);
        }
        mContactsViewBinder.setContactsViewAdapter(mAdapter);
    }
    /**
     * Does nothing once onDestroy has cleared the input manager.
     */
    private void hideKeyboard(){
        if(mInputMethodManager!=null) {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public View getFocusedView(){
        return mListView.getFocusedChild();
    }

    
    /**
     * Initialization: 
     * 1. Field views
     * 2. Footer buttons
     * 3. Receivers
     */
    private void initUI() {
        setViewAdapter();        
        initFooterButton();
        initReceiver();
    }

    /**
     * Sets up the account drop-down and the up arrow. For launch values 1, 2 and 4 the arrow acts
     * like back and records that it was used. For other values it goes through the discard check
     * when the title is empty; otherwise it opens the task list with launchFrom 5, saves the task
     * and saves the contacts, which finishes. Account selections with a null or zero id are
     * ignored; otherwise the new account's source values and ids are written into the adapter and
     * its rows refreshed.
     */
    protected void initHeaderBar() {
        //Account dropdown  menu
        mActionBar.initActionDropDown();
        mActionBar.initAdapter(false, false);
        mActionBar.getCustomContainer().setBackUpEnabled(true);
        mActionBar.getCustomContainer().setBackUpOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mLaunchFrom){
                    case 1:
                    case 2:
                    case 4:
                        mBackUpArrowPressed = true;
                        onBackPressed();
                        break;
                    default:
                        String title = (String) mTask.get("Title");
                        if (TextUtils.isEmpty(title))
                        {
                            cancelTaskWithCheck();

                        }else{
                            startListView();
                            saveTask();
                            saveContacts();
                        }
                        break;
                }
            }
        });

        mActionBar.setAccountSelectionListener(new AccountSelectionActionBar.AccountSelectionListener(){
            @Override
            public void onAccountSelected(Long accountId, Long listId) {
                if (accountId == null || listId == null || accountId == 0L || listId == 0L) {
                    if (Constants._DEBUG) Log.w(TAG, String.format("Account selection return invalid data! (Account : %s , List : %s)",accountId,listId));
                } else {
                    setTaskSourceData(accountId, TaskEditActivity.this, mAdapter);
                    mAdapter.set("AccountId", accountId);
                    mAdapter.set("TaskListId", listId);
                    mAdapter.refreshWhenAccountChange();
                }
            }
        });
    }

    /**
     * The list activity is told through launchFrom 5 that it was opened from this screen.
     */
    private void startListView(){
        Intent intent =TaskListViewActivity.getStartListViewIntent();
        intent.putExtra("launchFrom", 5);
       startActivity(intent);
    }

    /**
     * Hands the footer's save button to the adapter again; a missing footer or button throws.
     */
    protected void refreshSetSaveButton(){
        View actionBar = findViewById(R.id.footer);
        if(actionBar == null) {
            throw new NoSuchElementException("UI Element not found");
        }

        HtcFooterButton btnSave = (HtcFooterButton)actionBar.findViewById(R.id.action_save);


        if(btnSave == null) {
            throw new NoSuchElementException("UI Element not found");
        }
        mAdapter.setSaveButton(btnSave);
    }
    /**
     * Save starts enabled only when the task already has a title, and the adapter also gets the
     * button. Save writes the task and then the attendees, with saveContacts finishing the
     * activity; cancel goes through the discard check.
     */
    protected void initFooterButton(){
        HtcFooter footerBar = (HtcFooter)findViewById(R.id.footer);
        if (footerBar== null)
        {
            throw new NoSuchElementException("UI Element not found");
        }
        HtcFooterButton btnSave = (HtcFooterButton)footerBar.findViewById(R.id.action_save);
        HtcFooterButton btnCancel = (HtcFooterButton)footerBar.findViewById(R.id.action_cancel);

        if(btnSave == null || btnCancel == null) {
            throw new NoSuchElementException("UI Element not found");
        }

        if(mTask != null)
            btnSave.setEnabled(!TextUtils.isEmpty(mTask.mTitle));

        mAdapter.setSaveButton(btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
                saveContacts();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTaskWithCheck();
            }
        });
    }

    /**
     * With unsaved task or attendee changes, asks before discarding: OK cancels and finishes, the
     * negative button only closes the dialog. Without changes it cancels and finishes at once.
     */
    private void cancelTaskWithCheck()
    {
        //Is Modified?
        if (mTask.isDirty() || mContactsViewBinder.isDirty())
        {
            HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this);
            db.setPositiveButton(R.string.va_ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelTask();
                }
            });

            db.setNegativeButton(R.string.va_cancel,null);
            db.setTitle(R.string.discard_editing);
            db.setMessage(R.string.discard_editing_message);
            db.show();
        }else{
            onCancelTask();
        }
    }

    private void onCancelTask() {
        cancelTask();
        finish();
    }

    /**
     * Writes only a valid, dirty task with a positive list id. Place fields are cleared for any
     * non-local account, and a missing UTC due date is filled from the due date. When a stored
     * task moved to another account, the old record is rewritten as completed and deleted under
     * its original account and list. The same object, with id, server id and reserved fields
     * cleared and its own values restored, is then stored with put. An ORMException is only logged
     * and leaves mCancelled set.
     */
    public void saveTask()
    {
        if (mTask != null && mTask.isValid() && mTask.isDirty())
        {
            if (_DEBUG) Log.v(TAG, "saveTask");

            // A task without a valid list is not written and no result is set.
            if (mTask.mTaskListId<=0) {
                Log.e(TAG, "This task can't save, since mTask.mTaskListId <= 0!");
            } else {

                try
                {
                    //Place information is only kept for the local account
                    if (mTask.mAccountId.longValue() != LOCAL_ACCOUNT_ID)
                    {

                        mTask.set("PlaceId",  null);
                        mTask.set("PlacePOI", null);
                    }
                
                    // The UTC due date is filled only when absent, so an existing UTC value is
                    // left untouched.
                    if(mTask.mDueDate!=null&&mTask.mUTCDueDate==null)
                    {
                        mTask.mUTCDueDate= mTask.mDueDate;
                        if (_DEBUG) Log.d(TAG, "DueDate != null & UTCDueDate = null");
                    }
                    // The delete-and-recreate path applies only to tasks loaded from a URI whose
                    // account differs from the one they were loaded with.
                    if (isToEditTask && mTask.mAccountId != originalAccountId)
                    {
                        //delete old
                        mTask.mId = originalTaskId;
                        
                        Long newAccountId = mTask.mAccountId;
                        Long newTaskListId = mTask.mTaskListId;
                        
                        mTask.mAccountId = originalAccountId;
                        mTask.mTaskListId = originalListId;
                        
                        // Completion and deletion flags are kept aside, so the new record gets the
                        // task's own state back after the old one is marked.
                        boolean isComplete = mTask.mIsCompleted;
                        mTask.mIsCompleted = true;
                        
                        boolean isDeleted = mTask.mIsDeleted;
                        mTask.mIsDeleted = true;
                        
                        mTask.mIsDirty = true;
                        mTask.mComplyAdd = 0;
                        
                        mTask.partialPut(getApplicationContext());
                        
                        //create new
                        mTask.mId = null;
                        mTask.mAccountId = newAccountId;
                        mTask.mTaskListId = newTaskListId;
                        mTask.mIsCompleted = isComplete;
                        mTask.mIsDeleted = isDeleted;
                        
                        mTask.mIsDirty = true;
                        mTask.mComplyAdd = 1;
                        
                        mTask.mReserved1 = null;
                        mTask.mReserved2 = null;
                        mTask.mReserved3 = null;
                        mTask.mReserved4 = null;                        
                        mTask.mReserved5 = null;
                        mTask.mReserved6 = null;
                        mTask.mReserved7 = null;
                        mTask.mReserved8 = null;                          
                        mTask.mServerId = null;
                        
                        mTask.put();
                        
                    }
                    else
                    {
                        // Same account as loaded, or a new task: a single partial write.
                        mTask.partialPut(getApplicationContext());
                    }
                    
                    setResultData(true);
                    
                } catch(ORMException e) {
                    MyLog.logException(e);
                }

            }
        } else {
            // A task that needed no save still reports a result when only the attendees changed,
            // which also enables the saved toast.
            if(mContactsViewBinder !=null && mContactsViewBinder.isDirty()){
                setResultData(true);
            }
        }
    }

    /**
     * Puts the task id, an attendee-changed flag and a launchFrom value into a RESULT_OK intent.
     * launchFrom is 5 after an up-arrow return from launch value 4 and 0 otherwise. Only a real
     * save passes true and clears mCancelled.
     */
    private void setResultData(boolean isTaskSaved) {
        Intent data = new Intent();
        data.putExtra("com.htc.task.TASK_TASK_ID", mTask.mId);
        
        if (mContactsViewBinder !=null && mContactsViewBinder.isDirty()) {
            data.putExtra("extra_attendee_is_dirty", true);
        }
        if (mLaunchFrom == 4 && mBackUpArrowPressed) {
            data.putExtra("launchFrom",5);
        } else {
            data.putExtra("launchFrom",0);
        }

        setResult(RESULT_OK, data);
        if(isTaskSaved)
            mCancelled = false;
    }

    /**
     * Finishes the activity on every path. Changed attendees are written first: more than 50 are
     * copied and written on a worker thread behind a progress dialog that is closed before
     * finishing; otherwise they are written on the calling thread.
     */
    protected void saveContacts(){
        if(mContactsViewBinder !=null && mContactsViewBinder.isDirty()){
            ArrayList<AttendeeViewBinder.AttendeeData> currentAttendees  = mContactsViewBinder.getAttendees();
            if(currentAttendees!=null&&currentAttendees.size()>MAX_ATTENDEE_WITHOUT_THREAD){
                mContactsViewBinder.openProcessDialog(1);
                final ArrayList<AttendeeViewBinder.AttendeeData> attendees =new ArrayList<AttendeeViewBinder.AttendeeData>(currentAttendees);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveAttendeeinDB(attendees);
                        if(mContactsViewBinder!=null)
                            mContactsViewBinder.closeProcessDialog();
                        finish();
                    }
                }).start();
            }else{
                saveAttendeeinDB(currentAttendees);
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Deletes every attendee row of the task, then, for the local account only, inserts the
     * current attendees; for other accounts the rows are just removed. Entries with a raw contact
     * row id, and any without a positive contact id, are written as they are. Entries with only a
     * contact id get row ids from RawContacts, one row per matching raw contact. For example,
     * contact 9 with raw rows 20 and 21 yields two rows, and the entry keeps 21. All rows go in
     * one bulkInsert.
     */
    private void saveAttendeeinDB(ArrayList<AttendeeViewBinder.AttendeeData> attendees){
        String selection = "todoTaskId = "+mTask.mId;
        ContentProviderClient attendeeProvider = null;
        try{
            attendeeProvider = getContentResolver().acquireUnstableContentProviderClient(Attendee.CONTENT_URI);
            attendeeProvider.delete(Attendee.CONTENT_URI,selection,null);
        }catch(RemoteException e){
            if(!TextUtils.isEmpty(e.getMessage())){
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        }finally{
            if(attendeeProvider!=null){
                attendeeProvider.release();
                attendeeProvider = null;
            }
        }

        if(attendees!=null&&attendees.size()>0){
            if(mTask.mAccountId==LOCAL_ACCOUNT_ID){
                ArrayList<ContentValues> arrayValue = new ArrayList<ContentValues>(attendees.size());
                ArrayList<Long> attendeeIDsWithoutContactRowId = new ArrayList<Long>();
                HashMap<Long,AttendeeViewBinder.AttendeeData> attendeeWithoutContactRowId = new HashMap<Long, AttendeeViewBinder.AttendeeData>();
                for(AttendeeViewBinder.AttendeeData attendee: attendees){
                    // Duplicate contact ids among these collapse into one map entry.
                    if(attendee.mContactRowID<=0&&attendee.contactId>0){
                        attendeeIDsWithoutContactRowId.add(attendee.contactId);
                        attendeeWithoutContactRowId.put(attendee.contactId,attendee);
                    }else{
                        ContentValues values = new ContentValues();
                        values.put("contactRowId",attendee.mContactRowID);
                        values.put("todoTaskId",mTask.mId);
                        values.put("attendeeName",attendee.name);
                        values.put("attendeePhotoId",attendee.mPhotoId);

                        arrayValue.add(values);
                    }
                }
                if(attendeeIDsWithoutContactRowId.size()>0){
                    ContentResolver resolver = getContentResolver();
                        //get row id
                        String inCase = "";
                        StringBuilder inCaseTemp = new StringBuilder(inCase);
                        for(Long contactId :attendeeIDsWithoutContactRowId){
                            inCaseTemp.append("'").append(contactId).append("',");
                        }
                        inCase = inCaseTemp.toString();
                        if(!TextUtils.isEmpty(inCase)){
                            inCase = inCase.substring(0,inCase.length()-1);
                            String where = RawContacts.CONTACT_ID +" IN ("+inCase+")";
                            Cursor cursor = null;
                            ContentProviderClient rawContactsProvider=null;
                            try{
                                rawContactsProvider = resolver.acquireUnstableContentProviderClient(RawContacts.CONTENT_URI);
                                cursor = rawContactsProvider.query(RawContacts.CONTENT_URI,null, where,null,null);
                            }catch(RemoteException e){
                                if(!TextUtils.isEmpty(e.getMessage())){
                                    Log.d(TAG, e.getMessage());
                                }
                                e.printStackTrace();
                            }finally{
                                if(rawContactsProvider!=null){
                                    rawContactsProvider.release();
                                    rawContactsProvider = null;
                                }
                            }

                            if(cursor!=null&&cursor.getCount()>0){
                                cursor.moveToFirst();
                                do{
                                    Long contactId = (cursor.getLong(cursor.getColumnIndex(RawContacts.CONTACT_ID)));
                                    Long contactRowId = (cursor.getLong(cursor.getColumnIndex(RawContacts._ID)));
                                    AttendeeViewBinder.AttendeeData data = attendeeWithoutContactRowId.get(contactId);
                                    if(data!=null){
                                        data.contactId =contactId;
                                        data.mContactRowID = contactRowId;
                                        ContentValues values = new ContentValues();
                                        values.put("contactRowId",data.mContactRowID);
                                        values.put("todoTaskId",mTask.mId);
                                        values.put("attendeeName", data.name);
                                        values.put("attendeePhotoId",data.mPhotoId);

                                        arrayValue.add(values);
                                    }

                                }while(cursor.moveToNext());
                            }
                            if(cursor!=null){
                                cursor.close();
                            }
                        }
                    }
                    // Provider errors here are logged and the insert is skipped, leaving the task
                    // with no attendee rows.
                    if(arrayValue.size()>0){
                        ContentValues[] cvs = arrayValue.toArray(new ContentValues[arrayValue.size()]);
                        try{
                            attendeeProvider = getContentResolver().acquireUnstableContentProviderClient(Attendee.CONTENT_URI);
                            attendeeProvider.bulkInsert(Attendee.CONTENT_URI,cvs);
                        }catch(RemoteException e){
                            if(!TextUtils.isEmpty(e.getMessage())){
                                Log.d(TAG, e.getMessage());
                            }
                            e.printStackTrace();
                        }finally{
                            if(attendeeProvider!=null){
                                attendeeProvider.release();
                                attendeeProvider = null;
                            }
                        }

                        arrayValue.clear();
                    }

            }

        }
    }


    /**
     * Marks the edit as abandoned so onDestroy shows no saved toast; it writes nothing.
     */
    public void cancelTask()
    {
        if (_DEBUG) Log.v(TAG, "cancelTask");
        mCancelled = true;
    }
    
    /**
     * Clears focus from the focused field row, then opens the location picker. The current place
     * is passed only when editing an existing place and the place binder exists.
     */
    public void initLocationPicker(boolean isEditingCurrentPlace)
    {
    
        View view = this.getFocusedView();
        if (view != null)
        {
            view.clearFocus();
        }
        
        LocationViewBinder locationViewBinding = (LocationViewBinder) mAdapter.getViewBinderFactory().getViewBinder("PlaceId");
        Place currentPlace = null;
        if (isEditingCurrentPlace && (null != locationViewBinding))
        {
            currentPlace = locationViewBinding.getCurrentPlace();
        }
        
        LocationPickerConst.startLocationPicker(currentPlace, TaskEditActivity.this);
        
    }

    /**
     * Request code matched in onActivityResult; a picked image's URI is added to the adapter as a
     * URL field.
     */
    private final int REQUEST_CODE_IMAGE_PICK = 900;

    /**
     * Ignores any result other than RESULT_OK. For an edit from the location picker, the returned
     * place takes the old place's id and POI, and the binder shows it once inputPlacePOI runs the
     * callback. Contact picks hand the selected ids to the contacts binder.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
        case REQUEST_CODE_IMAGE_PICK:
            {
            Uri uri = intent.getData();
            String[] data = {uri.toString()};
            mAdapter.addField("URL", data);
            break;
            }
        case LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_CREATE:
        case LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_EDIT:
            {
                Place place = LocationPickerConst.getPlaceFromPickerIntent(TaskEditActivity.this, intent.getExtras());
                final LocationViewBinder locationViewBinder = (LocationViewBinder) mAdapter.getViewBinderFactory().getViewBinder("PlaceId");
                if (locationViewBinder != null){
                    if (requestCode == LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_EDIT) {
                        Place oldPlace = locationViewBinder.getCurrentPlace();
                        if (oldPlace != null) {
                            place.mId = oldPlace.mId;
                            place.mPOI = oldPlace.mPOI;
                        } else {
                            Log.e(TAG, "There is no "+"oldPlace" +" in LocationViewBinder but the action is Edit place !");
                        }
                    }
                    LocationPickerConst.inputPlacePOI(TaskEditActivity.this, place, new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        if (locationViewBinder != null)
                        {
                            locationViewBinder.changeUIByNewData(place, true);
                        }
                    }
                    });
                }
                break;
            }
        case ContactsViewBinder.REQUEST_CODE_HTC_CONTACTS_WITH_ROW_ID:
            // A contacts result without an intent carries no selection and is ignored.
            if (intent == null) break;
            ArrayList<Integer> mIdList = intent.getIntegerArrayListExtra("SELECTED_ID");
            if(mContactsViewBinder!=null){
                mContactsViewBinder.onActivityResult_Contacts(mIdList);
            }else{
                if (Constants._DEBUG) Log.w(TAG, "mContactsViewBinder is null , can't receive new attendees!");
            }

            break;
        default:
            break;
        }
    }

    /**
     * Themes the action bar for the current orientation.
     */
    @Override
    protected void setupActionBarBackground() {
        setupActionBarForTheme(mActionBar, getResources().getConfiguration().orientation);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }
    /**
     * Called on the UI thread with the updated attendee snapshot from the name-and-photo query;
     * does nothing once the binder is released.
     */
    public void refreshView(ArrayList<AttendeeViewBinder.AttendeeData> list){
        ContactsViewBinder viewBinder = mContactsViewBinder;
        if (viewBinder!=null){
            viewBinder.setAttendees(list);
            viewBinder.refreshAttendees();
        }
    }
    
    
    /**
     * Closes the editor when the task being edited is changed elsewhere. onReceive only schedules
     * the check: it adds itself as an idle handler to the queue of the thread running onReceive,
     * which is the main thread for a receiver registered without a handler, so the database read
     * runs when that queue is idle. Holds the activity weakly.
     */
    private static class TaskUpdatedReceiver extends BroadcastReceiver implements MessageQueue.IdleHandler{
        WeakReference<TaskEditActivity> mActivity = null;
        
        public TaskUpdatedReceiver(TaskEditActivity activity) {
            mActivity = new WeakReference<TaskEditActivity>(activity);
        }
        
        private static final String INTENT_TASK_CHANGE = "com.htc.task.dm.TodoTask.change";
        public IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_TASK_CHANGE);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (_DEBUG) {
                Log.i(TAG, "TaskUpdated intent at edit view");
            }
            if (null != intent) {
                TaskEditActivity activity = mActivity.get();
                if (activity != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action) && intent.hasExtra("SQL")) {
                        String sql = intent.getStringExtra("SQL");
                        // Only change broadcasts whose SQL extra is DELETE or UPDATE trigger the
                        // check.
                        if (INTENT_TASK_CHANGE.equals(action) && ("DELETE".equals(sql) || "UPDATE".equals(sql))) {
                            activity.getMainLooper();
                            Looper.myQueue().addIdleHandler(this);
                        }
                    }
                }
            }
        }

        @Override
        public boolean queueIdle() {
            TaskEditActivity activity = mActivity.get();
            if (activity != null && activity.mTask != null && activity.mTask.mId != null) {
                TodoTask dbTask = QueryHelper.fromId(activity.getApplicationContext(), TodoTask.class, activity.mTask.mId);
                if (dbTask != null && dbTask.mIsDeleted != true && dbTask.isRecurRegenTask() != true) {
                    if (dbTask != null && activity.mTask != null && dbTask.mIsCompleted != activity.mTask.mIsCompleted) {
                        if (_DEBUG) {
                            Log.i(TAG, "This task completed status has been changed, close this activity to prevent repetition display issue");
                        }
                        activity.finish();
                    }
                } else {
                    if (_DEBUG) {
                        Log.i(TAG, "This task has been removed, close this activity");
                    }
                    activity.finish();
                }
            }
            return false;
        }
        
    }
    
    /**
     * Inner, non-static receiver that uses the outer activity's adapter directly. On a time zone
     * or time format change it redraws the due date and reminder rows, so their text matches.
     */
    class TimeChangeBroadcastReceiver extends BroadcastReceiver
    {
        WeakReference<TaskEditActivity> mActivity = null;

        public TimeChangeBroadcastReceiver(TaskEditActivity activity) {
            mActivity = new WeakReference<TaskEditActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            TaskEditActivity activity = mActivity.get();
            if (activity != null) {
                String action = intent.getAction();
                if (ACTION_TIME_ZONE_CHANGE.equals(action) || ACTION_TIME_FORMAT_CHANGE.equals(action)) {
                    mAdapter.refreshView("DueDate");
                    mAdapter.refreshView("ReminderTime");
                }
            }
        }
    }

    /**
     * Marks loading as complete, then schedules addHiddingViews on the UI thread after
     * POST_INIT_DELAY milliseconds. The delayed run is skipped when the activity is already
     * finishing or destroyed.
     */
    private void postDelayed()
    {
        mNotLoadingComplete = false;
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if(isFinishing() || isDestroyed()){
                    return;
                }
                addHiddingViews();
            }
        }, POST_INIT_DELAY);
    }

    /**
     * Returns the value of a field declared in this class, read by reflection from instance, but
     * only when Constants._SECURITY_DEBUG is set. Otherwise, or when the lookup fails, it returns
     * null.
     */
    public static Object getInstanceField(Object instance, String fieldName)
    {
        Object value = null;
        if (Constants._SECURITY_DEBUG)
        {
            try 
            {
                Field field = TaskEditActivity.class.getDeclaredField(fieldName);        
            value = field.get(instance);
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
        return value;
    }
    
}
