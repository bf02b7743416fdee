/*
 * Hosts the main task list screen, built on TaskBaseListActivity. It wires an account and list
 * picker action bar with add and search buttons, a quick-add footer, and pull-down refresh that
 * starts a sync. Tasks toggled in the adapter are held in pending lists and written out later: on
 * pause, on refresh, on a mode switch, or when they are handed to a sync. Creation runs one-time
 * checks gated by preferences and a timed notice dialog. After setup a chain of auth and account
 * dialogs runs. Auth requests that arrive by broadcast are queued so only one auth activity is
 * open at a time, and onActivityResult launches the next one.
 */
package com.htc.task;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarSearch;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.shared.task.vm.TaskQueryUtil;
import com.htc.task.actiondialog.InvalidEasDialog;
import com.htc.task.actiondialog.NewAccountSelectDialog;
import com.htc.task.actiondialog.PrivacyDialog;
import com.htc.task.actiondialog.SetSortActionDialog;
import com.htc.task.actiondialog.TaskContextMenuListener;
import com.htc.task.adapter.TaskCursorAdapter;
import com.htc.task.asynctask.ApplyCompleteTask;
import com.htc.task.asynctask.GetTokenTask;
import com.htc.task.backup.BackupRestoreTask;
import com.htc.task.backup.SetImportExportActionDialog;
import com.htc.task.detailview.DetailDispatcher;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.gtask.accountservice.GoogleAccountManager;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.util.HelpAndTipUtil;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskBaseListActivity;
import com.htc.task.vm.TaskListHandlerWithComplete;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.AccountSelectionActionBar;
import com.htc.task.widget.InputFieldWithButton;
import com.htc.task.widget.RefreshableEmptyView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The base class drives the lifecycle through hooks such as findTaskListView, initTaskListView,
 * updateTaskList, postInit and release, and this screen fills them in. Shared state such as mVM,
 * mAdapter, mHelper, mListView and mSyncing comes from the base class.
 */
public class TaskListViewActivity extends TaskBaseListActivity {

    private static final String TAG = "TodoTask TaskListViewActivity";
    private static final boolean _DEBUG = Constants._DEBUG;
    /**
     * Static, so it is shared by every instance of this activity. It stays true for
     * POST_DELAY_TOAST ms after a quick add, so quick adds in that window raise no further toast.
     */
    private static  boolean sHasToasted = false;
    /**
     * getRequiredPermissions and getDesiredPermissions at the end of the class hand these arrays
     * to the base class.
     */
    private static String[] RequiredPermission = { Manifest.permission.READ_CONTACTS };
    private static String[] DesiredPermission = { Manifest.permission.READ_CONTACTS };

    /**
     * Request codes for startActivityForResult, routed in onActivityResult. REQ_USET_AUTH_REQUEST
     * is handled before the result code is checked; the other codes are handled only on RESULT_OK.
     */
    public static final int REQ_VIEW_TASKLIST = 0;
    public static final int REQ_VIEW_CREATETASK = 1;
    public static final int REQ_VIEW_TASKDETAIL = 2;
    public static final int REQ_VIEW_TASKMAPVIEW = 3;
    public static final int REQ_USET_AUTH_REQUEST = 4;
    private static final int POST_DELAY_TOAST = 1000;
    /**
     * The same 200 ms is also the delay before scrolling to a newly created task in
     * updateTaskList.
     */
    private static final int PLACEFILTER_CLEAR_DELAY = 200;

    private static final long SEVEN_DAY_MS = 604800000; //(7 * 24 * 3600 * 1000);
    //for dialog timer set
    private static final String PREF_KEY_CHECK_TASK_LASTTIME = "key_check_lasttime";
    /**
     * Stays true until the OK button of the notice dialog is pressed, and while it is true the
     * dialog appears on every creation.
     */
    private static final String PREF_KEY_CHECK_TASK_FIRST_ENTER = "key_check_firstenter";
    /**
     * One-time flag, default true, cleared once the missing-list broadcast has actually been sent.
     */
    private static final String PREF_KEY_CHECK_MISSING_DEFAULT_LIST_FOR_GOOGLE_ACCOUNT  = "key_check_missing_default_list_for_google_account";
    /**
     * One-time flag, default true, cleared right after the plugin check service is started.
     */
    private static final String PREF_KEY_CHECK_TASKSOURCE = "key_check_tasksource_2";

    /**
     * Assigned in showDialogForRemoveAPP and used later by the dialog's OK listener, so that
     * method must run before the dialog can be answered.
     */
    private SharedPreferences.Editor mEditor;
    protected InputFieldWithButton mInputFooterBar = null;
    /**
     * Holds the quick-add text from the saved state only until initFooter copies it into the
     * footer and nulls it.
     */
    protected String mQuickInputStringFromSavedInstence = null;

    private TaskContextMenuListener mContextMenuListener;
    /**
     * Zero means no task. Set on a row tap or through setLatestClickedTaskId. completeTasksAsync
     * applies this id's pending toggle on its own, then resets it to zero.
     */
    private long mLatestClickedTaskId = 0;

    protected AccountSelectionActionBar mActionBar = null;
    /**
     * Tracks whether the action bar currently shows the search container, so that switchContainer
     * calls stay paired between onSearchRequested and onBackPressed.
     */
    protected boolean       mIsSearchContainerOn = false;
    private Menu mMenu;
    private ActionBarItemView mAddBtn = null;
    private ActionBarItemView mSearchBtn = null;
    /**
     * Both receivers are created with the activity, registered in onCreate and unregistered in
     * release.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
    private UserAuthRequestReceiver mUserAuthRequestReceiver = new UserAuthRequestReceiver();

    /**
     * Set when a task has just been created. The next updateTaskList consumes it once to scroll to
     * that task.
     */
    protected boolean mLaunchAddAnimation = false;

