/*
 * Base screen for a task list: it builds a view model, an async query helper and a cursor adapter,
 * then keeps the list in step with broadcasts and view-model changes about tasks, accounts and
 * lists. onCreate sets up the action bar and view model from the launching intent, registers the
 * receivers and starts a first query with isAll false; the first onResume then runs postInit,
 * which prepares the list view, may request a sync and runs a full query. Changes that arrive
 * while the screen is in the background only set the flags mIsNeedRequery and
 * mIsAccountAndListDirty, and onResume replays them. Query results come back through
 * onQueryTasksFinished, which swaps the adapter cursor and switches between the list and the empty
 * view, moving the header item between them. release, called from onDestroy, undoes the
 * registrations and drops the views.
 */
package com.htc.task.vm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarSearch;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.shared.task.util.AlphabetIndexer;
import com.htc.shared.task.util.DateStrCache;
import com.htc.shared.task.vm.SeparatorIndexer;
import com.htc.shared.task.vm.TaskListAsyncHelper;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.adapter.TaskCursorAdapter;
import com.htc.task.asynctask.OnSyncChangedListener;
import com.htc.task.util.GoToTopUtil;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;

public abstract class TaskBaseListActivity extends HtcStyleActivity implements TaskListAsyncHelper.Callback {

	private static final boolean _DEBUG=Constants._DEBUG;
	private static final String TAG="TodoTask TaskBaseListActivity";

	protected static final boolean SHOW_SORT_ON_FIRST_SEPARATOR = false;

	protected TaskListViewModel mVM=null;
	protected TaskCursorAdapter mAdapter=null;
	protected TaskListAsyncHelper mHelper=null;
	protected ViewGroup mListHeaderItemWrapper=null; //This is parent of Head item in base
	protected ViewGroup mListHeaderItem=null;
	protected HtcListItemSeparator mListHeader=null;
	protected TextView mNoTasksTextView=null;    
	protected ActionBarContainer mCustomContainer=null;
	protected ActionBarContainer mSearchContainer=null;
	protected ActionBarSearch mSearchBar=null;
	protected EditText mSearchEditText=null;
	protected HtcListView mListView=null;
	protected ViewGroup mEmptyView=null;

	protected int mListTopBorder;
	protected int mContentViewResourceId=0;

	protected boolean firstLaunchAnimation = true;
	protected long mCreatedTaskId = 0;
	protected boolean mInSearchMode=false;

	private AccountAndListUpdateReceiver mAccountAndListUpdateReceiver=null;
	private TaskUpdateReceiver mTaskUpdateReceiver=null;

	abstract protected void findTaskListView();
	abstract protected void refreshActionBar();
	abstract protected void initActionBar();
	abstract protected void initListHeader();
	abstract protected void afterAddAnimation();

	/**
	 * Reacts to account or task-list change broadcasts. It holds the activity only weakly, so a
	 * pending receiver does not keep a finished activity alive; once the activity is collected,
	 * broadcasts are ignored.
	 */
	static private class AccountAndListUpdateReceiver extends BroadcastReceiver implements
	MessageQueue.IdleHandler {
		WeakReference<TaskBaseListActivity> mActivity=null;

		private static final String INTENT_ACCOUNT_CHANGE="com.htc.task.dm.Account.change";
		private static final String INTENT_LIST_CHANGE="com.htc.task.dm.TaskList.change";

		public AccountAndListUpdateReceiver(TaskBaseListActivity activity){
			mActivity=new WeakReference<TaskBaseListActivity>(activity);
		}

		public static IntentFilter getFilter(){
			IntentFilter filter=new IntentFilter();
			filter.addAction(INTENT_ACCOUNT_CHANGE);
			filter.addAction(INTENT_LIST_CHANGE);
			return filter;
		}

		@Override 
		public void onReceive(Context context, Intent intent) {
			if (_DEBUG)
				Log.i(TAG, "HeaderUpdateReceiver get account / list changed intent");
			if (intent == null)
				return;
			TaskBaseListActivity activity=mActivity.get();
			if (activity == null)
				return ;
			String action=intent.getAction();
			if (TextUtils.isEmpty(action))
				return ;

			// In the background both flags are set, so onResume requeries accounts and lists and
			// also reruns the task query.
			if(!activity.mIsInForeGround){
				if(_DEBUG) Log.d(TAG, "AccountAndListUpdateReceiver get task changed intent . Queue it!");
				activity.mIsAccountAndListDirty =true;
				activity.mIsNeedRequery=true ;
			} else {
				if(_DEBUG) Log.d(TAG, "AccountAndListUpdateReceiver get task changed intent . Processing it!");
				// In the foreground the work is deferred until the main message queue is idle, and
				// queueIdle below performs it.
				Looper.myQueue().addIdleHandler(this);
			}

		}
		public boolean queueIdle(){
			if (_DEBUG) Log.i(TAG, "HeaderUpdateReceiver queueIdle");
			TaskBaseListActivity activity=mActivity.get();
			if (activity != null){
				activity.refreshTaskList(true, 100);
				activity.requeryAccountAndList();
			}
			// Returning false removes this handler after one run, so each broadcast triggers at
			// most one refresh from this registration.
			return false ;
		}

	}

