/*
 * Shows the tasks whose reminders have fired, lets the user dismiss or snooze all of them at once,
 * and opens a task's detail view when a row is tapped. onCreate builds the title bar and view
 * model, then a TaskListAsyncHelper fed by the view model's query util, inflates the list, and
 * switches the view model to reminder filtering before the first query. Because the activity
 * implements TaskListAsyncHelper.Callback, query results arrive in onQueryTasksFinished, which
 * swaps the adapter cursor, moves the header between the list and the empty view, and closes the
 * activity when no rows remain. The static dismissTasks and snoozeTasks update TaskAlert rows
 * through the content provider and need only a Context. onDestroy calls release, which drops view,
 * adapter and helper references.
 */
package com.htc.task;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.shared.task.util.AlphabetIndexer;
import com.htc.shared.task.util.DateStrCache;
import com.htc.shared.task.vm.SeparatorIndexer;
import com.htc.shared.task.vm.TaskListAsyncHelper;
import com.htc.task.adapter.TaskNotifyCursorAdapter;
import com.htc.task.detailview.DetailDispatcher;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.GoToTopUtil;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListHandlerWithComplete;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.NoSuchElementException;

public class TaskNotifyListViewActivity extends HtcStyleActivity implements TaskListAsyncHelper.Callback {
	private final static String TAG = "TodoTask";

	private static final boolean _DEBUG = Constants._DEBUG;
	private static final int PLACEFILTER_CLEAR_DELAY = 200;

	static final int REQ_VIEW_TASKLIST = 0;
	static final int REQ_VIEW_CREATETASK = 1;
	static final int REQ_VIEW_TASKDETAIL = 2;
	static final int REQ_VIEW_TASKMAPVIEW = 3;

	static final String RETAIN_CFG_KEY_ACCOUNT_ID = "AccountId";
	
	private ViewGroup mListHeaderItemWrapper = null;

	private ViewGroup mListHeaderItem = null;

	private ViewGroup mInputFooterBar = null;

	private TextView  mNoTasksTextView = null;
		
	private ActionBarExt mHeaderBar = null;

	private ActionBarDropDown mHeaderDropDown = null;

	private ActionBarItemView mSwitchToMap = null;

	private TaskListViewModel mVM;

	private HtcListItem2LineText twoLineText = null;

	private HtcEditText mEditText = null;

	/**
	 * Turns true the first time a query finishes and the adapter is attached to mListView, so
	 * later results only swap the cursor.
	 */
	private boolean isSetAdapter = false;

	private TaskNotifyCursorAdapter mAdapter = null;
	
	private boolean mReleased = false;	
	
	private boolean mInvokedByNotification = false; 
	
	private ActionBarContainer mCustomContainer;

	private ActionBarText mActionBarText = null;
	
	private View mListViewStub = null;
	private HtcListView mListView = null;
	private HtcListItemSeparator mListHeader = null;
	
	private ViewGroup mEmptyView = null;
	
	/**
	 * Set to 0 in findTaskListView and used as both top and bottom margin of the header when it
	 * sits in the empty view.
	 */
	private int mListTopBorder;
	
	private Context mContext;
	
	private TaskListAsyncHelper mHelper;
	
	private HtcFooterButton dismissBtn, snoozeBtn;
	
	private GoToTopUtil mGoToTopUtil;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (_DEBUG) Log.d(TAG, "onCreate"); 
        if (_DEBUG) Log.d(TAG, "currentThread " + Thread.currentThread().toString()); 

		super.onCreate(savedInstanceState);  

		setContentView(R.layout.main_notifytasklistview);
	   
	    mContext = this;		
		
		initTitlebar();
		initVM();

		// Must follow initVM, because the helper takes mVM.getTaskQueryUtil(); with the calls
		// swapped mVM would still be null here.
		mHelper = new TaskListAsyncHelper(TaskListHandlerWithComplete.getInstance(this, getApplicationContext()
				, mVM.getTaskQueryUtil(), true));
		
