/*
 * Runs a task detail screen for a host Activity, which forwards its lifecycle, menu and result
 * callbacks here. onCreate reads the launch extras and starts a worker thread in which
 * DetailBuilder loads the task and builds a TaskFieldsAdapter with one row per shown field. initUI
 * then installs that adapter on the UI thread, wires the footer and registers the broadcast
 * receivers. The receivers and onResume share dirty flags through mGoingBackground: while the
 * screen is paused, task, alert and date changes are only flagged, and onResume replays them.
 * AttendeeIDQueryHandler looks attendees up in the contacts provider in two queries and fills
 * MAP_QUERY_CACHE for the attendee rows.
 */
package com.htc.task.detailview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue.IdleHandler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.orm.ORMException;
import com.htc.orm.exception.AlreadyDeleted;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskAllListViewActivity;
import com.htc.task.TaskListViewActivity;
import com.htc.task.TaskNotifyListViewActivity;
import com.htc.task.actiondialog.PostponeTaskActionDialog;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TodoTask;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.field.viewbinder.AttendeeViewBinder;
import com.htc.task.field.viewbinder.AttendeeViewBinder.AttendeeData;
import com.htc.task.field.viewbinder.DetailTitleViewBinder;
import com.htc.task.field.viewbinder.PlaceViewBinder;
import com.htc.task.field.viewbinder.TaskFieldViewBinderFactory;
import com.htc.task.map.LocationPickerConst;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.ListViewUtil.OnFlingStatusChangeListener;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;

public class DetailViewWrapper {
	
	/**
	 * Intent extra checked after the task-list screen returns; when true, the result is passed
	 * back to the caller instead of opening a new list view.
	 */
	public static final String EXTRA_IS_FROM_TASKLISTVIEW = "fromTaskListView";
	
	private static final boolean _DEBUG = Constants._DEBUG;

	static final String TAG = "DetailViewWrapper";
	
	static final int REQ_EDIT_VIEW = 0;
	static final int REQ_VIEW_TASKLIST = 1;
	/**
	 * Not read anywhere in this class.
	 */
	private static final int POST_INIT_MAP = 100;
	Activity mActivity = null;
	/**
	 * Set from the edit screen's result; it forces refreshTask to rebuild even when the task row
	 * itself is unchanged, and it suppresses the contact re-query in onStart.
	 */
	private boolean mAttendeeIsDirty;
	private TimeChangeBroadcastReceiver mReceiver;
	private static final String ACTION_TIME_FORMAT_CHANGE = "com.htc.intent.action.TIMEFORMAT_CHANGED";
	private static final String ACTION_TIME_ZONE_CHANGE = "android.intent.action.TIMEZONE_CHANGED";
	private TaskUpdatedReceiver mTaskUpdatedReceiver = null;
	TodoTask mTask = null;
	TaskFieldsAdapter mAdapter = null;
	/**
	 * Value of the "launchFrom" extra, 0 when absent; executeBackPressed uses it to decide between
	 * plain back navigation and opening the list view.
	 */
	private int mLaunchFrom = 0;
	private ActionBarText mHeaderText = null;
	private Attendee[] mAttendees = null;
	private AttendeeViewBinder.PhotoQueryHandler mPhotoQueryHandler;
	/**
	 * Contact data for attendees, keyed by raw contact row id. It is replaced as a whole on the UI
	 * thread by the contact query handler, cleared in onStop and refilled from onStart.
	 */
	public HashMap<Long, AttendeeData> MAP_QUERY_CACHE = new HashMap<Long, AttendeeData>();
	private PlaceViewBinder mPlaceViewBinder = null;
	/**
	 * The three dirty flags record changes that arrive while mGoingBackground is true, so that
	 * onResume can apply them once the screen is visible again.
	 */
	private boolean mCurrentTaskIsDirty = false;
	private boolean mCurrentDateStringIsDirty = false;
	private boolean mCurrentAlertStatusIsDirty = false;
	/**
	 * True between onPause and onResume; the receivers check it to choose between flagging a
	 * change and applying it at once.
	 */
	private boolean mGoingBackground = false;
	public static final String EXTRA_CHANGE_COMPLETE_STATUS_WHEN_ENTER_DETAIL = "change_complete_status_when_enter_detail";

	private ActionBarExt mActionBar = null;
	private boolean mIsFromNotification = false;
	/**
	 * Null means the task's completion state is left unchanged on launch; true or false is written
	 * to the task's "Complete" field before the first display.
	 */
	private Boolean mCompleteTaskWhenLaunch = null;
	/**
	 * Guards the lazy creation of mPlaceViewBinder, because each DetailBuilder runs on its own
	 * worker thread.
	 */
	private Object mLock = new Object();