	/**
	 * Reacts to task change broadcasts; unlike the account receiver it only marks the task list
	 * stale while in the background, leaving accounts and lists alone.
	 */
	static private class TaskUpdateReceiver extends BroadcastReceiver {
		WeakReference<TaskBaseListActivity> mActivity=null;

		private static final String INTENT_TASK_CHANGE="com.htc.task.dm.TodoTask.change";

		public TaskUpdateReceiver(TaskBaseListActivity activity){
			mActivity=new WeakReference<TaskBaseListActivity>(activity);
		}

		public static IntentFilter getFilter(){
			IntentFilter filter=new IntentFilter();
			filter.addAction(INTENT_TASK_CHANGE);
			return filter;
		}

		@Override 
		public void onReceive(Context context, Intent intent) {
			if (_DEBUG)
				Log.i(TAG, "TaskUpdateReceiver get task changed intent");
			if (intent == null)
				return;
			TaskBaseListActivity activity=mActivity.get();
			if (activity == null)
				return ;
			String action=intent.getAction();
			if (TextUtils.isEmpty(action))
				return ;

			if(!activity.mIsInForeGround){
				if(_DEBUG) Log.d(TAG, "TaskUpdateReceiver get task changed intent . Queue it!");
				activity.mIsNeedRequery=true ;
			} else {
				if(_DEBUG) Log.d(TAG, "TaskUpdateReceiver get task changed intent . Processing it!");
				activity.refreshActionBar();
				activity.refreshTaskList(true, 100);
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (_DEBUG)
			Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);    

		// The layout id comes from mContentViewResourceId, which a subclass has to set before this
		// method runs.
		setContentView(mContentViewResourceId);
		mVM=new TaskListViewModel(this);  

		initActionBar();
		initVM();

		// The launching intent is routed through onNewIntent so the first launch and later intents
		// share one path.
		onNewIntent(getIntent());

		refreshActionBar();
    	
		findTaskListView();
		// findTaskListView must run first, because initReceiver builds GoToTopUtil around
		// mListView.
		initReceiver();
    	 
		mHelper=new TaskListAsyncHelper(TaskListHandlerWithComplete.getInstance(this, this.getApplicationContext(), mVM.mTaskQueryUtil, true));
		// refreshTaskList reads mAdapter.getDateStrCache(), so mAdapter has to be set by this
		// point; this method never calls initAdapter directly.
		refreshTaskList(false, 0);
	}

	private GoToTopUtil mGoToTopUtil;

	@Override
	protected void onPause() {
		super.onPause();
		// mGoToTopUtil is created in initReceiver, so this relies on onCreate having completed.
		mGoToTopUtil.disableGoToTop(this);
		mIsInForeGround=false;
	}

	private boolean mIsInForeGround=true;
	/**
	 * Set when a change arrives while paused; cleared by any full refreshTaskList, and checked in
	 * onResume to decide whether to requery.
	 */
	private boolean mIsNeedRequery=false;

	private boolean mIsAccountAndListDirty=false;

	/**
	 * True until the first onResume has run postInit.
	 */
	protected boolean mIsDuringPostInit=true;