		// Has to run before initTaskListView, which configures the mListView and mAdapter created
		// here.
		findTaskListView();
		initListHeader();
		initTaskListView();
		initFooter();

		// Runs before the first refreshTaskList so the view model already holds the reminder
		// filter when the query is issued.
		setupVMForReminder();

		refreshTaskList(false, 0);
		
		// Built last because it needs the inflated mListView; onResume and onPause toggle it.
		mGoToTopUtil = new GoToTopUtil(mListView);
    }

	/**
	 * Clears everything in the view model that could narrow the list (completed mode, place
	 * filter, account, current list, filter options) and selects the reminder filter group.
	 */
	private void setupVMForReminder() {		
		if(_DEBUG) Log.d(TAG, "show reminder list view");
		
		//if the task view mode is completed, set to uncompleted	
		if(mVM.isShowCompletedMode()) {
			mVM.setShowCompleted(false);
		}
		
		//If the task view use placefilter, turn off filter mode
		if(mVM.getPlaceFilter() != null) {
			mVM.setPlaceFilter(null, false);
		}
		
		mVM.setAccount(null);
		mVM.setCurTaskList(null);
		mVM.setFilterGroup(R.string.filter_reminder);
		mVM.clearFilterOptions();
	}
	
	private void initTitlebar() {
		mHeaderBar = new ActionBarExt(getWindow(), getActionBar());		
		mCustomContainer = mHeaderBar.getCustomContainer();
		
		String title = getResources().getString(R.string.task_notifications);
		
		mActionBarText = new ActionBarText(this);
		mActionBarText.setPrimaryText(title);
		mActionBarText.setPrimaryVisibility(View.VISIBLE);
		mActionBarText.setSecondaryVisibility(View.GONE);
		mCustomContainer.addCenterView((View)mActionBarText);
	}
	
	/**
	 * Inflating the ViewStub replaces the stub with its layout, so the list view is looked up
	 * inside the inflated view rather than the activity. The adapter starts with a null cursor and
	 * gets rows only when a query finishes.
	 */
	private void findTaskListView() {
		mListTopBorder = 0;
		ViewStub stub;
		stub = (ViewStub)findViewById(R.id.notifyListViewStub);		
		mListViewStub = stub.inflate();
		mListView = (HtcListView)mListViewStub.findViewById(R.id.listView);
		
		mEmptyView = (ViewGroup)findViewById(R.id.notifyEmptyView);
		mNoTasksTextView = (TextView)findViewById(R.id.notifyNoTasksTextView);
		
		mAdapter = new TaskNotifyCursorAdapter(this, null, true);
	}
		
	void initVM() {
		mVM = new TaskListViewModel(this);
	}

	@Override
	protected void onResume() {
		// Every resume re-queries with isAll true after 100 ms, so returning from a detail view
		// reflects alarms changed there; on first launch this follows the query already started in
		// onCreate.
		mGoToTopUtil.enableGoToTop(this);
		
		refreshTaskList(true, 100);
		super.onResume();		
	}

	@Override
	protected void onPause() {
		mGoToTopUtil.disableGoToTop(this);
		
		super.onPause();
	}

	private void initTaskListView() {
		getResources();

		mListView.setCacheColorHint(0);

		// The adapter is given the same order string and direction the query util uses, keeping
		// its sorting consistent with the fetched rows.
		mAdapter.setSort(mVM.getTaskQueryUtil().getOrderString(), mVM.getTaskQueryUtil().getOrderDirection());
		
	    mListView.setFastScrollEnabled(true);
	    mListView.setVerticalScrollBarEnabled(false);
	    mListView.setHorizontalScrollBarEnabled(false);
	    
		mListView.enableAnimation(4, false);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				 
				 Log.d(TAG, String.format("[OnItemClick] pos:%d, id:%d", position, id));
				 // Clicks without a positive row id, such as header rows, are ignored.
				 if(position < 0 || id <= 0)
					 return;
				 
				 //get task Id
				 TaskNotifyCursorAdapter adapter = mAdapter;
		         // The list position counts header views, so it is shifted by
		         // getHeaderViewsCount() to index the adapter; taskId read here is only logged,
		         // and the task is loaded from the click's id.
		         Cursor cursor = (Cursor) adapter.getItem(position - mListView.getHeaderViewsCount());
		         long taskId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
		         Log.d(TAG, String.format("[OnItemClick] TodoTask Id:%d", taskId));
				 
				 TodoTask tk = QueryHelper.fromId(mContext, TodoTask.class, new Long(id));

				 Intent intent = DetailDispatcher
				 						.getStartDetailViewIntent(null, getApplicationContext());
				 
				 // The extras tell the detail view it was opened from a notification; NEW_TASK is
				 // added because the intent is built with the application context.
				 intent.setData(tk.getUri());
				 intent.putExtra("com.htc.task.invoked_by_notification", true);
				 intent.putExtra("launchFrom", 6);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			 }			 
		});
		
		ListViewUtil.dumpScrollingLogIfDebug(mListView, "TASK_NOTIFY_VIEW");
	}	
	
	/**
	 * Does nothing once release has set mHelper to null, so a late refresh after destruction is
	 * harmless.
	 */
	private void refreshTaskList(boolean isAll, int delayMillis) {
		if(_DEBUG) Log.i(TAG, "refreshTaskList isAll:" + isAll + " after "+delayMillis + " millis");

		if(mHelper == null) {
			if(_DEBUG) Log.d(TAG, "refreshTaskList mHelper is null");
		}
		else
			mHelper.queryTasks(isAll, delayMillis);
	}

	/**
	 * The header item is inflated without a parent; updateEmptyViewStatus later places it in
	 * either the wrapper or the empty view. A missing separator throws here, failing at creation
	 * instead of on first use.
	 */
	private void initListHeader() {
		mListHeaderItemWrapper = (ViewGroup)View.inflate(this, R.layout.common_tasklistview_listheader, null);

		mListHeaderItem = (ViewGroup)mListHeaderItemWrapper.findViewById(R.id.headerItemCore);
		
		mListHeader = (HtcListItemSeparator)mListHeaderItem.findViewById(R.id.list_header);
				
		if(mListHeader == null) {
			throw new NoSuchElementException("Can't find view in R.layout.htc_list_item_separator");
		}
	}

	/**
	 * Treats a null adapter or zero rows as empty and shows either the list or the empty view,
	 * never both. The header item is removed from both parents first because a view can have only
	 * one parent, and addView on an attached view throws.
	 */
	private void updateEmptyViewStatus() {
		boolean isEmpty = true;

		if(mAdapter != null && mAdapter.getCount() != 0)
			isEmpty = false;
		
		//detach the header item from both possible parents first
		mListHeaderItemWrapper.removeView(mListHeaderItem);
		mEmptyView.removeView(mListHeaderItem);
		 
		if(isEmpty) {
			mListViewStub.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			
			if(mVM.isShowCompletedMode()) {
				// The message depends on completed mode, which setupVMForReminder has switched off
				// before the first query.
				mNoTasksTextView.setText(R.string.list_no_tasks_in_complete);
			}
			else {
				mNoTasksTextView.setText(R.string.list_no_tasks);
			}
			
			// This LayoutParams object travels with the view between parents, so the margins set
			// here persist until the list branch zeroes them.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mListHeaderItem.getLayoutParams();
			
			params.topMargin = mListTopBorder;
			params.bottomMargin = mListTopBorder;
			
			// Index 0 keeps the header above the no-tasks text.
			mEmptyView.addView(mListHeaderItem, 0, params);
		}
		else {	
			// Margins are reset because the same params object may still carry the empty-view
			// margins from an earlier call.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mListHeaderItem.getLayoutParams();
			params.topMargin = 0;
			params.bottomMargin = 0;
									
			mListViewStub.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mListHeaderItemWrapper.addView(mListHeaderItem, 0);
		}			
	}
	
	/**
	 * Throws if the footer or either button is missing. Both buttons act on every due alarm (ids
	 * null), broadcast an update restricted to this package, and close the activity.
	 */
	protected void initFooter() {
		HtcFooter footer = (HtcFooter) this.findViewById(R.id.notifyviewfooter);

		if (footer == null) {
			throw new NoSuchElementException("UI Element not found");
		}
		
		footer.setDividerEnabled(false);
		
		dismissBtn = (HtcFooterButton) footer.findViewById(R.id.notify_action_dismiss_all);
		snoozeBtn = (HtcFooterButton) footer.findViewById(R.id.notify_action_snooze_all);
		
		if (dismissBtn == null || snoozeBtn == null) {
			throw new NoSuchElementException("UI Element not found");
		}
		
		dismissBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null ids applies the dismiss to all due alarms, not only the rows
				// currently shown.
				dismissTasks(mContext, null);
				Intent intent = new Intent("com.htc.task.notification.update");
				intent.setPackage("com.htc.task"); // set package for broadcast
				TaskNotifyListViewActivity.this.sendBroadcast(intent);
				finish();
			}
		});
		
		snoozeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snoozeTasks(mContext, null);
				Intent intent = new Intent("com.htc.task.notification.update");
				intent.setPackage("com.htc.task"); // set package for broadcast
				TaskNotifyListViewActivity.this.sendBroadcast(intent);
				finish();
			}
		});
	}
	

	/**
	 * Sets state 2 on alerts already due (alarmTime at or before now, in seconds) whose state is
	 * 1. Ids narrow it further: {5, 9} appends " AND task_Id IN (5,9)", while null or an empty
	 * array adds nothing. Returns the provider's updated-row count, or -1 if no provider client is
	 * available or the update throws.
	 */
	public static int dismissTasks(Context context, long[] tasksId) {
		if (_DEBUG) Log.d(TAG, "OnDismissTask");

		int result = -1;
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("state", 2);
		
		Calendar now = Calendar.getInstance();
		// alarmTime is stored in seconds, so milliseconds are divided by 1000 before comparing.
		long nowInSecond = now.getTimeInMillis() / 1000;
		
		String whereClause = "alarmTime <= " + nowInSecond 
								+ " AND state = 1";
		
		if(tasksId != null && tasksId.length >= 1) {
			String tempClause = null;
	
			// A single id needs no separator; longer arrays are joined with commas below.
			if(tasksId.length == 1) {
				tempClause = String.valueOf(tasksId[0]);
			}
			else if(tasksId.length >= 2) {
				StringBuilder tempClauseTemp = new StringBuilder(String.valueOf(tasksId[0]));
				
				for (int i = 1; i < tasksId.length; i++) {
					tempClauseTemp.append(",").append(String.valueOf(tasksId[i]));
				}
				
				tempClause = tempClauseTemp.toString();
			}
			
			whereClause = new StringBuilder(whereClause)
						.append(" AND ").append("task_Id")
						.append(" IN (").append(tempClause).append(")")
						.toString();
	
		}

		ContentProviderClient provider = null;
		// The inner catch swallows any failure (logged only in debug), leaving result at -1; the
		// outer finally releases the client on every path.
		try {
			try{
				// An unstable client means a crash in the provider process surfaces as an
				// exception here instead of taking this process down.
				provider = context.getContentResolver()
								.acquireUnstableContentProviderClient(TaskAlert.CONTENT_URI);
	
				if(provider != null)
					result = provider.update(TaskAlert.CONTENT_URI, updatedValues, whereClause, null);
			}
			catch(Exception exp){
				if (_DEBUG) Log.d(TAG, exp.toString());
			}
		}
		finally{
			if(provider != null)
				provider.release();
		}

		return result;
	}

	/**
	 * Snooze length is a minute count stored as a string in preferences, falling back to the
	 * resource default. Parsing happens before the try, so a non-numeric stored value throws
	 * NumberFormatException out of this method.
	 */
	public static int snoozeTasks(Context context, long[] tasksId) {
		int result = -1;
		
		SharedPreferences sp = context.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
		Resources res = context.getResources();
		String key = res.getString(R.string.key_snooze_time);
		String defaultSnoozeTime = res.getString(R.string.snooze_time_default_value);
		int snoozeTimeInMinute;
		
		if (sp.contains(key)) {
			snoozeTimeInMinute = Integer.parseInt(sp.getString(key, defaultSnoozeTime));
			
			if (_DEBUG) Log.d(TAG, "snoozeTime " + snoozeTimeInMinute);
		} else {
			snoozeTimeInMinute = Integer.parseInt(defaultSnoozeTime);
		}
		
		Calendar newAlarmTime = Calendar.getInstance();
		// Calendar is lenient, so a minute past 59 rolls over: 10:55 plus 10 sets MINUTE to 65,
		// which becomes 11:05. Seconds are zeroed, and the division by 1000 drops leftover
		// milliseconds.
		newAlarmTime.set(Calendar.MINUTE, newAlarmTime.get(Calendar.MINUTE) + snoozeTimeInMinute);
		newAlarmTime.set(Calendar.SECOND, 0);
		
		long updateTimeInSecond = newAlarmTime.getTimeInMillis() / 1000;
		
		
		ContentValues updatedValues = new ContentValues();
		
		// Alarm and reminder time both move to the snoozed minute, and state 0 makes the alert
		// pending again.
		updatedValues.put("alarmTime", updateTimeInSecond);
		updatedValues.put("reminderTime", updateTimeInSecond);
		updatedValues.put("state", 0);

		Calendar now = Calendar.getInstance();
		long nowInSecond = now.getTimeInMillis() / 1000;
		
		// Unlike dismissTasks, every due alert not already dismissed (state 2) is matched, whether
		// its state is 0 or 1.
		String whereClause = "alarmTime <= " + nowInSecond + " AND "
				+ "state" + " != 2 ";
		
		if(tasksId != null && tasksId.length >= 1) {
			String tempClause = null;

			if(tasksId.length == 1) {
				tempClause = String.valueOf(tasksId[0]);
			}
			else if(tasksId.length >= 2) {
				StringBuilder tempClauseTemp = new StringBuilder(String.valueOf(tasksId[0]));
				
				for (int i = 1; i < tasksId.length; i++) {
					tempClauseTemp.append(",").append(String.valueOf(tasksId[i]));
				}
				
				tempClause = tempClauseTemp.toString();
			}
			
			whereClause = new StringBuilder(whereClause)
						.append(" AND ").append("task_Id")
						.append(" IN (").append(tempClause).append(")")
						.toString();
	
		}
		
		ContentProviderClient provider = null;
		
		try {
			try {
				provider = context.getContentResolver()
								.acquireUnstableContentProviderClient(TaskAlert.CONTENT_URI);				
			
				if(provider != null)
					result = provider.update(TaskAlert.CONTENT_URI, updatedValues, whereClause, null);				
			}
			catch(Exception exp) {
				if (_DEBUG) Log.d(TAG, exp.toString());
			}
		}
		finally {
			if(provider != null)
				provider.release();
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// release runs after super.onDestroy, so the callbacks below rely on isDestroyed() rather
		// than on fields being null.
		super.onDestroy();
		
		release();
	}

	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
		
	    // Only logs; mVM is not recreated here.
	    if(mVM == null) {
	    	Log.e(TAG, "wrong init order");
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public TaskNotifyCursorAdapter getAdapter() {
		return mAdapter;
	}
	
	public TaskListViewModel getVM() {
		return mVM;
	}
	
	//Clean up when onDestroy is called
	protected void release() {
		if(_DEBUG) Log.i(TAG, "TaskNotifyListViewActivity.release");
		
		mReleased = true;
		
		mContext = null;
		mVM = null;
		
		// The adapter's cursor is dropped before the adapter reference is cleared.
		if(mAdapter != null)
			mAdapter.changeCursor(null);
		mAdapter = null;
		
		if(mEditText != null) {
			mEditText.setOnKeyListener(null);	
			mEditText = null;
		}
		
		mListHeaderItem = null;
		mInputFooterBar = null;
		mHeaderBar = null;
		mCustomContainer = null;
		mHeaderDropDown = null;
		twoLineText = null;
		
		dismissBtn = null;
		snoozeBtn = null;
		
		mNoTasksTextView = null;
		
		mListView = null;		
		mListViewStub = null;
		
		mListHeader = null;
		
		mEmptyView = null;
		
		mHelper.release();
		mHelper = null;
		
		if (mGoToTopUtil != null) {
			mGoToTopUtil.release(this);
			mGoToTopUtil = null;
		}
	}

	@Override
	public void onQueryTasksFinished(Cursor cursor, boolean isAll, SeparatorIndexer separatorIndexer, AlphabetIndexer alphabetIndexer, DateStrCache dateStrCache) {
		// Once the activity is finishing or destroyed, no adapter will take this cursor, so it is
		// closed here, and returning early avoids fields that release has nulled.
		if(isFinishing() || isDestroyed()) {			
			if (_DEBUG) Log.d(TAG, "Activity is finishing, bypass onQueryTasksFinished()");
			
			if(cursor != null && cursor.isClosed() == false)
				cursor.close();

			return;
		}

		// The cursor must be swapped first, since updateEmptyViewStatus reads the adapter count.
		mAdapter.changeCursor(cursor);
		
		updateEmptyViewStatus();
		
		//First time query is finished, set the adapter
		if(!isSetAdapter) {
			mListView.setAdapter(mAdapter);
			isSetAdapter = true;
		}
		
		// With no due reminders left, for example after all were dismissed elsewhere and onResume
		// re-queried, the activity closes itself.
		if(mAdapter != null && mAdapter.getCount() <= 0)
			finish();
	}

	/**
	 * This callback and the two after it have no work in this view; each only returns early while
	 * finishing.
	 */
	@Override
	public void onCompleteTasksFinished() {
		if(isFinishing() || isDestroyed()) {			
			if (_DEBUG) Log.d(TAG, "Activity is finishing, bypass onDeleteTasksFinished()");
			return;
		}
	}
	
	@Override
	public void onClearCompletedTasksFinished() {
		if(isFinishing() || isDestroyed()) {			
			if (_DEBUG) Log.d(TAG, "Activity is finishing, bypass onDeleteTasksFinished()");
			return;
		}
	}
	
	@Override
	public void onDeleteTasksFinished() {
		if(isFinishing() || isDestroyed()) {			
			if (_DEBUG) Log.d(TAG, "Activity is finishing, bypass onDeleteTasksFinished()");
			return;
		}
	}

	/**
	 * Returns null unless Constants._SECURITY_DEBUG is set; otherwise it reads a field declared on
	 * this class by reflection, printing any exception and returning null.
	 */
	public static Object getInstanceField(Object instance, String fieldName) {
		if(!Constants._SECURITY_DEBUG)
			return null;
		
		Object value = null;
		
		try{
			Field field = TaskNotifyListViewActivity.class.getDeclaredField(fieldName);
			value = field.get(instance);			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return value;
	}

	@Override
	protected void setupActionBarBackground() {
		// The action bar background is chosen for the current orientation.
		setupActionBarForTheme(mHeaderBar, getResources().getConfiguration().orientation);
	}
}