    AdapterView.OnItemClickListener mTaskItemClicked = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, String.format("[OnItemClick] pos:%d, id:%d", position, id));

            // parent is the listview its self. use -headerViewCount in order to get mapping cursor
            position -= mListView.getHeaderViewsCount();
            if (position < 0  || id <= 0) return;
            TaskCursorAdapter adpater= mAdapter;
            Cursor c = (Cursor) adpater.getItem(position);

            // The task id is read from the cursor's _ID column rather than from the id argument.
            // The completion logic also uses it later through mLatestClickedTaskId.
            mLatestClickedTaskId = c.getLong(c.getColumnIndex(BaseColumns._ID));

            Log.d(TAG, String.format("[OnItemClick] TodoTask Id:%d",mLatestClickedTaskId));
            // The id becomes the last path segment of the task content URI. For example, id 42
            // yields the task URI followed by /42.
            Uri uri = ContentUris.withAppendedId(TodoTask.CONTENT_URI, mLatestClickedTaskId);

            openTask(uri);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate is called.
        mContentViewResourceId = R.layout.main_tasklistview;
        mIsLanding = true;
        super.onCreate(savedInstanceState);


        // restore quick add input text
        if ( savedInstanceState != null )
            mQuickInputStringFromSavedInstence = savedInstanceState.getString("Title");

        // These startup checks each run once, gated by preference flags, and only start a service
        // or send a broadcast; the exception is the resync check, whose flag is not cleared here.
        checkTasksourceIfNecessary();
        checkIfNeedToResyncGTask();
        //add google account missing default list logic
        checkGoogleListIfNecessary(this);

        // listen to connectivity change to cancel sync when connection is lost
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionChangeReceiver, filter);

        // listen to user auth request sent by other module
        IntentFilter filter_1 = new IntentFilter();
        filter_1.addAction("com.htc.task.ACTION_USER_AUTH_REQUEST");
        // Passing "com.htc.task" as the broadcaster permission means only senders holding that
        // permission reach this receiver.
        registerReceiver(mUserAuthRequestReceiver, filter_1, "com.htc.task", null);

        setUserHasEnterTask();

        showDialogForRemoveAPP();
    }

    /**
     * Uses the named preference file "com.htc.task_preferences", not the default shared
     * preferences used by the resync and user-enter checks.
     */
    private void showDialogForRemoveAPP() {
        SharedPreferences preferences = getSharedPreferences("com.htc.task_preferences",0);
        mEditor = preferences.edit();
        boolean firstLaunch = preferences.getBoolean(PREF_KEY_CHECK_TASK_FIRST_ENTER, true);
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = preferences.getLong(PREF_KEY_CHECK_TASK_LASTTIME, 0);

        Log.d(TAG, "lastTime=" + lastTime + " firstLaunch=" + firstLaunch + " currentTimeMillis=" + currentTimeMillis);

        // Example: with no stored deadline lastTime is 0, so the dialog shows and now plus
        // 604,800,000 ms is stored. At now = 1,000,000,000,000 the next deadline is
        // 1,000,604,800,000, and launches before then skip the dialog unless the first-enter flag
        // is still true.
        if (firstLaunch || lastTime <= currentTimeMillis) {
            showDialog();
            // set timer to show dialog after 7 day
            lastTime = currentTimeMillis + SEVEN_DAY_MS;
            mEditor.putLong(PREF_KEY_CHECK_TASK_LASTTIME, lastTime);
            mEditor.apply();
        }
    }

    private void showDialog() {
        Log.d(TAG, "show dialog");

        com.htc.lib1.cc.widget.HtcAlertDialog.Builder builder = new com.htc.lib1.cc.widget.HtcAlertDialog.Builder(TaskListViewActivity.this);
        builder.setTitle(R.string.discontinued_title);
        builder.setMessage(R.string.discontinued_message);
        builder.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the first-enter flag leaves only the seven-day deadline as a trigger
                // for later launches. The editor is the one kept in mEditor from
                // showDialogForRemoveAPP.
                mEditor.putBoolean(PREF_KEY_CHECK_TASK_FIRST_ENTER, false);
                mEditor.apply();
            }
        });
        builder.create().show();
    }

    /**
     * The flag is cleared as soon as startService is called, whatever the service then does, so
     * the plugin check is requested only once per install data.
     */
    private void checkTasksourceIfNecessary( ){
        SharedPreferences preferences = getSharedPreferences("com.htc.task_preferences",0);
        boolean needToCheckExistenceList = preferences.getBoolean(PREF_KEY_CHECK_TASKSOURCE, true);
        if (needToCheckExistenceList) {
            Intent intent = new Intent("com.htc.task.dm.TaskSource.ACTION_CHECK_PLUGINS");
            intent.setClass(this, TodoService.class);
            startService(intent);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_KEY_CHECK_TASKSOURCE, false);
            editor.apply();
        }
    }

    /**
     * user start enter task, check google account availible or not
     */
    private void setUserHasEnterTask(){
        // On the first entry only, marks that the user has entered and asks GoogleAccountManager
        // to check accounts; later creations skip both.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if(!sp.getBoolean("pref_user_enter_task", false)){
            sp.edit().putBoolean("pref_user_enter_task", true).apply();
            GoogleAccountManager.triggerCheckAccounts(this);
        }
    }

    /**
     * Trigger a GTask resync when READ_CONTACTS is granted and a resync is still pending.
     */
    private void checkIfNeedToResyncGTask() {
        // Before Android M the permission flag stays false, so no resync is triggered there. The
        // resync flag defaults to true when it was never stored.
        boolean perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                       PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.READ_CONTACTS);
        boolean resync_flag = PreferenceManager.getDefaultSharedPreferences(this)
                                  .getBoolean("pref_need_resync_gtask", true);
        if (perm && resync_flag) {
            Log.w(TAG, "GTask is not sync due to permission , trigger resync!");
            GoogleAccountManager.triggerCheckAccounts(this);
        }
    }

    /**
     * Static so any Context can call it. The broadcast goes only to this package. The flag is
     * cleared only when privacy has been accepted and the broadcast was sent, so with privacy not
     * yet accepted the check repeats on each call.
     */
    public static void checkGoogleListIfNecessary(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.htc.task_preferences",0);
        boolean needToCheckExistenceList = preferences.getBoolean(PREF_KEY_CHECK_MISSING_DEFAULT_LIST_FOR_GOOGLE_ACCOUNT, true);
        String permitStatus = permitStatus(context);
        if (permitStatus.equals(Constants.PRIVACY_ACCEPT) &&
                needToCheckExistenceList) {
            Intent intent = new Intent();
            intent.setPackage("com.htc.task");
            intent.setAction("com.htc.task.permission.TaskSource.ACTION_GRANTED");
            context.sendBroadcast(intent);
            Log.w(TAG, "Send broadcast to re-add google account for missing list.");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_KEY_CHECK_MISSING_DEFAULT_LIST_FOR_GOOGLE_ACCOUNT, false);
            editor.apply();
        } 

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that first
        // created the activity.
        setIntent(intent);

        if( mInputFooterBar != null )
            mInputFooterBar.clearEditFocus();

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("launchFrom")){
            // Only launchFrom values 2 and 3 are acted on here; other values or a missing key
            // leave the screen as it is.
            int lunchFrom = extras.getInt("launchFrom");
            if ( lunchFrom == 2 ){
                // Value 2 reloads the VM from preferences and, if place ids were returned, applies
                // them as the place filter, the same handling as a REQ_VIEW_TASKMAPVIEW result.
                mVM.initVMFromPreference(this);
                if (extras.containsKey("Return_MapView_Place_ID")) {
                    long[] tempPlaceIds = extras.getLongArray("Return_MapView_Place_ID");
                    // The long[] extra is converted to Long[], the type setPlaceFilter takes.
                    Long[] placeIds = TaskMapViewActivity.setlongtoLong(tempPlaceIds);
                    mVM.setPlaceFilter(placeIds, true);
                }
            }else if ( lunchFrom == 3) {
                 long accountId = extras.getLong("com.htc.task.TASK_ACCOUNT_ID");
                 SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", 0);
                 SharedPreferences.Editor editor = sp.edit();
                 // For value 3 the account id is written and the list id reset to 0 before
                 // initVMFromPreference, so the reload picks up the new account with no list
                 // selected. apply updates the in-memory preferences at once, so the reload sees
                 // the values.
                 String key = getResources().getString(R.string.key_last_account_id);
                 editor.putLong(key, accountId);
                 key = getResources().getString(R.string.key_last_list_id);
                 editor.putLong(key, 0);
                 editor.apply();

                 mVM.initVMFromPreference(this);
                 // Completed mode is then switched off both in preferences and in the VM, and any
                 // place filter is cleared, so the chosen account's open tasks are shown
                 // unfiltered.
                 if (mVM.isShowCompletedMode()) {
                     sp = getSharedPreferences("com.htc.task_preferences", 0);
                     editor = sp.edit();
                     key = getResources().getString(R.string.key_show_complete_mode);
                     editor.putBoolean(key, false);
                     editor.apply();
                     mVM.setShowCompleted(false);
                 }
                 if ( mVM.getPlaceFilter() != null ) {
                     mVM.setPlaceFilter( null, false);
                 }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "TaskBaseListActivity: onBackPressed.");
        // Leaving search reverses onSearchRequested: it clears the query, switches the action bar
        // back, shows the footer again, hides the keyboard and resets both search flags.
        if (mInSearchMode) {
            mSearchEditText.setText(null);
            mSearchEditText.clearFocus();
            if (mActionBar != null ){
                mActionBar.switchContainer();
            }
            if ( mInputFooterBar != null )
                mInputFooterBar.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            mIsSearchContainerOn = false;
            mInSearchMode = false;
        }
        else {
            // Outside search, an active place filter means the list was opened from the map, so
            // Back returns to the map view instead of finishing.
            if ( mVM.getPlaceFilter() != null ) {
                startMapView();
            }
            else {
                finish();
            }
        }
    }

    @Override
    protected void initActionBar() {
        mActionBar = new AccountSelectionActionBar(this, getActionBar());
        mActionBar.initActionDropDown(); // pull from vm
        mCustomContainer = mActionBar.getCustomContainer();

        mActionBar.setAccountSelectionListener(new AccountSelectionActionBar.AccountSelectionListener() {
            @Override
            public void onAccountSelected(Long accountId, Long listId) {
                // A null or zero account id stands for all accounts, so both the account and the
                // list are cleared.
                if (accountId == null || accountId == 0)
                {
                    mVM.setAccount(null); // handle "All Account"
                    mVM.setCurTaskList(null);
                }
                else
                {
                    mVM.setAccountId(accountId); // actionDropDown keeps track of last list becasue it has list cursor
                    // A null or zero list id means no particular list within the chosen account.
                    if ( listId == null || listId == 0)
                        mVM.setCurTaskList(null);
                    else
                        mVM.setCurTaskList(listId.longValue()); // this will save to preference
                }

                // Saved only after both the account and the list have been set, so the stored pair
                // stays consistent.
                mVM.saveAccountListSetting();

                // start-time sort orders are only kept for the local account
                if (mVM.getOrderByIndex() == 6
                        || mVM.getOrderByIndex() == 7)
                {
                    // Account id 1 and the all-accounts case (null account) keep the current sort
                    // index; any other account falls back to the default index.
                    if (mVM.getAccount() != null && mVM.getAccount().mId.longValue() != 1L)
                    {
                        mVM.setOrderBy(TaskQueryUtil.getDefaultSortIndex());
                    }
                }
                return;
            }
        });
        mActionBar.setStopSyncListener(new AccountSelectionActionBar.StopSyncListener() {
            @Override
            public void onStopSync() {
                if(_DEBUG) Log.i(TAG, "User tap panel to stop sync");
                mVM.cancelSync();
                return;
            }
        });
        // The add button takes whatever is typed in the footer as the title, clears the footer and
        // opens the full create screen, unlike the footer's quick add.
        mAddBtn = addHeaderImageButton(mCustomContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "";
                    if (mInputFooterBar != null) {
                        title = mInputFooterBar.getText();
                        mInputFooterBar.clearEditText();
                    }

                    createTask(title, false);
                    return;
                }
            }, 0, R.drawable.icon_btn_add_dark, R.string.talkback_create_task);
        mSearchBtn = addHeaderImageButton(mCustomContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchRequested();
                    return;
                }
            }, 0, R.drawable.icon_btn_search_dark,R.string.talkback_search);
    }

    /**
     * Adds the button to the right side of the container, then sets its icon and click listener.
     * The contentid string serves as both the accessibility description and the title.
     */
    private ActionBarItemView addHeaderImageButton(ActionBarContainer headerBar,
            View.OnClickListener onClickListener, int textId, int imgId, int contentid)
    {
        ActionBarItemView btn = new ActionBarItemView(this);

        headerBar.addRightView(btn);
        btn.setIcon(imgId);
        btn.setOnClickListener(onClickListener);
        btn.setContentDescription(this.getString(contentid));
        btn.setTitle(this.getString(contentid));

        return btn;
    }


    @Override
    public void OnSyncChanged( AsyncTask.Status statusCode)
    {
        super.OnSyncChanged(statusCode);
        // After release mActionBar is null, so this early return keeps a late sync callback from
        // touching it. The status code is still passed to super first.
        if( mReleased )
            return;
        updateMenuItems(); //menu stop
        if ( statusCode == AsyncTask.Status.RUNNING)
            mActionBar.setCustomerContainerUpdatingStatus(4);
        else if( statusCode == AsyncTask.Status.FINISHED)
            mActionBar.setCustomerContainerUpdatingStatus(0);
    }

    @Override
    protected void findTaskListView()
    {
        mListTopBorder = 0;
        mListView = (HtcListView) findViewById(R.id.listView);
        mEmptyView = (ViewGroup) findViewById(R.id.emptyView);
        mNoTasksTextView = (TextView) findViewById(R.id.noTasksTextView);

        // The adapter is set up before the pull-down listener is attached.
        initAdapter(false);
        setPullDownToRefresh();
    }

    /**
     * The header is added with isSelectable false. This header row is why item clicks subtract
     * getHeaderViewsCount.
     */
    protected void initListHeader()
    {
        mListHeaderItemWrapper = (ViewGroup) View.inflate(this, R.layout.common_tasklistview_listheader, null);
        mListHeaderItem = (ViewGroup)mListHeaderItemWrapper.findViewById(R.id.headerItemCore);
        mListHeader = (HtcListItemSeparator) mListHeaderItem.findViewById(R.id.list_header);
        // Throws if the separator view is missing from the header layout, so a layout change that
        // drops it fails at setup.
        if (mListHeader == null)
            throw new NoSuchElementException("Can't find view in R.layout.htc_list_item_separator");
        mListView.addHeaderView(mListHeaderItemWrapper, null, false);
    }

    private void setPullDownToRefresh() {
        if (mListView == null) {
            if(Constants._DEBUG)
                Log.w(TAG, "Can't setPullDownToRefresh due to mListView is NULL !");
            return;
        }
        // One listener is shared by the list and a refreshable empty view, so pulling down on an
        // empty list refreshes too. Every callback returns early while a sync runs, so gestures
        // then leave the sync indicator alone.
        com.htc.lib1.cc.widget.OnPullDownListener pdl_listener = new OnPullDownListener() {
            @Override
            public void onGapChanged(int current, int max) {
                if (mSyncing)
                    return;
                // The pull distance drives the action bar icon: current over max sets the rotation
                // progress.
                mActionBar.getCustomContainer().setRotationMax(max);
                mActionBar.getCustomContainer().setRotationProgress(current);
            }

            @Override
            public void onPullDownCancel() {
                if (mSyncing)
                    return;
                mActionBar.getCustomContainer().setRotationProgress(0);
            }

            @Override
            public void onPullDownFinish() {
                // onPullDownListener for action bar refresh
                if (mSyncing)
                    return;
                if(TaskListViewModel.isConnectToNetwork(TaskListViewActivity.this)) {
                    if (_DEBUG)
                        Log.d(TAG, "Task list view refresh triggered by pull down");
                    mActionBar.setCustomerContainerUpdatingStatus(4);
                     // Pending completion toggles are bundled into an ApplyCompleteTask for the
                     // sync. If the sync is accepted the adapter's pending list is cleared,
                     // because the sync now carries those ids; if it is refused the status is
                     // reset.
                     ApplyCompleteTask applyCompleteTask = getApplyCompleteTask();
                    if (mVM.requestSync(true, applyCompleteTask ))
                        mAdapter.clearPendingList(!mVM.isShowCompletedMode());
                    else
                        mActionBar.setCustomerContainerUpdatingStatus(0);
                }
                else {
                    mActionBar.setCustomerContainerUpdatingStatus(0);
                    // With no network the pending toggles are applied locally at once, with no
                    // delay, and the user is warned.
                    completeTasksAsync(0);
                    TaskListViewModel.showNetworkWarningDialog(TaskListViewActivity.this);
                }
            }

            @Override
            public void onPullDownRelease() {
            }

            @Override
            public void onPullDownToBoundary() {
                if (mSyncing)
                    return;
                // Reaching the pull boundary shows the icon fully rotated, with progress set to
                // its max.
                mActionBar.getCustomContainer().setRotationProgress(mActionBar.getCustomContainer().getRotationMax());
            }
        };
        mListView.setOnPullDownListener(pdl_listener);
        if (mEmptyView instanceof RefreshableEmptyView) {
            ((RefreshableEmptyView) mEmptyView).setOnPullDownListener(pdl_listener);
        }
        return;
    }

    @Override
    protected void postInit() {
        super.postInit();
        // queue request for account need Auth
        Handler handler = new Handler();
        // Both runnables run on the main thread after postInit and the current message finish, in
        // posting order: first the auth and account dialog chain, then the action bar adapter
        // refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                authNewAccount();
            }
        });
        // refresh ActionBar
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mActionBar != null ){
                    mActionBar.initAdapter(true, false);
                }
                return;
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The footer is set up after the base UI, because initFooter looks up its view and
        // restores saved text into it.
        initFooter();
    }

    @Override
    protected void initTaskListView()
    {
        super.initTaskListView();

        mContextMenuListener = new TaskContextMenuListener(this, mListView);
        // Long-press menus go to TaskContextMenuListener, which release frees again.
        mListView.setOnCreateContextMenuListener(mContextMenuListener);
        mListView.setOnItemClickListener(mTaskItemClicked);
        ListViewUtil.dumpScrollingLogIfDebug(mListView, "TASK_LIST_VIEW");
    }

    @Override
    protected void updateTaskList()
    {
        super.updateTaskList();
        // The flag is reset before the lookup, so the scroll is attempted only once per created
        // task even if the task is not found.
        if (mLaunchAddAnimation)
        {
            mLaunchAddAnimation = false;
            // scroll to the new item after a short delay
            final int createdTaskPosition = getCreatedTaskPosition(mCreatedTaskId);
            if ( createdTaskPosition != -1)
            {
                // The scroll is posted with a 200 ms delay rather than done at once.
                // afterAddAnimation clears the footer only when the new task was found.
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        mListView.setSelectionFromTop(createdTaskPosition, 0);
                    }
                }, PLACEFILTER_CLEAR_DELAY);

                afterAddAnimation();
            }
        }
        // Rows the VM marks for deletion are handed to the list view once, with touch disabled
        // during the animation, and then cleared from the VM so the next update does not replay
        // them.
        if ( mVM.getDelItemList() != null && mVM.getDelItemList().size() > 0 ) {
            mListView.disableTouchEventInAnim();
            mListView.setDelPositionsList(mVM.getDelItemList());
            mVM.setDelItemList(null);
        }
    }

    /**
     * Scans list view positions, which include header rows, comparing item ids with taskId. It
     * returns the first match or -1, and the result can be passed straight to setSelectionFromTop.
     */
    protected int getCreatedTaskPosition(long taskId)
    {
        int ret = -1;
        int count = mListView.getCount();
        for (int i = 0; i <= count; i++) {
            if (mListView.getItemIdAtPosition(i) == taskId)
            {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    protected void afterAddAnimation() {
        if ( mInputFooterBar != null )
            mInputFooterBar.clearEditText();
    }

    public void refreshTaskList(boolean forcePullData, int delayNotify) {
        // Pending toggles are applied before the base refresh so the refreshed query sees them.
        completeTasksAsync(0);
        super.refreshTaskList(forcePullData, delayNotify);
    }

    @Override
    protected void release() {
        Log.i(TAG, "TaskListViewActivity.release");
        // Completed mode is reset to false in preferences, so the next launch starts with open
        // tasks.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("com.htc.task_preferences", 0);
        SharedPreferences.Editor editor = sp.edit();
        String key = getApplicationContext().getResources().getString(R.string.key_show_complete_mode);
        editor.putBoolean(key, false);
        editor.apply();

        if (mContextMenuListener != null) {
            mContextMenuListener.release();
            mContextMenuListener = null;
        }

        mTaskItemClicked = null;
        if ( mInputFooterBar != null ) {
            mInputFooterBar.release();
            mInputFooterBar = null;
        }
        if ( mActionBar != null ) {
            mActionBar.release();
            mActionBar= null;
        }
        if (mEmptyView instanceof RefreshableEmptyView) {
            ((RefreshableEmptyView) mEmptyView).release();
        }
        mMenu = null;
        mAddBtn = null;
        mSearchBtn = null;

        // Both receivers were registered in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this method must run
        // only once per creation.
        unregisterReceiver(mConnectionChangeReceiver);
        unregisterReceiver(mUserAuthRequestReceiver);

        super.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen applies pending toggles through the helper, passing a 100 ms delay.
        completeTasksAsync(100);
    }


    /**
     * Built lazily the first time search is requested and reused afterwards. The back-up button
     * goes through onBackPressed, so both exits from search share one path.
     */
    protected void initSearchBar() {
        if( mSearchContainer == null ) {
            mSearchContainer = mActionBar.getSearchContainer();
            mSearchContainer.setBackUpEnabled(true);
            mSearchContainer.setBackUpOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mSearchBar = new ActionBarSearch(this);
            mSearchEditText = mSearchBar.getAutoCompleteTextView();
            mSearchEditText.setHint(R.string.search_hint);
            mSearchEditText.addTextChangedListener(mSearchTextWatcher);
            mSearchContainer.addCenterView(mSearchBar);
        }
    }

    public boolean onSearchRequested() {
        mInSearchMode = true;
        initSearchBar();
        // Returns true whether or not the container was switched. The switch happens only when the
        // search container is not already on, which keeps the paired toggle in onBackPressed
        // consistent.
        if (!mIsSearchContainerOn) {
            mActionBar.switchContainer();
            mIsSearchContainerOn = true;

            //hide input field bar and show keyboard for the search field after switching container
            Handler hander = new Handler();
            hander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires 150 ms later and may outlive the activity, so it checks
                    // that the activity is still alive and that the views exist before hiding the
                    // footer and showing the keyboard.
                    if (!isFinishing() && !isDestroyed() && mSearchEditText != null && mInputFooterBar !=null) {
                        mInputFooterBar.setVisibility(View.GONE);
                        mSearchEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchEditText, 0);
                    }
                }
            }, 150L);
            }
        return true;
    }

    @Override
    protected void refreshActionBar()
    {
        Log.i(TAG, "refreshTitleBar");
        // The action bar cursor is refreshed before the bar is told the VM's current account and
        // list.
        mActionBar.updateCursor();
        //prior requirement is current or last selected account,list on ActionBar
        Account curAccount = mVM.getAccount();
        TaskList curList = mVM.getCurTaskList();
        mActionBar.refresh(curAccount,curList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tasklistview_menu, menu);
        // Kept so updateMenuItems can toggle the stop item outside onPrepareOptionsMenu. Release
        // sets it back to null.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false before the VM exists keeps the menu from being shown.
        if (mVM == null)
            return false;

        if( mInputFooterBar != null )
            mInputFooterBar.clearEditFocus();

        if(!Constants.hasGoogleMap(this)) {
            menu.findItem(R.id.menu_locations).setVisible(false);
        }
        // In completed mode, clear appears only if the adapter has rows, stop is hidden, and the
        // incomplete item replaces the complete item. In normal mode, stop shows only while
        // syncing and clear is hidden.
        if (mVM.isShowCompletedMode())
        {
            menu.findItem(R.id.menu_stop).setVisible(false); //not showCompletedMode, then stop
            if ( mAdapter != null && mAdapter.getCount() > 0)
                menu.findItem(R.id.menu_clear).setVisible(true);
            else
                menu.findItem(R.id.menu_clear).setVisible(false);
            menu.findItem(R.id.menu_complete).setVisible(false);
            menu.findItem(R.id.menu_incomplete).setVisible(true);
        }
        else
        {
            if( mSyncing ) //not showCompletedMode ,and sync is ongoing, you can stop
                menu.findItem(R.id.menu_stop).setVisible(true);
            else
                menu.findItem(R.id.menu_stop).setVisible(false);

            menu.findItem(R.id.menu_clear).setVisible(false);
            menu.findItem(R.id.menu_complete).setVisible(true);
            menu.findItem(R.id.menu_incomplete).setVisible(false);
        }
        // This block has the final say on the map and locations items: both show only when maps
        // are available and the account is all accounts or id 1; otherwise both are hidden.
        if (Constants.hasGoogleMap(this) && (mVM.getAccount() == null || mVM.getAccount().mId.longValue() == 1L)) {
            menu.findItem(R.id.menu_map_view).setVisible(true);
            menu.findItem(R.id.menu_locations).setVisible(true);
        } else {
            menu.findItem(R.id.menu_map_view).setVisible(false);
            menu.findItem(R.id.menu_locations).setVisible(false);
        }

        if ( !HelpAndTipUtil.isShowMeInstalled(getApplicationContext()) ) {
            menu.findItem(R.id.menu_helpandtip).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DeleteTaskListViewActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_settings:
                try{
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), Setting.class);
                    startActivity(intent);
                } catch ( ActivityNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                    Log.e( TAG, "fail to create activity");
                }
                break;
            case R.id.menu_list:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                showListPickView();
                break;
            case R.id.menu_clear:
                onMenuClearCompleteTasks();
                break;
            case R.id.menu_complete:
                switchCompletemode(true);
                break;
            case R.id.menu_incomplete:
                switchCompletemode(false);
                break;
            case R.id.menu_sort:
                new SetSortActionDialog(this, mVM).execute();
                break;
            case R.id.menu_map_view:
                startMapView();
                break;
            case R.id.menu_locations:
                Intent intentLocations = new Intent("com.htc.task.ACTION_VIEW_LOCATIONS");
                intentLocations.putExtra("launchFrom", 1);
                startActivity(intentLocations);
                break;
            case R.id.menu_import_export:
                // Import and export need WRITE_EXTERNAL_STORAGE. The pending task checks storage
                // and opens the dialog only when the lowest bit of the returned status is set.
                handleRequestPermission(new WeakReference<Activity>(this),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new RequestPermissionUtil.PendingPermissionTask() {
                            public void run(){
                                int backStatus = BackupRestoreTask.checkIntrenalAndExternalStorage(TaskListViewActivity.this);
                                if((backStatus&1)!=0){
                                    new SetImportExportActionDialog(TaskListViewActivity.this, mVM).execute();
                                }
                            }
                        });
                break;
            case R.id.menu_helpandtip:
                    HelpAndTipUtil.launchShowMe(this);
                break;
            case R.id.menu_stop:
            {
                    mVM.cancelSync();
                    break;
            }
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;

    }

    /**
     * Updates only the stop item to match mSyncing, without waiting for the menu to be prepared
     * again. Returns quietly if the menu or the item is absent.
     */
    private void updateMenuItems()
    {
        if (mMenu == null)
            return;

        MenuItem miStop = mMenu.findItem(R.id.menu_stop);
        if(miStop == null) {
            if (_DEBUG)
                Log.w(TAG, "menu_stop return null ");
            return;
        }
        if(mSyncing)
            miStop.setVisible(true);
        else
            miStop.setVisible(false);
    }

    private void switchCompletemode(boolean toCompleteMode)
    {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("com.htc.task_preferences", 0);
        SharedPreferences.Editor editor = sp.edit();
        String key = getApplicationContext().getResources().getString(R.string.key_show_complete_mode);
        // The mode is saved first. The current pending toggles are applied while the VM is still
        // in the old mode, because completeTasksAsync takes its direction from that mode; only
        // then does the VM switch.
        editor.putBoolean(key, toCompleteMode);
        editor.apply();

        completeTasksAsync(0);
        mVM.setShowCompleted(toCompleteMode);
    }

    private void completeTasksAsync(int delay)
    {
        // Needs the adapter, the VM and the helper; if any is missing nothing is applied and the
        // pending lists stay as they are.
        if ((mAdapter == null) || (mVM == null) || mHelper == null)
        {
            Log.d(TAG, "adapter or vm is null during applying complete");
            return;
        }

        // In the normal view pending ids are being marked complete; in completed mode they are
        // being marked incomplete, hence the negation.
        boolean isComplete = !mVM.isShowCompletedMode();
        // The last tapped task goes through TaskListHandlerWithComplete on its own and is taken
        // out of the batch. Example: normal mode, pending {5, 8}, last tapped 5, so 5 is sent
        // alone and {8} goes to the helper.
        if ( mLatestClickedTaskId > 0 && mAdapter.isInPendingList(mLatestClickedTaskId, isComplete))
        {
            mAdapter.removeIdFromPendingList(mLatestClickedTaskId, isComplete);
            TaskListHandlerWithComplete.completeTasks(this, new Long[] {mLatestClickedTaskId}, isComplete);
            mLatestClickedTaskId = 0;
        }
        Long[] pendingList = mAdapter.getPendingList(isComplete);
        // The pending list is cleared before the helper call, so a repeated call does not submit
        // the same ids again. An empty or null list sends nothing.
        mAdapter.clearPendingList(isComplete);
        if (pendingList != null && pendingList.length > 0) {
            mHelper.completeTasks(pendingList, isComplete, delay);
        }
    }

    private void clearCompletedTasksAsync(int delay)
    {
        // Clearing needs mHelper; without it nothing is cleared.
        if(mHelper == null){
            Log.d(TAG, "helper is null during clear completed tasks");
            return;
        }
        mHelper.clearCompletedTasks(delay);
    }

    private void showListPickView()
    {
        Intent intent = new Intent("com.htc.task.ACTION_VIEW_TASKLIST");
        // The chosen list comes back as a REQ_VIEW_TASKLIST result and is applied by
        // switchAccoutListFilter.
        startActivityForResult(intent, REQ_VIEW_TASKLIST);
    }

    private void onMenuClearCompleteTasks()
    {
        HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this);
        db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // force empty view because before complete finish , last item still exist, in that case emptyview never show at all
                forceShowEmptyView();
                // Pending toggles are applied before the completed tasks are cleared, both with no
                // delay.
                completeTasksAsync(0);   // Always complete tasks  
                clearCompletedTasksAsync(0);
            }
        });
        db.setNegativeButton(R.string.va_cancel, null);
        db.setTitle(R.string.alert_delete_task_title);
        db.setMessage(R.string.alert_delete_all_completed_task_body);
        db.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (_DEBUG)
            Log.i(TAG, String.format("TaskBaseListActivity.onActivityResult req:%d, ret:%d",requestCode,resultCode));

        // Auth results are handled before the result code check. The sent flag is released first
        // so the queue can move on; if another queued request was launched, the sync waits for
        // that one.
        if (requestCode == REQ_USET_AUTH_REQUEST) {
            // after auth finsh, start sync type
            mIsUserAuthRequestSent = false;
            if(checkHaveNextAuthReqest()) {
                return;
            }
            // The sync starts only after the last auth in the queue ends with RESULT_OK, no sync
            // is running, the needed objects exist and the network is up.
            if ( !mSyncing && resultCode == Activity.RESULT_OK && mVM != null && mAdapter != null && mActionBar != null) {
                Log.w(TAG, "User agree auth , start to sync");
                if(TaskListViewModel.isConnectToNetwork(this)) {
                    mActionBar.setCustomerContainerUpdatingStatus(4);
                    ApplyCompleteTask applyCompleteTask = getApplyCompleteTask();
                    if(mVM.requestSync(true, applyCompleteTask)){
                        mAdapter.clearPendingList(!mVM.isShowCompletedMode());
                    }else{
                        mActionBar.setCustomerContainerUpdatingStatus(0);
                    }
                }
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK )
        {
            // Even a cancelled map view result reloads the VM from preferences.
            if ( requestCode == REQ_VIEW_TASKMAPVIEW ) {
                mVM.initVMFromPreference(this);
            }
            return;
        }

        switch(requestCode)
        {
        case REQ_VIEW_TASKLIST:
            switchAccoutListFilter(resultData);
            break;
        case REQ_VIEW_TASKDETAIL:
            switchAccoutListFilter(resultData);
            break;
        case REQ_VIEW_CREATETASK:
            // The created id is stored for updateTaskList, which consumes mLaunchAddAnimation to
            // scroll to it; without the id extra, mCreatedTaskId keeps its previous value.
            mLaunchAddAnimation = true;
            Bundle extras = resultData.getExtras();
            if (extras != null && extras.containsKey("com.htc.task.TASK_TASK_ID")) {
                long taskId = extras.getLong("com.htc.task.TASK_TASK_ID");
                mCreatedTaskId = taskId;
            }
            mVM.notifyChanged();
            break;
        case REQ_VIEW_TASKMAPVIEW:
            mVM.initVMFromPreference(this);
            Bundle extra = resultData.getExtras();
            if ( extra != null && extra.containsKey("Return_MapView_Place_ID") ) {
                long[] tempPlaceIds = extra.getLongArray("Return_MapView_Place_ID");
                Long[] placeIds = TaskMapViewActivity.setlongtoLong(tempPlaceIds);

                mVM.setPlaceFilter(placeIds, true);
            }
            break;
        default:
            Log.w(TAG, String.format("not handle activity result. RequestCode: %d", requestCode));
            break;
        }
    }

    /**
     * ActivityNotFoundException from startActivityForResult is not caught here. The extras mark
     * the list view as the origin, and the result is routed as REQ_VIEW_TASKDETAIL.
     */
    public void openTask(Uri uri) throws ActivityNotFoundException {
        Intent intent = DetailDispatcher.getStartDetailViewIntent(
        		null, getApplicationContext());
        intent.setData(uri);
        intent.putExtra("fromTaskListView", true);
        intent.putExtra("launchFrom", 1);
        startActivityForResult(intent, REQ_VIEW_TASKDETAIL);
    }

    private void startMapView() {
        Intent intent = new Intent(getApplicationContext(), com.htc.task.TaskMapViewActivity.class);
        intent.putExtra("launchFrom", 1);
        // With an active place filter the map is reopened with back_from_list_view, and the filter
        // is cleared after a delay.
        if ( mVM.getPlaceFilter() != null ) {
            // post delay when user click back key,make cleanPlaceFilter step later than list view's cursor requery ,
            // then just removed marker at map view not vanish until map view disappear
            Handler hander = new Handler();
            hander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mVM.setPlaceFilter( null, true); // Back to MapView

                }
            }, PLACEFILTER_CLEAR_DELAY);
            intent.putExtra("back_from_list_view", true);
        } else {
            // Without a filter, the map starts centred on the first place found in the current
            // cursor; with no place there, no start position is passed.
            Place place = mAdapter.getFirstPlaceFromCurrentCursor(this);
            if ( place != null ) {
                intent.putExtra("initial_latitude", place.getLatitudeInDouble());
                intent.putExtra("initial_longitude", place.getLongitudeInDouble());
            }
        }
    startActivity(intent);
    }

    private ApplyCompleteTask getApplyCompleteTask()
    {
        // Despite its name, the local flag holds the inverse of completed mode, the same direction
        // completeTasksAsync uses. The method returns null when nothing is pending, and
        // requestSync then receives null.
        boolean showCompletedMode = !mVM.isShowCompletedMode();
        Long[] pendingList = mAdapter.getPendingList(showCompletedMode);
        ApplyCompleteTask applyCompleteTask = null;
        if (pendingList != null && pendingList.length > 0)
            applyCompleteTask = new ApplyCompleteTask(this.getApplicationContext(), pendingList,showCompletedMode );
        return applyCompleteTask;
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while a sync runs and the network is gone: it resets the bar status,
            // cancels the sync and warns the user. Other connectivity changes are ignored.
            if (mSyncing && !TaskListViewModel.isConnectToNetwork(TaskListViewActivity.this)) {
                mActionBar.setCustomerContainerUpdatingStatus(0);
                mVM.cancelSync();
                TaskListViewModel.showNetworkWarningDialog(TaskListViewActivity.this);
            }
            return;
        }
    }

    /**
     * Reads a separate preference file, "com.htc.task_global", and returns PRIVACY_UNPERMIT when
     * no status was ever stored.
     */
    private static String permitStatus(Context appContext){
        SharedPreferences pref = appContext.getSharedPreferences("com.htc.task_global", 0);
        final String defValue = Constants.PRIVACY_UNPERMIT;
        String status = pref.getString(Constants.PRIVACY_PERMIT, defValue);
        return status;
    }

    private void authNewAccount() {
        // Looks for accounts flagged as needing OAuth that still have no auth token; any match
        // means the user must authorise.
        Query q = Account.all(this);
        q.filter("NeedOAuth", "=", 1);
        q.filter("AuthToken", "IS", "NULL");
        Cursor cursor = q.fetch();
        boolean needUserAuth = false;
        if(cursor != null && cursor.getCount() > 0) {
            needUserAuth = true;
        }
        if (needUserAuth) {
            String status = TaskListViewActivity.permitStatus(getApplicationContext());
            GetTokenTask tokenTask = new GetTokenTask(this);
            // With privacy accepted the token task runs directly, and this branch does not go on
            // to checkEasInvalid. With privacy not yet permitted the privacy dialog comes first,
            // and its release step continues the chain. Any other status skips to the EAS check.
            if (status.equals(Constants.PRIVACY_ACCEPT)) {
                // An AsyncTask runs only once, so execute is called only while the task is still
                // PENDING.
                if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                    tokenTask.execute();
                }
            }else if (status.equals(Constants.PRIVACY_UNPERMIT)) {
                PrivacyDialog dlg = new PrivacyDialog(this) {
                    @Override
                    protected void onPositiveButton() {
                        if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                            tokenTask.execute();
                        }
                    }
                    @Override
                    protected void release() {
                        TaskListViewActivity.this.checkEasInvalid();
                    }
                };
                dlg.execute();
            } else {
                checkEasInvalid();
            }
        }else {
            checkEasInvalid();
        }
        // The cursor is closed on every branch, once the dialog or task has been started.
        if(cursor != null){
            cursor.close();
        }
    }

    public void checkEasInvalid(){
        Context appContext = getApplicationContext();
        Resources res = getResources();
        final boolean defValue = true;
        SharedPreferences pref = appContext.getSharedPreferences("com.htc.task_preferences", 0);
        final String keyEnableInvalidEasReminder = res.getString(R.string.key_enable_invalid_eas_reminder);
        boolean enableInvalidEasReminder = pref.getBoolean(keyEnableInvalidEasReminder, defValue);
        boolean launch3rdDialog = true;
        // With the reminder on, EAS-type accounts are fetched, and the first one with an empty
        // mCollId gets the invalid-account dialog. That also stops the new-account dialog from
        // being chained.
        if(enableInvalidEasReminder){   // 1st dialog
            SQLiteDatabase db = DatabaseHelper.getReadableDB(appContext);
            Query q = Account.all(appContext);
            q.filter("accountType", "=", "com.htc.android.mail.eas");
            Account[] accounts = QueryHelper.fetch(appContext, q, Account.class, db);
            if (accounts != null && accounts.length != 0) {
                for (Account account : accounts) {
                    if (TextUtils.isEmpty(account.mCollId)) {
                        launch3rdDialog = false;
                        new InvalidEasDialog(this, account.mAccountName, account.mAccountType).execute();
                        break;
                    }
                }
            }
        }

        if(launch3rdDialog){
            checkIfExistNewAccount();   // 3rd dialog
        }
    }
    
    public void checkIfExistNewAccount() {
        // The new-account dialog is offered only when at least one candidate for the default
        // account exists.
        boolean hasDefaultAccountCandidate = QueryHelper.getDefaultAccountCandidateNumber(getApplicationContext()) > 0;
        if (hasDefaultAccountCandidate) {
            new NewAccountSelectDialog(this, mVM).execute();
        }
    }

    public static Intent getStartListViewIntent() {
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.setClassName(
                  "com.htc.task",
                  "com.htc.task.TaskListViewActivity");
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        // NEW_TASK lets a non-activity context use this intent. SINGLE_TOP with CLEAR_TOP reuses a
        // running instance, which then receives the intent in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void setLatestClickedTaskId( long taskId) {
        mLatestClickedTaskId = taskId;
    }

    protected void createTask(String title, boolean isQuickInput) {
        try {
            // A quick add creates the task straight through the VM. In normal mode the add scroll
            // is armed and the VM notified. In completed mode the footer is just cleared, since no
            // add scroll will run to clear it.
            if(isQuickInput) {
                TodoTask taskNew = mVM.createTask(title);
                if(!mVM.isShowCompletedMode()) {
                    mLaunchAddAnimation = true;
                    mCreatedTaskId = taskNew.mId;

                    mVM.notifyChanged();
                } else {
                    if ( mInputFooterBar != null )
                        mInputFooterBar.clearEditText();
                }
                // At most one toast per POST_DELAY_TOAST window; the static flag is reset by a
                // delayed runnable.
                if(!sHasToasted)
                {
                    Toast.makeText(this, R.string.tasklistview_toast_new_task_added, Toast.LENGTH_SHORT).show();
                    sHasToasted = true;
                    Handler hander = new Handler();
                    hander.postDelayed( new Runnable () {

                        @Override
                        public void run() {
                            sHasToasted = false;
                        }
                    }, POST_DELAY_TOAST );
                }
            } else {
            // go to edit task view
                Intent intent = mVM.getCreateTaskIntent(1);
                intent.putExtra("com.htc.task.TASK_TITLE", title);
                startActivityForResult(intent, REQ_VIEW_CREATETASK);
            }

        } catch(ActivityNotFoundException e) {
                MyLog.logException(e);
        } catch (ORMException e) {
                MyLog.logException(e);
        }
    }

    private void initFooter(){
        mInputFooterBar = (InputFieldWithButton) findViewById(R.id.newtaskfooter);
        // restore the quick input text saved in onSaveInstanceState
        if( !TextUtils.isEmpty(mQuickInputStringFromSavedInstence)){
            mInputFooterBar.setEditText(mQuickInputStringFromSavedInstence);
            mQuickInputStringFromSavedInstence = null;
        }
        // Footer quick add takes the createTask path with isQuickInput true.
        mInputFooterBar.setOnQuickAddListener(new InputFieldWithButton.OnQuickAddListener() {
            @Override
            public void onQuickAdd(String title) {
                createTask(title, true);
            }
        });
    }

    @Override
    public void onCompleteTasksFinished()
    {
       // Returns early when the activity is finishing or destroyed; otherwise does nothing
       // further. The two callbacks below follow the same pattern.
       if ( isFinishing() || isDestroyed() ) {
           if(_DEBUG) Log.d(TAG, "Activity is finishing, bypass onCompleteTasksFinished()");
           return;
       }

    }

    @Override
    public void onClearCompletedTasksFinished()
    {
        if ( isFinishing() || isDestroyed() ) {
            if(_DEBUG) Log.d(TAG, "Activity is finishing, bypass onClearCompletedTasksFinished()");
            return;
        }

    }

    @Override
    public void onDeleteTasksFinished()
    {
        if ( isFinishing() || isDestroyed() ) {
            if(_DEBUG) Log.d(TAG, "Activity is finishing, bypass onDeleteTasksFinished()");
            return;
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty footer text is saved, under the key that onCreate reads back.
        if( mInputFooterBar != null && !TextUtils.isEmpty(mInputFooterBar.getText())) {
            outState.putString("Title", mInputFooterBar.getText());
        }
    }

    /**
     * Returns null unless Constants._SECURITY_DEBUG is set. Only fields declared in this class are
     * found, not inherited ones. Any reflection failure, such as an unknown name or an instance of
     * the wrong type, is printed and yields null.
     */
    public static Object getInstanceField(Object instance, String fieldName) {
        if (!Constants._SECURITY_DEBUG) {
            return null;
        }
        Object object = null;
        try {
            Field field = TaskListViewActivity.class.getDeclaredField(fieldName);
            object = field.get(instance);
        } catch (Exception ex) {                        // Exception is super-class of those that may occur
            ex.printStackTrace();
        }
        return object;
    }

    //for UserAuthRequest
    private boolean mIsUserAuthRequestSent = false;
    /**
     * The account whose auth activity is open now; it is used to spot duplicate requests for it.
     */
    private String  mSentUserAuthRequestAccount = "";
    /**
     * Waiting requests keyed by account name, so each account appears at most once. HashMap order
     * decides which request runs next, not arrival order.
     */
    private HashMap<String, Intent> mUserAuthRequestSentMap = new HashMap<String, Intent>();

    /**
     * Takes one waiting entry, removes it and launches its intent, marking auth as busy. If that
     * intent is null the entry is dropped and false is returned, and the caller then goes on to
     * the sync check.
     */
    private boolean checkHaveNextAuthReqest() {
        if(mUserAuthRequestSentMap.size() > 0 ) {
            Set<String> keys = mUserAuthRequestSentMap.keySet();
            if(keys == null) {
                return false;
            }
            Iterator<String> itr = keys.iterator();

            if(itr != null && itr.hasNext()) {
                mSentUserAuthRequestAccount = itr.next();
                Intent intent2 = mUserAuthRequestSentMap.get(mSentUserAuthRequestAccount);
                mUserAuthRequestSentMap.remove(mSentUserAuthRequestAccount);
                if(intent2 != null) {
                    startActivityForResult(intent2, REQ_USET_AUTH_REQUEST);
                    mIsUserAuthRequestSent = true;
                    return true;
                }
            }
        }
        return false;
    }

    public class UserAuthRequestReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // When idle, a request carrying both an intent and an account name is launched at once
            // and that account is remembered.
            if(!mIsUserAuthRequestSent) { //current auth is idle, can send user auth request now
                    if(context == null || intent == null || intent.getExtras() == null ) {
                        return;
                    }
                    Bundle bundle = intent.getExtras();
                    if(bundle.containsKey("extra_intent") && bundle.containsKey("authAccount")) {
                        Intent intent2 = (Intent) bundle.getParcelable("extra_intent");
                        startActivityForResult(intent2, REQ_USET_AUTH_REQUEST);
                        mIsUserAuthRequestSent = true;
                        mSentUserAuthRequestAccount = bundle.getString("authAccount");
                    }
            }  else { //current auth is sending request , you can't send user auth request now, save it in map,wait for newxt auth
                if(context == null || intent == null || intent.getExtras() == null ) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                // While busy, a request is queued only if its account name is non-empty and is
                // neither the current account nor already queued; duplicates are logged and
                // dropped.
                if(bundle.containsKey("extra_intent") && bundle.containsKey("authAccount")) {
                    String needAuthAccount = bundle.getString("authAccount");
                    if(!TextUtils.isEmpty(needAuthAccount)) {
                         if(needAuthAccount.equals(mSentUserAuthRequestAccount) ||
                             mUserAuthRequestSentMap.containsKey(needAuthAccount) ) { //current auth's account must be unique
                             if(_DEBUG) Log.d(TAG, "Duplicated account auth request");
                         }else {
                             Intent intent2 = (Intent) bundle.getParcelable("extra_intent");
                             mUserAuthRequestSentMap.put(needAuthAccount, intent2);
                         }
                    }
                }
            }
        }
    }

    @Override
    protected void setupActionBarBackground() {
        // Passes the action bar and the current orientation to the base class's theme setup.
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

}