	@Override
	protected void onResume() {

		// Checked before anything else so a stale due-date string cache also forces a requery
		// below, even when no change broadcast came in.
		boolean isCacheUpdated = mAdapter.resetDueDateStrCacheIfNecessary();
		mIsInForeGround=true;
		mAdapter.resetBackgroundColorSpan(this.getApplicationContext());
		mGoToTopUtil.enableGoToTop(this);
        if(mIsDuringPostInit)  {
            postInit();
        }
		else {
            boolean isActionBarUpdated = false ;
            if(mIsAccountAndListDirty) {
                // requeryAccountAndList already refreshes the action bar, which is why the flag
                // below skips a second refreshActionBar call.
                requeryAccountAndList();
                isActionBarUpdated = true ;
            }
            if (isCacheUpdated || mIsNeedRequery) {
                if (!isActionBarUpdated) 
                {
                    refreshActionBar();
                }
                refreshTaskList(true, 100);
            }
        }
		super.onResume();

	}

	protected void postInit() {
		initUI();
		requestSyncIfNecessary();
		// postInit always ends with a full query, so the requery flags need no separate handling
		// on the first resume.
		refreshTaskList(true, 100);
		mIsDuringPostInit = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if(mVM==null){
			Log.e(TAG, "wrong init order");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Requests a sync only when the refresh-on-open preference is on, the last sync is old enough
     * and a network is available. The request time, in seconds, is then stored as the new last
     * sync time, which throttles the next attempt.
     */
    private void requestSyncIfNecessary() {
    	boolean bRefreshOnOpen=false;
		SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", 0);
		String keyRefresh=getResources().getString(R.string.key_refresh);
    	boolean refreshDefault=getResources().getBoolean(R.bool.setting_default_key_refresh);
    	
    	// The default comes from a boolean resource, so an unset preference follows that resource
    	// value.
    	bRefreshOnOpen=sp.getBoolean(keyRefresh,refreshDefault);
    	
    	SharedPreferences pref = getSharedPreferences("com.htc.task_preferences", 0);
    	String key=this.getApplicationContext().getResources().getString(R.string.key_last_sync_time);
		Calendar cal = Calendar.getInstance();
		// Times are kept in seconds, matching the 900-second threshold in
		// isReadyToSyncBasedOnLastSyncTime.
		long now= cal.getTimeInMillis()/1000;
		boolean isReadyToSync=isReadyToSyncBasedOnLastSyncTime(now);
		boolean hasNetwork=TaskListViewModel.isConnectToNetwork(this);
		if (_DEBUG)
			Log.d(TAG, "requestSync. RefreshOnOpen:" + bRefreshOnOpen + " isReadyToSync:" + isReadyToSync + " hasNetwork:" + hasNetwork);    	
		if(bRefreshOnOpen && isReadyToSync && hasNetwork){
			mVM.requestSync(false, null);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(key, now);
			editor.apply();
		}
	}

    /**
     * Decides whether at least 900 seconds have passed since the stored sync time. For example,
     * with now = 10000 and a stored value of 9500, diff is 500 and the result is false; with 9000,
     * diff is 1000 and the result is true. A missing key leaves lastSyncTime at 0, which also
     * returns true.
     */
    private boolean isReadyToSyncBasedOnLastSyncTime(long now) {
		long lastSyncTime = 0L;
		SharedPreferences pref = getSharedPreferences("com.htc.task_preferences", 0);
		String key=this.getApplicationContext().getResources().getString(R.string.key_last_sync_time);
		if(pref.contains(key)){
			lastSyncTime=pref.getLong(key, lastSyncTime);
			if (_DEBUG)
				Log.d(TAG, "lastSyncTime " + lastSyncTime);
		}
		
		long diff=(now-lastSyncTime);
		// A stored time later than now, for example after the clock was moved back, resets
		// lastSyncTime to 0 so a sync is allowed instead of being blocked until the clock catches
		// up.
		if(diff<0){
			lastSyncTime=0;
		}
		
		if((lastSyncTime==0) || (diff>=900)){    // 15 minutes
			return true;
		}
		return false;
	}

	protected boolean mSyncing = false;

	/**
	 * After release any late status is ignored. RUNNING sets mSyncing and FINISHED clears it; any
	 * other status leaves it unchanged.
	 */
	public void OnSyncChanged(AsyncTask.Status statusCode) {
		if (mReleased)
			return;
		if (statusCode == AsyncTask.Status.RUNNING) {
			mSyncing = true;
		}
		else if (statusCode == AsyncTask.Status.FINISHED) {
			mSyncing = false;
		}
		return;
	}

	public boolean isSyncing() {
		return mSyncing;
	}
    
	/**
	 * Bridges sync status from the view model to the activity, weakly held. While more requests
	 * wait in the sync queue, FINISHED is not forwarded, so mSyncing stays true across a chain of
	 * queued syncs; every FINISHED still starts the next queued item.
	 */
	private static final class RequestSyncChangedListener implements OnSyncChangedListener {
		private final WeakReference<TaskBaseListActivity> mActivity;
		public RequestSyncChangedListener(TaskBaseListActivity activity){
			mActivity = new WeakReference<TaskBaseListActivity>(activity);
		}

		@Override
		public void OnStatusChanged(AsyncTask.Status statusCode) {
			TaskBaseListActivity activity = mActivity.get();
			if (activity != null) {
                TaskListViewModel vm=activity.mVM;
				if (vm!=null){
					if (vm.isSyncQueueEmpty()) {
						activity.OnSyncChanged(statusCode);
					}
					else { //have request in queue
						if (!AsyncTask.Status.FINISHED.equals(statusCode)) {
							activity.OnSyncChanged(statusCode);
						}    				
					}
					if (AsyncTask.Status.FINISHED.equals(statusCode)) {
						vm.requestSyncNextItem();
					}
				}
			}
		}
	}

	/**
	 * Chooses the starting account, list and filter from the launching intent. The speak-upcoming
	 * flag takes priority and selects the due filter; otherwise an account id extra selects the
	 * account, and a list id is only applied together with it; without either extra the saved
	 * preferences are used.
	 */
	void initVM() {    	
		mVM.setOnSyncChangedListener(new RequestSyncChangedListener(this));
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		if (extras!=null) {
			if (!intent.getBooleanExtra("com.htc.task.HTC_SPEAK_UPCOMING", false)) {
				if (extras.containsKey("com.htc.task.TASK_ACCOUNT_ID")) {
					long accountId=extras.getLong("com.htc.task.TASK_ACCOUNT_ID");
					mVM.setAccountId(accountId); 
					if (extras.containsKey("com.htc.task.TASK_TASKLIST_ID")) {
						long taskListId=extras.getLong("com.htc.task.TASK_TASKLIST_ID");
						mVM.setCurTaskList(taskListId);
					}
				}
				else {
					mVM.initVMFromPreference(this);
				}
			}
			else { //from speak-upcoming
				mVM.getFilterOptions(R.string.filter_due);
				mVM.setFilter(2);
			}
		}
		else{  //no extras
			mVM.initVMFromPreference(this);        	
		}    	
	}	

	boolean mIsmOBRegistered = false;

	protected void initReceiver(){
		mAccountAndListUpdateReceiver=new AccountAndListUpdateReceiver(this);
		// Both receivers only accept broadcasts from senders holding the given permission.
		registerReceiver(mAccountAndListUpdateReceiver, AccountAndListUpdateReceiver.getFilter(), "com.htc.permission.APP_DEFAULT", null);
		mTaskUpdateReceiver=new TaskUpdateReceiver(this);
		registerReceiver(mTaskUpdateReceiver, TaskUpdateReceiver.getFilter(), "com.htc.permission.APP_DEFAULT", null);    	
		mGoToTopUtil = new GoToTopUtil(mListView);
	}

	protected void requeryAccountAndList() {
		// The flag is cleared before the requery, so a change broadcast that arrives during it
		// marks the data dirty again rather than being lost.
		mIsAccountAndListDirty=false;
		mVM.requeryAccountAndList();
		refreshActionBar();
	}

	/**
	 * initListHeader runs first because the adapter constructor takes mListHeader. The adapter
	 * starts with no cursor; one is supplied by onQueryTasksFinished.
	 */
	protected void initAdapter(boolean isDeleteMode){
		initListHeader();
		mAdapter=new TaskCursorAdapter(this,null,false, isDeleteMode,mVM, mListHeader);
	}

	protected void initUI(){	

		initTaskListView();    	
	}

	protected void initTaskListView() {
		mListView.setCacheColorHint(0);
		mListView.setFastScrollEnabled(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);

		mListView.enableAnimation(4, false);
		// Records the registration so release only unregisters mOB when it was actually
		// registered.
		mIsmOBRegistered = true;
		mVM.registerObserver(mOB);
	}

	/**
	 * Applies an account and list choice returned in an intent and saves it. A missing key clears
	 * that part of the selection to null, and unlike initVM the list id is applied even without an
	 * account id.
	 */
	protected void switchAccoutListFilter(Intent data) {
		Bundle extras = data.getExtras();
		if(extras != null) {
			if(extras.containsKey("com.htc.task.TASK_ACCOUNT_ID")) {
				long accountId = extras.getLong("com.htc.task.TASK_ACCOUNT_ID");
				mVM.setAccountId(accountId);
			} else {
				mVM.setAccount(null);
			}
			if(extras.containsKey("com.htc.task.TASK_TASKLIST_ID")) {
				long taskListId = extras.getLong("com.htc.task.TASK_TASKLIST_ID");
				mVM.setCurTaskList(taskListId);
			} else {
				mVM.setCurTaskList(null);
			}
		} else {
			mVM.setAccount(null);
			mVM.setCurTaskList(null);
		}
		mVM.saveAccountListSetting();
	}
	
	/**
	 * Follows the same rule as the receivers: queue the change while paused, otherwise refresh the
	 * action bar and run a full query after 100 ms.
	 */
	DataSetObserver mOB=new DataSetObserver() {
		public void onChanged(){
			if(!mIsInForeGround){
				if(_DEBUG) Log.d(TAG, "VM fire dataset change. Queue it!");
				mIsNeedRequery = true;
			}else{
				if(_DEBUG) Log.d(TAG, "VM dataset change. Processing it!");
				refreshActionBar();
				refreshTaskList(true, 100);
			}
		}
	};

	@Override
	public void onQueryTasksFinished(Cursor tasksCursor, boolean isAll,
			SeparatorIndexer indexInfo, AlphabetIndexer alphabetIndexer, DateStrCache dueDateStrCache) {
		if(_DEBUG) Log.d(TAG, "onQueryComplete isAll is " + isAll);

		// The cursor is closed here because it is never handed to the adapter, which would
		// otherwise own it.
		if(this.isFinishing() || isDestroyed()){
			if(_DEBUG) Log.d(TAG, "Activity is finishing, bypass onQueryTasksFinished()");
			if(tasksCursor!=null && !tasksCursor.isClosed()) 
				tasksCursor.close();
			return;
		}

		if(mAdapter == null) {
			Log.e(TAG, "mAdapter is null in onQueryTasksFinished!");
			return;
		}

		if (!isAll)
			mAdapter.changeCursor(null);
		mAdapter.changeCursor(tasksCursor, indexInfo, alphabetIndexer, dueDateStrCache);

		// The adapter is attached to the list on the first result, then the header and the empty
		// view are updated to match the new cursor.
		updateTaskList();  
		refreshListHeader();
		updateEmptyViewStatus(); 
	}

	/**
	 * A full query (isAll true) covers any change queued while paused, so it clears
	 * mIsNeedRequery; a query with isAll false leaves the flag so a later onResume still runs a
	 * full one.
	 */
	public void refreshTaskList(boolean isAll, int delayMillisecond){
		if(_DEBUG) Log.i(TAG, "refreshTaskList isAll:" + isAll + " after " + delayMillisecond + " millis");
		if(true == isAll)
			mIsNeedRequery=false;
		
		if (mHelper == null) {
			Log.d(TAG, "mHelper is null during refreshTaskList");
			return;
		}
		mHelper.queryTasks(isAll, delayMillisecond, mAdapter.getDateStrCache());
	}

	protected void updateTaskList() {
		// Attaching only when the list has no adapter means later results just swap the cursor
		// inside the same adapter.
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(mAdapter);
			mListView.setDividerController(mAdapter.getIDividerController());
		}
	}

	private void refreshListHeader() {
		if (mAdapter == null) {
			if (_DEBUG)
				Log.d(TAG, "No adapter during refresh list header");
			return;
		}
		mAdapter.refreshListHeader();
	}
	
	public TaskCursorAdapter getAdapter() {
		return mAdapter;
	}
	
	public TaskListViewModel getVM() {
		return mVM;
	}
	
	private void updateEmptyViewStatus(){
		boolean isEmpty = true;
		// A missing adapter is treated the same as an adapter with zero rows.
		if(mAdapter !=null &&  mAdapter.getCount() != 0)
			isEmpty = false;

		if(isEmpty){
			this.forceShowEmptyView();
		}else{
			// put list header item back
			if(mListHeaderItemWrapper!=null){
				// The header item may currently sit in either parent, so it is removed from both
				// before being put back in the list wrapper at index 0 with zero margins.
				mListHeaderItemWrapper.removeView(mListHeaderItem);
				mEmptyView.removeView(mListHeaderItem);
				ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)mListHeaderItem.getLayoutParams();
				lp.topMargin=0;
				lp.bottomMargin=0;
				mListHeaderItemWrapper.addView(mListHeaderItem,0);
			}

			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the empty view and moves the header item into it, giving it mListTopBorder as both top
	 * and bottom margin; the message depends on whether completed tasks are being shown.
	 */
	protected void forceShowEmptyView() {
        if (mListHeaderItemWrapper != null) {
            // put listheader item to empty view
            mListHeaderItemWrapper.removeView(mListHeaderItem);
            mEmptyView.removeView(mListHeaderItem);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mListHeaderItem.getLayoutParams();
            lp.topMargin = mListTopBorder;
            lp.bottomMargin = mListTopBorder;
            mEmptyView.addView(mListHeaderItem, 0, lp);
        }

        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (mVM.isShowCompletedMode()) {
            mNoTasksTextView.setText(R.string.list_no_tasks_in_complete);
        } else {
            mNoTasksTextView.setText(R.string.list_no_tasks);
        }
	}
    
	protected boolean mReleased=false;

	protected void release(){
		if (_DEBUG)
			Log.i(TAG, "TaskBaseListActivity.release");
		// Set first so sync callbacks arriving during or after teardown are dropped by
		// OnSyncChanged.
		mReleased=true;

		mVM.setOnSyncChangedListener(null);
		if (mIsmOBRegistered)
			mVM.unregisterObserver(mOB);
		mVM = null;

		if (mAccountAndListUpdateReceiver != null) {
			this.unregisterReceiver(mAccountAndListUpdateReceiver);
			mAccountAndListUpdateReceiver=null;
		}
		if (mTaskUpdateReceiver != null) {
			this.unregisterReceiver(mTaskUpdateReceiver);
			mTaskUpdateReceiver = null;
		}

		if (mGoToTopUtil != null) {
			mGoToTopUtil.release(this);
			mGoToTopUtil = null;
		}

		if (mAdapter != null){
			// The cursor is detached before the adapter is released.
			mAdapter.changeCursor(null);
			mAdapter.release();
		}
		mAdapter = null;

		mListView.setOnCreateContextMenuListener(null);
		mOB=null;
		mListView.setOnItemClickListener(null);

		mListHeaderItem=null;
		mCustomContainer=null;
		mSearchContainer=null;
		mSearchBar=null;
		mSearchEditText=null;
		mSearchTextWatcher=null;
		mNoTasksTextView=null;
		mListView=null;
		mListHeader=null;
		mEmptyView=null;
		mHelper.release();
		mHelper=null;

	}

	/**
	 * Returns null unless the security debug constant is on. Otherwise it reads a field declared
	 * on TaskBaseListActivity itself, not on a subclass, from the given instance; any lookup or
	 * access exception is printed and null is returned.
	 */
	public static Object getInstanceField(Object instance, String fieldName){
		if(!Constants._SECURITY_DEBUG)
			return null;
		Class mClass = TaskBaseListActivity.class;
		Object obj=null;
		try{
			Field field = mClass.getDeclaredField(fieldName);
			obj = field.get(instance);        	        	
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}

	protected TextWatcher mSearchTextWatcher=new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the search text is not empty.
			if(s.length() == 0)
	        {
	            mSearchBar.setClearIconVisibility(View.GONE);
	        }else
	        {
	            mSearchBar.setClearIconVisibility(View.VISIBLE);
	        }
			String newFilterString = s.toString();
			// A full query with no delay runs only when setSearchKeyword returns true.
			if (mVM.setSearchKeyword(newFilterString))
				refreshTaskList(true, 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