	public DetailViewWrapper(Activity activity) {
		this.mActivity = activity;
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	public ActionBarExt getActionBar() {
		return this.mActionBar;
	}

	/**
	 * Order matters here: onNewIntent must set mCompleteTaskWhenLaunch and mLaunchFrom before
	 * initTask starts the worker thread that reads them. A missing data URI makes initTask throw
	 * AlreadyDeleted, and the activity then finishes.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.mActivity.setContentView(R.layout.main_taskdetailview);

		mPhotoQueryHandler = new AttendeeViewBinder.PhotoQueryHandler();

		onNewIntent(this.mActivity.getIntent());

		setActionBar();

		try {
			initTask();
		} catch (AlreadyDeleted e) {
			if (_DEBUG)Log.d(TAG, "Can't enter detail view due to task is not existed");
			this.mActivity.finish();
		}
	}

	/**
	 * Opens the task list with launchFrom 5 and finishes this screen, so the detail view does not
	 * stay on the back stack.
	 */
	private void startListView() {
		Intent intent = TaskListViewActivity.getStartListViewIntent();
		intent.putExtra("launchFrom", 5);
		this.mActivity.startActivity(intent);
		this.mActivity.finish();
	}

	/**
	 * Replaces the standard up affordance with a custom container whose up button goes through
	 * executeBackPressed, so the up button follows the same launch-source rules as the footer
	 * actions.
	 */
	protected void setActionBar() {
		this.mActionBar = new ActionBarExt(this.mActivity,
				this.mActivity.getActionBar());
		this.mActionBar.getCustomContainer().setBackUpEnabled(true);
		this.mActionBar.getCustomContainer().setBackUpOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						executeBackPressed();
					}
				});

		this.mHeaderText = new ActionBarText(this.mActivity);
		this.mHeaderText.setPrimaryVisibility(View.VISIBLE);
		this.mActionBar.getCustomContainer().addCenterView(this.mHeaderText);
		this.mHeaderText.setPrimaryText(R.string.title_detail);
	}

	/**
	 * Launch sources 1, 2 and 6 return to the previous screen through the activity's own back
	 * handling. Any other value, for example 0 when the extra is missing, opens the task list
	 * instead through startListView.
	 */
	public void executeBackPressed() {
		switch (this.mLaunchFrom) {
		case 1:
		case 2:
		case 6:
			this.mActivity.onBackPressed();
			break;
		default:
			startListView();
			break;
		}
	}

	public void onBackPressed() {
	}

	/**
	 * Replays the changes that were only flagged while the screen was paused: a database re-check
	 * of the task, a refresh of the date strings and an alert-driven rebuild, in that order.
	 */
	protected void onResume() {
		this.mGoingBackground = false;
		if(this.mCurrentTaskIsDirty)
			reQueryTaskFromDB();
		if(this.mCurrentDateStringIsDirty)
			refreshDateString();
		if(this.mCurrentAlertStatusIsDirty)
			refreshTask(this.mTask);

		postDelayLoading();
	}

	/**
	 * About 100 ms after resume, reads the TaskListId value through the adapter on the main thread
	 * and discards the result. The call is skipped if initUI has not yet installed an adapter.
	 */
	private void postDelayLoading() {
		android.os.Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(DetailViewWrapper.this.mAdapter != null && mActivity != null)
					DetailViewWrapper.this.mAdapter.getAsString("TaskListId");
			}
		}, 100);
	}

	/**
	 * Clears the dirty flag first, so that an early return still counts as handled. Finishes the
	 * activity when the row is gone, marked deleted or a recurrence-regenerated task. Rebuilds the
	 * view only when the in-memory task has no unsaved edits and differs from the database row;
	 * the return value reports whether a rebuild was started.
	 */
	private boolean reQueryTaskFromDB(){
		boolean found = false;
		this.mCurrentTaskIsDirty = false;
		
		if (this.mTask == null || this.mTask.mId == null) {
			return false;
		}
		// Check whether the task has been modified in the DB
		TodoTask dbTask = QueryHelper.fromId(
				this.mActivity.getApplicationContext(), TodoTask.class,
				this.mTask.mId);
		if ((dbTask == null) || (true == dbTask.mIsDeleted) || dbTask.isRecurRegenTask()) {
			if (_DEBUG) Log.i(TAG, "This task has been removed, close detail view");
			this.mActivity.finish();
			return false;
		}
		if (!this.mTask.isDirty() && this.mTask.isDbUpdated(dbTask)) {
			if (_DEBUG) Log.i(TAG, "This task has been updated, refresh detail view");
			refreshTask(dbTask);
			found = true;
		}
		return found;
	}
	
	/**
	 * Writes the task only when it is non-null, valid and dirty. ORM failures, including a row
	 * that was already deleted, are logged rather than thrown, so callers see only a false result.
	 */
	private static boolean putTaskIfNecessary(TodoTask task, Context context) {
		boolean isItPut = false;
		if (task != null && task.isValid() && task.isDirty()) {
			try {
				task.partialPut(context);
				isItPut = true;
			} catch (AlreadyDeleted e) {
				MyLog.logException(e);
			} catch (ORMException e) {
				MyLog.logException(e);
			}
		}
		return isItPut;
	}

	protected void onPause() {
		this.mGoingBackground = true;

		// save pending changes when the user leaves the activity
		putTaskIfNecessary(this.mTask, this.mActivity.getApplicationContext());

	}
	/**
	 * The cache is cleared here and rebuilt by the query that onStart issues.
	 */
	protected void onStop(){
		if(MAP_QUERY_CACHE!=null)
			MAP_QUERY_CACHE.clear();
	}

	protected void onStart() {
		// Re-runs the contact lookup to refill the cache cleared in onStop. It is skipped before
		// the first initUI, when attendees are still null, and when an edit has marked attendees
		// dirty, because the rebuild that edit triggers issues its own query.
		if (this.mAttendees != null) if (this.mAttendeeIsDirty == false)new AttendeeIDQueryHandler(this.mActivity, this).startQueryAccountInfo(this.mAttendees);
	}

	/**
	 * The notification, area and completion flags are read from the activity's current intent,
	 * while launchFrom is read from the intent passed in. The "entering" extra only shows a toast.
	 */
	public void onNewIntent(Intent intent) {
		Bundle b = this.mActivity.getIntent().getExtras();

		if (b != null) {
			if (b.containsKey("com.htc.task.invoked_by_notification")) {
				this.mIsFromNotification = true;
			}
			if (b.containsKey("entering")) {
				boolean AreaInside = b.getBoolean("entering");

				if (AreaInside)
					Toast.makeText(this.mActivity, "Entering area!",
							Toast.LENGTH_LONG).show();
				else {
					Toast.makeText(this.mActivity, "Leaving area!",
							Toast.LENGTH_LONG).show();
				}
			}
			if(b.containsKey(EXTRA_CHANGE_COMPLETE_STATUS_WHEN_ENTER_DETAIL)){
				this.mCompleteTaskWhenLaunch = b.getBoolean(EXTRA_CHANGE_COMPLETE_STATUS_WHEN_ENTER_DETAIL);
			}
		}

		this.mLaunchFrom = intent.getIntExtra("launchFrom", 0);
	}

	/**
	 * Detaches the scroll listener, unregisters both receivers, releases the adapter and stops the
	 * attendee photo query thread. The receiver fields are nulled so that a later
	 * registerReceivers call would register them again.
	 */
	public void onDestroy() {
		HtcListView listView = (HtcListView) this.mActivity.findViewById(R.id.listView);		
		if (listView != null) {
			listView.setOnScrollListener(null);
		}

		if (this.mTaskUpdatedReceiver != null) {
			this.mActivity.unregisterReceiver(this.mTaskUpdatedReceiver);
			this.mTaskUpdatedReceiver = null;
		}
		if (this.mReceiver != null) {
			this.mActivity.unregisterReceiver(this.mReceiver);
			this.mReceiver = null;
		}
		

		if (this.mAdapter != null) {
			this.mAdapter.release();
			this.mAdapter = null;
		}
		
		if(this.mPhotoQueryHandler != null){
			this.mPhotoQueryHandler.stopQueryThread();
		}
	}

	/**
	 * Parses the task id from the data URI on the calling thread, then does all database work on a
	 * new thread through DetailBuilder. If the task is missing or deleted there, the activity is
	 * finished from that worker thread.
	 */
	private void initTask() throws AlreadyDeleted {
		if (_DEBUG)Log.v(TAG, "initTask");
		Intent intent = this.mActivity.getIntent();
		Uri data = intent.getData();
		if (data == null)
			throw new AlreadyDeleted("bad intent. data uri is not assign.");
		final long taskId = ContentUris.parseId(data);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new DetailBuilder().initTask(taskId, DetailViewWrapper.this.mCompleteTaskWhenLaunch, DetailViewWrapper.this);
				} catch (AlreadyDeleted e) {
					if (Constants._DEBUG)
						Log.d(TAG,
								"Can't enter detail view due to task is not existed");
					DetailViewWrapper.this.mActivity.finish();
				}
			}
		})).start();
	}


	/**
	 * Each receiver is created and registered once; later calls from initUI see the non-null
	 * fields and skip. Both registrations require senders to hold the app's default permission.
	 */
	private void registerReceivers() {
		if (this.mTaskUpdatedReceiver == null) {
			this.mTaskUpdatedReceiver = new TaskUpdatedReceiver(this);
			this.mActivity.registerReceiver(
					this.mTaskUpdatedReceiver,
					this.mTaskUpdatedReceiver.getFilter(),
					"com.htc.permission.APP_DEFAULT", null);
		}
		if (mReceiver == null) {
			mReceiver = new TimeChangeBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_TIME_ZONE_CHANGE);
			filter.addAction(ACTION_TIME_FORMAT_CHANGE);
			this.mActivity.registerReceiver(mReceiver, filter,
					"com.htc.permission.APP_DEFAULT", null);
		}
	}

	/**
	 * Loads the task by id and throws AlreadyDeleted for a missing or deleted row, so
	 * onActivityResult can finish the screen.
	 */
	protected void refreshTask(long taskId) throws AlreadyDeleted {
		TodoTask todoTask = QueryHelper.fromId(
				this.mActivity.getApplicationContext(), TodoTask.class,
				Long.valueOf(taskId));
		if ((todoTask == null) || true == todoTask.mIsDeleted) {
			throw new AlreadyDeleted("unable to get task from given URI.");
		}
		refreshTask(todoTask);
	}
	
	/**
	 * Rebuilds only when the database state differs from mTask or an attendee or alert change is
	 * pending. The alert flag is cleared before the worker starts, so a second alert broadcast
	 * that arrives during the rebuild sets it again and triggers another pass.
	 */
	protected void refreshTask(final TodoTask todoTask) {
		if (todoTask.isDbUpdated(this.mTask) || this.mAttendeeIsDirty || this.mCurrentAlertStatusIsDirty) {
			if (!isActivityRunning()) {
				Log.d(TAG, "Detail view is finishing , ignore refreshTask!");
				return;
			}
			this.mCurrentAlertStatusIsDirty = false;
			(new Thread(new Runnable() {
				@Override
				public void run() {
					new DetailBuilder().refreshTask(todoTask, DetailViewWrapper.this);
				}
			})).start();
		}
	}

	private boolean isActivityRunning() {
		return this.mActivity != null && !this.mActivity.isFinishing()
				&& !this.mActivity.isDestroyed();
	}

	/**
	 * Called from a DetailBuilder worker thread. All state is swapped on the UI thread, and the
	 * activity state is checked again there because it may have finished while the runnable was
	 * queued. The adapter is installed before the attendee query starts, because that query's
	 * results end in refreshView on the list.
	 */
	private void initUI(final TodoTask task, final TaskFieldsAdapter adapter,
			final Attendee[] attendees, final boolean isRemindering) {
		if (!isActivityRunning())
			return;
		this.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (DetailViewWrapper.this.mActivity == null
						|| DetailViewWrapper.this.mActivity.isFinishing()
						|| DetailViewWrapper.this.mActivity.isDestroyed())
					return;

				DetailViewWrapper.this.mAttendeeIsDirty = false;
				DetailViewWrapper.this.mTask = task;
				DetailViewWrapper.this.mAttendees = attendees;
				DetailViewWrapper.this.mIsFromNotification = isRemindering;

				setViewAdapter(adapter);
				if (DetailViewWrapper.this.mAttendees != null)
					new AttendeeIDQueryHandler(DetailViewWrapper.this.mActivity,
							DetailViewWrapper.this).startQueryAccountInfo(DetailViewWrapper.this.mAttendees);
				initFooter();
				registerReceivers();
			}
		});
	}

	/**
	 * Redraws the existing rows without rebuilding the adapter; used after contact names and
	 * photos arrive.
	 */
	public void refreshView() {
		if (this.mActivity != null) {
			HtcListView listView = (HtcListView) this.mActivity.findViewById(R.id.listView);
			if (listView == null)
				throw new NoSuchElementException("UI Element not found");
			listView.invalidateViews();
		}
	}

	/**
	 * The adapter is both the list's data source and its item click listener. The fling listener
	 * tells the adapter when flinging starts and stops, and redraws the rows once a fling ends.
	 */
	private void setViewAdapter(TaskFieldsAdapter adapter) {
		final HtcListView listView = (HtcListView) this.mActivity.findViewById(R.id.listView);
		if (listView == null)
			throw new NoSuchElementException("UI Element not found");
		this.mAdapter = adapter;
		listView.setClickable(true);
		listView.setAdapter(this.mAdapter);
		listView.setOnItemClickListener(this.mAdapter);
		OnFlingStatusChangeListener flingListener = new OnFlingStatusChangeListener() {			
			public void onFlingStatusChange(boolean isFling) {
				if (DetailViewWrapper.this.mAdapter != null) {
					DetailViewWrapper.this.mAdapter.flingStatusChange(isFling);
					if (!isFling)
						listView.invalidateViews();
				}
			}			
		};
		ListViewUtil.dumpScrollingLogIfDebug(listView, "DETAIL_VIEW", flingListener);
		this.mAdapter.setMainLayout(listView);
		this.mAdapter.setDetailViewWrapper(this);
	}

	/**
	 * Dismiss and snooze are shown only when the screen was opened from a reminder notification or
	 * the builder found an active alert. Each acts on the current task id, broadcasts a
	 * notification update limited to this package, and then goes back. The edit button is wired
	 * every time. refreshFooter calls this again after state changes.
	 */
	public void initFooter() {
		HtcFooter footer = (HtcFooter) this.mActivity.findViewById(R.id.footer);
		if (footer == null)
			throw new NoSuchElementException("UI Element not found");
		footer.setDividerEnabled(false);
		HtcFooterButton dismissBtn = (HtcFooterButton) footer.findViewById(R.id.action_dismiss);
		HtcFooterButton snoozeBtnView = (HtcFooterButton) footer.findViewById(R.id.action_snooze);

		if (this.mIsFromNotification) {
			dismissBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long[] taskId = { DetailViewWrapper.this.mTask.mId.longValue() };
					TaskNotifyListViewActivity.dismissTasks(
							DetailViewWrapper.this.mActivity.getApplicationContext(),
							taskId);
					Intent intent_refresh_notify = new Intent(
							"com.htc.task.notification.update");
					intent_refresh_notify.setPackage("com.htc.task");
					DetailViewWrapper.this.mActivity
							.sendBroadcast(intent_refresh_notify);
					DetailViewWrapper.this.mActivity.onBackPressed();
				}
			});

			snoozeBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long[] taskId = { DetailViewWrapper.this.mTask.mId.longValue() };
					TaskNotifyListViewActivity.snoozeTasks(
							DetailViewWrapper.this.mActivity.getApplicationContext(),
							taskId);
					Intent intent_refresh_notify = new Intent(
							"com.htc.task.notification.update");
					intent_refresh_notify.setPackage("com.htc.task");
					DetailViewWrapper.this.mActivity
							.sendBroadcast(intent_refresh_notify);
					DetailViewWrapper.this.mActivity.onBackPressed();
				}
			});

			dismissBtn.setVisibility(View.VISIBLE);
			snoozeBtnView.setVisibility(View.VISIBLE);
		} else {
			dismissBtn.setVisibility(View.GONE);
			snoozeBtnView.setVisibility(View.GONE);
		}

		if (footer == null)
			throw new NoSuchElementException("UI Element not found");
		View editBtnView = footer.findViewById(R.id.action_edit);
		if (editBtnView == null)
			throw new NoSuchElementException("UI Element not found");
		HtcFooterButton btn = (HtcFooterButton) editBtnView;
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTask();
			}
		});
	}

	protected void refreshTaskList() {
		this.mAdapter.refreshView("TaskListId");
	}

	protected void refreshFooter() {
		initFooter();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.mActivity.getMenuInflater().inflate(R.menu.taskdetailview_menu,
				menu);
		return true;
	}

	/**
	 * Postpone is offered only for a task that has a due date and is not completed. Edit, list and
	 * move are always hidden here, so editing is reached through the footer button.
	 */
	public Menu onPrepareOptionsMenu(Menu menu) {
		MenuItem menuPostpone = menu.findItem(R.id.menu_postpone);
		if (this.mTask != null) {
			boolean isCompleted = this.mTask.isCompleted();
			if (menuPostpone != null) menuPostpone.setVisible((this.mTask.mDueDate != null)&& !isCompleted);
		} else {
			if (menuPostpone != null) menuPostpone.setVisible(false);
		}
		
		MenuItem menuEdit = menu.findItem(R.id.menu_edit);
		if (menuEdit != null) menuEdit.setVisible(false);
		
		MenuItem menuList = menu.findItem(R.id.menu_list);
		if (menuList != null) menuList.setVisible(false);

		MenuItem menuMove = menu.findItem(R.id.menu_move);
		if (menuMove != null) menuMove.setVisible(false);
		
		return menu;
	}

	/**
	 * Returns the item it was given for every id, whether or not the id matched a case.
	 */
	public MenuItem onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_postpone:
			onPostponeTask();
			break;
		case R.id.menu_edit:
			editTask();
			break;
		case R.id.menu_list:
			onMenuList();
			break;
		case R.id.menu_delete:
			onMenuDelete();
			break;
		case R.id.menu_move:
			onMenuMove();
			break;
		}
		return item;
	}

	protected void onMenuList() {
		Intent i = new Intent(this.mActivity, TaskAllListViewActivity.class);
		this.mActivity.startActivityForResult(i, REQ_VIEW_TASKLIST);
	}

	/**
	 * Confirming only sets the in-memory task's IsDeleted field and finishes the activity; onPause
	 * then passes that task to putTaskIfNecessary.
	 */
	protected void onMenuDelete() {
		HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(
				this.mActivity);
		db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DetailViewWrapper.this.mTask.set("IsDeleted", Boolean.valueOf(true));
				DetailViewWrapper.this.mActivity.finish();
			}
		});
		db.setNegativeButton(R.string.va_cancel, null);
		db.setTitle(R.string.alert_delete_task_title);
		db.setMessage(R.string.alert_delete_task_body);
		db.show();
	}

	protected void onMenuMove() {
		MoveTaskActionDialog db = new MoveTaskActionDialog(this, this.mTask);
		db.execute();
	}

	protected void onPostponeTask() {
		new PostponeTaskActionDialog(this.mActivity, this.mTask,
				this.mTask.mIsDueTimeSet).execute();
	}

	/**
	 * Opens the editor on this task's URI with launchFrom 4 and waits for REQ_EDIT_VIEW in
	 * onActivityResult. A missing editor activity is only logged.
	 */
	protected void editTask() {
		try {
			Uri uri = this.mTask.getUri();
			Intent intent = new Intent("com.htc.task.ACTION_EDIT_TASK");
			// pass the URI of TodoTask DB in "data"
			intent.setData(uri);
			intent.putExtra("launchFrom", 4);
			this.mActivity.startActivityForResult(intent, REQ_EDIT_VIEW);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Takes the adapter's current place, or null when the user is picking a new place rather than
	 * editing the current one.
	 */
	public void initialLocationPicker(boolean isEditingCurrentPlace) {
		Place currentPlace = this.mAdapter.getPlace();
		if (!isEditingCurrentPlace)
			// picking a new place: start the picker without the current place
			currentPlace = null;
		LocationPickerConst.startLocationPicker(currentPlace, this.mActivity);
	}

	/**
	 * For REQ_EDIT_VIEW, the returned attendee flag is stored before refreshTask, so an edit that
	 * changed only attendees still rebuilds. REQ_VIEW_TASKLIST always finishes this screen: either
	 * after opening the list view with the chosen account and list ids, or after passing the
	 * result back when the detail view was itself opened from the list view.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_DEBUG) Log.i(TAG, 
				String.format("TaskEditView.onActivityResult req:%d, ret:%d",
						new Object[] { Integer.valueOf(requestCode), Integer.valueOf(resultCode) }));
		
		if (resultCode == Activity.RESULT_OK) {
			// Read before the result code switch, so every RESULT_OK result is expected to carry a
			// data intent.
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case REQ_EDIT_VIEW:
				if(extras != null){
					long taskId = extras.getLong("com.htc.task.TASK_TASK_ID");
					if (extras.getInt("launchFrom") == 5) {
						executeBackPressed();
					}
					this.mAttendeeIsDirty = extras.getBoolean("extra_attendee_is_dirty", false);
					try {
						refreshTask(taskId);
					} catch (AlreadyDeleted e) {
						mActivity.finish();
						if (!TextUtils.isEmpty(e.getMessage())) 
							Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}						
				break;
			case REQ_VIEW_TASKLIST:
				Intent iData = this.mActivity.getIntent();
				boolean bFromTaskListView = false;
				if(iData != null)
					bFromTaskListView = iData.getBooleanExtra(EXTRA_IS_FROM_TASKLISTVIEW, false);
				if(!bFromTaskListView){
					Intent i = TaskListViewActivity.getStartListViewIntent();
					if (extras != null) {
						String key = "com.htc.task.TASK_ACCOUNT_ID";
						if (extras.containsKey(key)) {
							i.putExtra(key, extras.getLong(key));
						}
						key = "com.htc.task.TASK_TASKLIST_ID";
						if (extras.containsKey(key)) {
							i.putExtra(key, extras.getLong(key));
						}
					}
					mActivity.startActivity(i);
				}
				else{
					mActivity.setResult(Activity.RESULT_OK, data);
				}
				this.mActivity.finish();
				break;
			case LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_CREATE:
			case LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_EDIT:
				final Place place = LocationPickerConst.getPlaceFromPickerIntent(mActivity, extras);
				
				// When editing, the picked place takes over the current place's id and POI, so
				// saving updates the existing place instead of adding a second one.
				if (requestCode == LocationPickerConst.REQUEST_CODE_LOCATION_PICKER_EDIT) {
					Place curPlace =mAdapter.getPlace();
					if (curPlace != null) {
						place.mId = curPlace.mId;
						place.mPOI = curPlace.mPOI;
					}
				}
				
				// setNewPlace runs from the callback, after the POI step in LocationPickerConst
				// has finished.
				LocationPickerConst.inputPlacePOI(mActivity, place, new Runnable() {
							@Override
							public void run() {
								setNewPlace(place);
							} 
						});
				break;
			default:
				Log.d(TAG, "not handle");
				break;
			}
		}
	}
	
	/**
	 * Looks up the map row's position before the PlaceId value changes, then saves the task and
	 * refreshes both the map row and the PlaceId row. Relies on bindPlaceView having created
	 * mPlaceViewBinder.
	 */
	public void setNewPlace(Place place) {
		int pos = this.mAdapter.getColumnPos("MapViewBinder");
		this.mAdapter.set("PlaceId", place.mId);
		mAdapter.setPlace(place);
		mAdapter.saveCurrentEditingTask();
		this.mPlaceViewBinder.refresh(this.mAdapter, pos);
		this.mAdapter.refreshView("PlaceId");
	}
	
	/**
	 * Used after a time zone or time format change. It redraws the due date in the title row and,
	 * when a reminder is set, the reminder row.
	 */
	private void refreshDateString() {
		this.mCurrentDateStringIsDirty = false;
		if(this.mTask == null)
			return;

		if(this.mAdapter != null && this.mAdapter.getViewBinderFactory() != null){
			DetailTitleViewBinder ap = (DetailTitleViewBinder) this.mAdapter.getViewBinderFactory().getViewBinder("Title");
			if (ap != null)
				(ap).refreshDueDate(this.mTask.mDueDate, this.mTask.mIsDueTimeSet);

			if (this.mTask.mIsReminderSet) {
				this.mAdapter.refreshView("ReminderTime");
			}
		}
	}

	/**
	 * Reflection reads a declared field of DetailViewWrapper only when security debugging is on.
	 * Otherwise, and on any reflection failure, it returns null.
	 */
	public static Object getInstanceField(Object instance, String fieldName) {
		Object o = null;
		if (Constants._SECURITY_DEBUG) {
			try {
				Field field = DetailViewWrapper.class.getDeclaredField(fieldName);
				o = field.get(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	/**
	 * Worker-thread builder. It loads the task, builds the adapter rows and attendees, checks the
	 * alert state, and hands everything to initUI. Its fields only carry data between these steps
	 * and are nulled after the handoff.
	 */
	private static class DetailBuilder {
		private TodoTask mTask;
		private TaskFieldsAdapter mAdapter;
		private Attendee[] mAttendees;
		private boolean mIsReminding = false;

		/**
		 * A non-null completeTaskWhenLaunch is written to the task and saved before the view is
		 * built, so the first display already shows the new completion state.
		 */
		private void initTask(Long taskId, Boolean completeTaskWhenLaunch,
				DetailViewWrapper detailContext) throws AlreadyDeleted {
			TodoTask task = QueryHelper.fromId(
					detailContext.mActivity.getApplicationContext(), TodoTask.class,
					taskId);
			if ((task == null) || true == task.mIsDeleted) {
				throw new AlreadyDeleted("unable to get task from given URI.");
			} else {
				if(completeTaskWhenLaunch != null){
					task.set("Complete", completeTaskWhenLaunch);
					putTaskIfNecessary(task, detailContext.mActivity.getApplicationContext());
				}
				refreshTask(task, detailContext);
			}
		}

		/**
		 * The adapter is built only while the activity is still running; otherwise the work is
		 * dropped without calling initUI.
		 */
		protected void refreshTask(final TodoTask todoTask, DetailViewWrapper detailContext) {
			this.mTask = todoTask;

			TaskFieldViewBinderFactory factory = new TaskFieldViewBinderFactory();
			factory.parseExtraFields(this.mTask);

			if (detailContext.isActivityRunning()) {
				this.mAdapter = new TaskFieldsAdapter(detailContext.mActivity, this.mTask);
				bindViews(factory, detailContext);
				checkIfReminding(detailContext);
				detailContext.initUI(this.mTask, this.mAdapter, this.mAttendees, this.mIsReminding);
				this.mTask = null;
				this.mAdapter = null;
				this.mAttendees = null;
			}
		}

		/**
		 * The task counts as reminding when its alert row has state 1 and an alarm time already in
		 * the past. For example, with state 1, an alarm at 09:00 and a check at 09:05, it is true,
		 * and initFooter then shows dismiss and snooze.
		 */
		private void checkIfReminding(DetailViewWrapper detailContext) {
			if ((this.mTask != null) && this.mTask.mIsReminderSet && this.mTask.mReminderTime != null) {
				if (detailContext.mActivity != null) {
					Query q = TaskAlert.all(detailContext.mActivity.getApplicationContext());
					q.filter("task_Id", "=", this.mTask.mId);
					TaskAlert alert = QueryHelper.fetchOne(detailContext.mActivity.getApplicationContext(), q, TaskAlert.class);

					if (alert != null) {
						this.mIsReminding = alert.mState.longValue() == 1L && alert.mAlarmTime < Calendar.getInstance().getTimeInMillis();
					}
				}
			}
		}

		/**
		 * The call order sets the row order: title, description if not empty, recurrence, reminder
		 * if set with a time, priority, one row per attendee, place and map if a place exists,
		 * task list, then any extra fields of the task.
		 */
		private void bindViews(TaskFieldViewBinderFactory factory, DetailViewWrapper detailContext) {
			factory.setViewBinder("Title", DetailTitleViewBinder.getInstance());
			this.mAdapter.addColumnInListView("Title");

			if(!TextUtils.isEmpty(this.mTask.mDescription))
				this.mAdapter.addColumnInListView("Description");

			this.mAdapter.addColumnInListView("Recurrence");

			if (this.mTask.mIsReminderSet && this.mTask.mReminderTime != null) {
				this.mAdapter.addColumnInListView("ReminderTime");
			}
			this.mAdapter.addColumnInListView("Priority");
			bindAttendeeView(this.mAdapter, factory, this.mTask.mId, detailContext);
			
			if (this.mTask.mPlaceId != null) {
				bindPlaceView(this.mAdapter, factory, this.mTask.mPlaceId, detailContext);
			}
			this.mAdapter.addColumnInListView("TaskListId");

			String[] addedfields = this.mTask.getExtraFieldNames();
			if (addedfields != null) {
				for (String field : addedfields) {
					this.mAdapter.addColumnInListView(field);
				}
			}

			this.mAdapter.setViewBinderFactory(factory);
		}

		/**
		 * Leaves mAttendees null for a null, closed or empty cursor. Otherwise it fills one
		 * Attendee per row in cursor order; getColumnIndexOrThrow throws if any expected column is
		 * missing.
		 */
		private void loadAttendeeFromCursor(Cursor cursor, Context context) {
			this.mAttendees =null;
			if(cursor == null || cursor.isClosed() || cursor.getCount() <= 0){
				if (_DEBUG) Log.w(TAG, "loadAttendeeFromCursor get an useless cursor .");
				return;
			}
			this.mAttendees = new Attendee[cursor.getCount()];
			int columnId = cursor.getColumnIndexOrThrow("_id");
			int columnName = cursor.getColumnIndexOrThrow("attendeeName");
			int columnContactRowId = cursor.getColumnIndexOrThrow("contactRowId");
			int columnPhotoId = cursor.getColumnIndexOrThrow("attendeePhotoId");
			Attendee attendee;
			cursor.moveToFirst();
			int i =0;
			do{
				attendee = new Attendee(context);
				attendee.mAttendeeName = cursor.getString(columnName);
				attendee.mAttendeePhotoId = cursor.getLong(columnPhotoId);
				attendee.mContactRowId = cursor.getLong(columnContactRowId);
				attendee.mId = cursor.getLong(columnId);
				attendee.mTodoTaskId = this.mTask.mId;
				this.mAttendees[i] = attendee;
			i++;
			}while(cursor.moveToNext());

		}

		/**
		 * The cursor is closed in finally even if reading a row throws. Each attendee gets its own
		 * view binder, registered under the column name that the factory returns for the
		 * attendee's name, and that column is added to the list.
		 */
		private void bindAttendeeView(TaskFieldsAdapter adapter,
				TaskFieldViewBinderFactory factory, Long mId, DetailViewWrapper detailContext) {
			Query q = Attendee.all(detailContext.mActivity);
			q.filter("todoTaskId", "=", mId);
			Cursor cursor = q.fetch();
			try {
				loadAttendeeFromCursor(cursor, detailContext.mActivity.getApplicationContext());
			}finally{
				if(cursor!=null && !cursor.isClosed()) 
					cursor.close();
			}

			adapter.clearAttendeeList();
			if ((mAttendees != null) && mAttendees.length > 0) {
				for (int i = 0; i < this.mAttendees.length; i++) {
					AttendeeViewBinder instance = AttendeeViewBinder.getInstance(detailContext.mPhotoQueryHandler);
					instance.setDetailViewWrapper(detailContext);
					String attendeeColumnName = factory.setViewBinder(this.mAttendees[i].mAttendeeName, instance);
					adapter.addAttendeeList(this.mAttendees[i]);
					adapter.addColumnInListView(attendeeColumnName);
				}
			}
		}
		
		/**
		 * Without Google Maps the place rows are not added at all. The place binder is shared by
		 * all builders and created once under mLock, because builders run on separate threads.
		 */
		private void bindPlaceView(TaskFieldsAdapter adapter,
				TaskFieldViewBinderFactory factory, Long placeId, DetailViewWrapper detailContext) {
			if (!Constants.hasGoogleMap(detailContext.mActivity)) {
				Log.d(TAG, "No need to bind PlaceViewBinder in sku without google map");
			} else {
				Place place = null;
				Query q = Place.all(detailContext.mActivity.getApplicationContext());
				q.filter("_id", "=", placeId);
				place = QueryHelper.fetchOne(detailContext.mActivity.getApplicationContext(), q, Place.class, DatabaseHelper.getReadableDB(detailContext.mActivity.getApplicationContext()));
				
				adapter.setPlace(place);
				adapter.addColumnInListView("PlaceId");
				adapter.addColumnInListView("MapViewBinder");

				synchronized (detailContext.mLock) {
					if (detailContext.mPlaceViewBinder == null)
						detailContext.mPlaceViewBinder = PlaceViewBinder.getInstance(detailContext);
				}

				factory.setViewBinder("MapViewBinder", detailContext.mPlaceViewBinder);
				if(_DEBUG)Log.d(TAG, "place POI MapViewBinder");
			}
		}
	}

	/**
	 * Two-stage contact lookup: raw contact row ids give contact ids, then contact ids give names,
	 * photos and lookup keys. It holds the wrapper weakly, so a finished screen can be collected
	 * while a query is pending.
	 */
	private static class AttendeeIDQueryHandler extends AsyncQueryHandler {
		private final int QUERY_CONTACT_ID = 0;
		private final int QUERY_CONTACT_PHOTO_NAME = 1;
		private HashMap<Long, Long> mContactIdandRowID = null;
		private WeakReference<DetailViewWrapper> mDetailViewWrapper = null;

		public AttendeeIDQueryHandler(Context context, DetailViewWrapper viewBinder) {
			super(context.getContentResolver());
			mDetailViewWrapper = new WeakReference<DetailViewWrapper>(viewBinder);
		}

		/**
		 * Builds a quoted id list and skips attendees with no row id or row id 0. For example, row
		 * ids 12, 0 and 34 give "'12','34'," and, after the trailing comma is cut, "'12','34'".
		 */
		public void startQueryAccountInfo(Attendee[] attendees) {

			StringBuilder inCaseTemp = new StringBuilder("");

			for (int i = 0; i < attendees.length; i++) {
				if ((attendees[i].mContactRowId != null)&& (attendees[i].mContactRowId != 0)) {
					inCaseTemp.append("'")
					.append(attendees[i].mContactRowId)
					.append("',");
				}
			}
			String inCase = inCaseTemp.toString();

			if(!TextUtils.isEmpty(inCase)){
				inCase = inCase.substring(0, inCase.length() - 1);
			}

			startQuery(QUERY_CONTACT_ID, null,
					ContactsContract.RawContacts.CONTENT_URI,
					null,
					ContactsContract.RawContacts._ID + " IN (" + inCase + ")",
					null, null);
		}

		public void startQueryNamePhoto(String inCase) {
			startQuery(QUERY_CONTACT_PHOTO_NAME, null,
					ContactsContract.Contacts.CONTENT_URI,
					null,
					ContactsContract.Contacts._ID + " IN (" + inCase + ")",
					null, null);
		}

		/**
		 * Closes the cursor and stops when the wrapper is gone or has no attendees. Otherwise it
		 * snapshots the shared maps and attendee array on the calling thread and processes the
		 * cursor on a new thread, so the live maps are never changed off the UI thread. The array
		 * copy is shallow, so the Attendee objects themselves are shared.
		 */
		protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
			final DetailViewWrapper viewWrapper = mDetailViewWrapper.get();
			if(viewWrapper == null || viewWrapper.mAttendees == null){
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				return;
			}
			HashMap<Long, Long> contactIdandRowID;
			// The contact-to-row map is reused only for the second stage and only when the first
			// stage filled it; the first stage always starts from an empty map.
			if ((mContactIdandRowID == null) || (mContactIdandRowID.size() <= 0) || (token != QUERY_CONTACT_PHOTO_NAME))
				contactIdandRowID = new HashMap<Long, Long>();
			else {
				contactIdandRowID = new HashMap<Long, Long>(mContactIdandRowID);
			}

			final HashMap<Long, Long> contactIdandRowIDSnapshot = contactIdandRowID;
			final HashMap<Long, AttendeeData> queryCacheSnapshot = viewWrapper.MAP_QUERY_CACHE!=null?
					new HashMap<Long, AttendeeData>(viewWrapper.MAP_QUERY_CACHE):null;
			final Attendee[] attendees = viewWrapper.mAttendees.clone();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					queryComplete(token, cookie, cursor, 
							contactIdandRowIDSnapshot, queryCacheSnapshot, attendees);
				}
			})).start();
		}

		protected void queryComplete(int token, Object cookie, Cursor cursor,
				final HashMap<Long, Long> contactIdandRowID,
				final HashMap<Long, AttendeeData> queryCache,
				Attendee[] attendees) {
			DetailViewWrapper viewWrapper = mDetailViewWrapper.get();
			if(viewWrapper ==null){//silent when activity is null
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				return;
			}
			switch (token) {
			// Each raw contact row is cached under its row id, with 0 and an empty string in its
			// last two constructor slots until setNameAndPhoto fills them. Its contact id is added
			// to the list used by the second query.
			case QUERY_CONTACT_ID:
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						StringBuilder inCaseTemp = new StringBuilder("");

						cursor.moveToFirst();
						do {
							Long contactId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("contact_id")));
							String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
							String dataSet = cursor.getString(cursor.getColumnIndex("data_set"));
							Long contactRowId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
							AttendeeData data = new AttendeeData(
									contactId, contactRowId, Long.valueOf(0L), "");
							data.mAccountType = accountType;
							data.mDataSet = dataSet;


							queryCache.put(contactRowId, data);

							inCaseTemp.append("'")
							.append(contactId)
							.append("',");

							contactIdandRowID.put(contactId, contactRowId);
						} while (cursor.moveToNext());

						String inCase = inCaseTemp.toString();
						
						if(!TextUtils.isEmpty(inCase)){
							inCase = inCase.substring(0, inCase.length() - 1);
						}
						
						final String inCaseCopy = inCase;
						final DetailViewWrapper activity = viewWrapper;
						if (activity.mActivity != null) {
							// The new maps are published on the UI thread before the second query
							// starts, so that query's handling copies the filled contact-to-row
							// map.
							activity.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mContactIdandRowID = contactIdandRowID;
									activity.MAP_QUERY_CACHE = queryCache;
									if(!TextUtils.isEmpty(inCaseCopy)){
										startQueryNamePhoto(inCaseCopy);
									}
								}
							});
						}
						
						// inCase is non-empty whenever the cursor had rows, because every row
						// appends a contact id.
						if(!TextUtils.isEmpty(inCase) ){
							checkIfAttendeeHasDeleted(cursor.getCount(), queryCache, attendees);
						}
					} else {
						// update attendee info after it was deleted from Contacts provider
						if (checkIfAttendeeHasDeleted(cursor.getCount(), queryCache, attendees)){
							Activity activity = viewWrapper.mActivity;
							if(activity!=null){
								final DetailViewWrapper temp = viewWrapper;
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										temp.refreshView();
									}
								});
							}
						}
					}
					
					cursor.close();
				}
				break;

			// Names and photos are stored on the cached entries found through contact id and then
			// row id. Contacts with no matching row id are skipped, and the list is redrawn on the
			// UI thread once all rows are read.
			case QUERY_CONTACT_PHOTO_NAME:
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						Long contactId;
						String newName;
						do {
							contactId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));

							long photo_id = cursor.getLong(cursor.getColumnIndex("photo_id"));
							newName = cursor.getString(cursor.getColumnIndex("display_name"));
							String lookUpKey = cursor.getString(cursor.getColumnIndex("lookup"));
							Long contctRowId = contactIdandRowID.get(contactId);
							if (contctRowId != null) {
								AttendeeData data = queryCache.get(contctRowId);
								if (data != null) {
									data.setNameAndPhoto(photo_id, newName, viewWrapper.mActivity);
									data.mLookUpKey = lookUpKey;
								}
							}
						} while (cursor.moveToNext());

						Activity activity = viewWrapper.mActivity;
						if(activity!=null){
							final DetailViewWrapper temp = viewWrapper;
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									temp.refreshView();
								}
							});
						}
					}
					cursor.close();
				}
				break;
			}

		}

		public void release() {
		}

		/**
		 * Runs only when fewer raw contacts came back than there are attendees. Each attendee with
		 * no cache entry has its photo id and row id set to 0, both on the shared Attendee object
		 * and in its database row, in one update over all changed ids. Returns true if any
		 * attendee changed.
		 */
		private boolean checkIfAttendeeHasDeleted(int queriedAttendeeNumber,
				HashMap<Long, AttendeeData> queryCache,	Attendee[] attendees) {
			DetailViewWrapper viewWrapper = mDetailViewWrapper.get();
			boolean bIsAttendeeDeleted = false;
			
			if(viewWrapper == null || attendees == null){
				return bIsAttendeeDeleted;
			}
			
			if (queriedAttendeeNumber < attendees.length) {
				ArrayList<Attendee> attendeeFlagUpdate = new ArrayList<Attendee>();
				boolean flagUpdate = false;

				for (Attendee item : attendees) {
					AttendeeData attenddeData = queryCache.get(item.mContactRowId);
					if (attenddeData == null) {
						flagUpdate = false;
						if (item.mAttendeePhotoId.longValue() != 0L) {
							item.mAttendeePhotoId = 0L;
							flagUpdate = true;
						}
						if (item.mContactRowId.longValue() != 0L) {
							item.mContactRowId = 0L;
							flagUpdate = true;
						}
						if (flagUpdate) {
							attendeeFlagUpdate.add(item);
							bIsAttendeeDeleted = true;
							if (Constants._SECURITY_DEBUG) Log.d(TAG, String.format(
									"Remove attendee '%s' Photo Id & Row Id", item.mAttendeeName));
						}
					}
				}
				
				Activity activity = viewWrapper.mActivity;
				if ((attendeeFlagUpdate.size() > 0) && activity != null) {
					// Reset the cached ID & row ID
					ContentResolver cr = activity.getContentResolver();
					ContentValues cv = new ContentValues();
					cv.put("attendeePhotoId", Integer.valueOf(0));
					cv.put("contactRowId", Integer.valueOf(0));
					
					StringBuilder inCaseTemp = new StringBuilder("");
					for (Attendee item : attendeeFlagUpdate) {
						// Locale.US keeps the ids in ASCII digits inside the SQL IN list, whatever
						// the device locale is.
						inCaseTemp.append(String.format(Locale.US, "'%d',", item.mId));
					}
					String inCase = inCaseTemp.toString();

					if(!TextUtils.isEmpty(inCase)){
						inCase = inCase.substring(0, inCase.length() - 1);
					
						ContentProviderClient contentProwider = null;
						try{
							// The first changed attendee's content URI stands for all of them, so
							// a single update covers every collected id.
							contentProwider = cr.acquireUnstableContentProviderClient(attendeeFlagUpdate.get(0).getContentUri());
							contentProwider.update(attendeeFlagUpdate.get(0).getContentUri(), cv, 
									"_id IN (" + inCase + ")", null);
						} catch (RemoteException e) {
							if(!TextUtils.isEmpty(e.getMessage()))
								Log.d(TAG, e.getMessage());
							e.printStackTrace();
						} finally{
							if(contentProwider!=null)
								contentProwider.release();
						}
					}
				}
			}
			
			return bIsAttendeeDeleted;
		}

	}

	/**
	 * Holds the wrapper weakly. While the screen is paused it only flags the date strings as
	 * dirty; otherwise it redraws them at once.
	 */
	private static class TimeChangeBroadcastReceiver extends BroadcastReceiver
	{
		WeakReference<DetailViewWrapper> mActivity = null;
		public TimeChangeBroadcastReceiver(DetailViewWrapper activity){
			mActivity = new WeakReference<DetailViewWrapper>(activity);
		}
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (_DEBUG) Log.i(TAG, "TaskUpdated intent at detail view");
			if (intent != null) {
				DetailViewWrapper activity = this.mActivity.get();
				if (activity == null)
					return;
				final String action = intent.getAction();
				if (ACTION_TIME_ZONE_CHANGE.equals(action) || ACTION_TIME_FORMAT_CHANGE.equals(action)) {
					if(activity.mGoingBackground)
						activity.mCurrentDateStringIsDirty = true;
					else{
							activity.refreshDateString();
					}
				}
			}
		}
	}
	
	/**
	 * Registered with no handler, so onReceive runs on the main thread and Looper.myQueue() is the
	 * main queue. The database re-check is therefore deferred until that queue is idle.
	 */
	private static class TaskUpdatedReceiver extends BroadcastReceiver implements IdleHandler{
		private static final String INTENT_TASK_ALERT_CHANGE = "com.htc.task.dm.TaskAlert.change";
		private static final String INTENT_TASK_CHANGE = "com.htc.task.dm.TodoTask.change";
		WeakReference<DetailViewWrapper> mActivity = null;
		public TaskUpdatedReceiver(DetailViewWrapper activity){
			this.mActivity = new WeakReference<DetailViewWrapper>(activity);
			
		}
		public IntentFilter getFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(INTENT_TASK_CHANGE);
			filter.addAction(INTENT_TASK_ALERT_CHANGE);
			return filter;
		}
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (_DEBUG) Log.i(TAG, "TaskUpdated intent at detail view");
			if (intent != null) {
				DetailViewWrapper activity = this.mActivity.get();
				if (activity == null || activity.mActivity == null
						|| activity.mActivity.isFinishing()
						|| activity.mActivity.isDestroyed())
					return;
				String action = intent.getAction();
				// Broadcasts without an "SQL" extra are ignored. For task changes in the
				// foreground, only DELETE and UPDATE schedule a check; in the background any of
				// them just marks the task dirty for onResume.
				if (!TextUtils.isEmpty(action) && intent.hasExtra("SQL")) {
					String sql = intent.getStringExtra("SQL");
					if (INTENT_TASK_CHANGE.equals(action)) {
						if(activity.mGoingBackground)
							activity.mCurrentTaskIsDirty = true;
						else{
							if("DELETE".equals(sql) || 
									"UPDATE".equals(sql)){
								activity.mActivity.getMainLooper();
								Looper.myQueue().addIdleHandler(this);
							}
						}
					} else if (INTENT_TASK_ALERT_CHANGE.equals(action)) {
						activity.mCurrentAlertStatusIsDirty = true;
						if(!activity.mGoingBackground){
							activity.mActivity.getMainLooper();
							Looper.myQueue().addIdleHandler(this);
						}
					}
				}
			}
			
		}
		@Override
		public boolean queueIdle() {
			DetailViewWrapper activity = this.mActivity.get();
			if(activity != null && activity.mTask!=null && activity.mTask.mId!=null){
				// Check whether the task has been modified in the DB
				TodoTask dbTask = QueryHelper.fromId(activity.mActivity.getApplicationContext(), TodoTask.class, activity.mTask.mId);
				if((dbTask == null) || (true == dbTask.mIsDeleted) || dbTask.isRecurRegenTask()){
					if (_DEBUG) Log.i(TAG, "This task has been removed, close detail view");
					activity.mActivity.finish();
				}
				else if(!activity.mTask.isDirty() && activity.mTask.isDbUpdated(dbTask)){
					if (_DEBUG) Log.i(TAG, "This task has been updated, refresh detail view");
					activity.refreshTask(dbTask);
				}
				else if(activity.mCurrentAlertStatusIsDirty){
					if (_DEBUG) Log.i(TAG, "This task alert has been updated, refresh detail view");
					activity.refreshTask(dbTask);
				}
					
			}
			return false;
		}
	}

	/**
	 * Wraps the shared move dialog so that, after the move handling in the superclass, the task
	 * list row of this detail view is redrawn.
	 */
	private static class MoveTaskActionDialog extends
			com.htc.task.actiondialog.MoveTaskActionDialog {
		WeakReference<DetailViewWrapper> mActivity = null;

		public MoveTaskActionDialog(DetailViewWrapper activity, TodoTask task) {
			super(activity.getActivity(), task);
			this.mActivity = new WeakReference<DetailViewWrapper>(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			DetailViewWrapper activity = this.mActivity.get();
			if (activity != null) {
				activity.refreshTaskList();
			}			
		}

		@Override
		protected void release() {
			this.mActivity = null;
			super.release();
		}
	}
}
