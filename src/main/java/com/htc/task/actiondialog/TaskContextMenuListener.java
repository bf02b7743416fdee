/*
 * Builds the long-press menu for rows of a task list and carries out the chosen action.
 * onCreateContextMenu checks the pressed row; setupMenuFor maps it to a task URI and task, adds
 * all eight actions, then removes those that don't fit the task's state, its account's list count
 * or the active filter. The URI, task, view model and position are stored in fields that
 * onMenuItemClick reads later, so a click always acts on the task from the most recently built
 * menu. Delete asks for confirmation first, dismiss updates the alert provider directly, and
 * release drops the held references.
 */
package com.htc.task.actiondialog;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.orm.ORMException;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskListViewActivity;
import com.htc.task.adapter.TaskCursorAdapter;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;

import java.util.ArrayList;

public class TaskContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
	
    /**
     * Each id is also passed as the item order in setupDefaultMenuItems, so the menu lists actions
     * in this numeric order.
     */
    private static final int ACTION_OPEN = 30;
    private static final int ACTION_EDIT = 40;
    private static final int ACTION_DELETE = 50;
    private static final int ACTION_COMPLETE = 60;
    private static final int ACTION_INCOMPLETE = 65;
    private static final int ACTION_POSTPONE = 70;
    private static final int ACTION_MOVETO = 80;
    private static final int ACTION_DISMISS = 90;
	
    private static final String TAG = "ContextMenuHelper";
	private static final boolean _DEBUG = Constants._DEBUG;
	
	private TaskListViewActivity mActivity; 
	private HtcListView mListView;
	private View mListItem;
	private Uri mUri;
	private TaskListViewModel mVM;
	private TodoTask mTask;
	private HtcAlertDialog mDialog = null;
	/**
	 * Position as reported by the list, header rows included; -1 until a menu has been built.
	 */
	private int myPosition = -1;
	
	static final int[] OPTIONS_RESID = {
			R.string.va_open,
			R.string.local_va_edit,
			R.string.local_va_delete,
			R.string.action_complete,
			R.string.action_incomplete,
			R.string.action_postpone,
			R.string.local_va_move_to,
			R.string.local_va_dismiss
		};

	public TaskContextMenuListener(TaskListViewActivity activity,
			HtcListView listview) {
		this.mActivity = activity;
		this.mListView = listview;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (_DEBUG)
			Log.d(TAG, "onCreateContextMenu " + menu + " " + menuInfo);
	    if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
	    	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	        // Presses on header rows or rows whose id is not positive add no items, so no menu
	        // shows.
	        if (info.position-mListView.getHeaderViewsCount() < 0 || info.id <=0 ) {
				Log.d(TAG, String.format("Invalid context menu for item %d, %d", info.position, info.id));
	        } else {
            	myPosition = info.position;
				setupMenuFor(menu, v, info);
	        }
	    }

	}

	/**
	 * Always returns false, which leaves the click open to other handlers as well. Any exception
	 * from an action is caught and logged here.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		try{
			switch (item.getItemId()) {
			case ACTION_OPEN:
				mActivity.openTask(mUri);
				break;
			case ACTION_EDIT:
				mVM.editTask(mUri);
				break;
			case ACTION_DELETE:
				HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(mActivity);
				builder.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							// The view model is given the one position being removed before the
							// delete runs.
							ArrayList<Integer> delItemList = new ArrayList<Integer>();
							int temp = TaskContextMenuListener.this.myPosition;
							delItemList.add(temp);
							TaskContextMenuListener.this.mVM.setDelItemList(delItemList);
							TaskContextMenuListener.this.mVM.deleteTask(mUri);
						} catch (ORMException e) {
							MyLog.logException(e);
						}
					}
				});
				builder.setNegativeButton(R.string.va_cancel, null);
				// A title of only spaces gives a blank " " title rather than the generic one; a
				// null task or empty title uses the generic delete title.
				if (mTask != null && !TextUtils.isEmpty(mTask.mTitle)) {
					if (TextUtils.isEmpty(mTask.mTitle.trim())) {
						builder.setTitle(" ");
					} else {
						builder.setTitle(mTask.mTitle.trim());
					}
				} else {
					builder.setTitle(R.string.alert_delete_task_title);
				}
				builder.setMessage(R.string.alert_delete_task_body);
				mDialog = builder.create();
				// mDialog is cleared on dismiss, so release only dismisses a dialog that is still
				// showing.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
				mDialog.show();
				break;
			case ACTION_COMPLETE:
				markItemComplete(mTask.mId, true);
				break;
			case ACTION_INCOMPLETE:
				markItemComplete(mTask.mId, false);
				break;
			case ACTION_POSTPONE:
			    new PostponeTaskActionDialog(mActivity, mTask,mTask.mIsDueTimeSet).execute();
				break;
			case ACTION_MOVETO:
				new MoveTaskActionDialog(mActivity, mTask).execute();
				break;
			case ACTION_DISMISS:
				try {
					// Sets state 2 on the alert rows of this task, after telling the list view
					// which position is going away.
					String whereClause = "task_Id = " + mTask.mId;
					ContentValues updatedValues = new ContentValues();
					updatedValues.put("state", 2);
					
					ArrayList<Integer> dismissItemList = new ArrayList<Integer>();
					int temp = myPosition;
					dismissItemList.add(temp);
					mListView.setDelPositionsList(dismissItemList);
					
					ContentProviderClient cr = null;
					try {
						 // An unstable client is used and always released in finally; a
						 // RemoteException is logged, and the view model is still notified.
						 cr  = mActivity.getApplicationContext()
	    		                  .getContentResolver().acquireUnstableContentProviderClient(TaskAlert.CONTENT_URI);
						cr.update(TaskAlert.CONTENT_URI, updatedValues, whereClause, null);
					}catch(RemoteException e){
						if (!TextUtils.isEmpty(e.getMessage())) {
							Log.d(TAG, e.getMessage());
						}
						e.printStackTrace();
					}finally{
						if (cr != null) {
							cr.release();
						}
					}
					mVM.notifyChanged();
				} catch (Exception e) {
					MyLog.logException(e);
				}
				break;
			}	
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("TodoTask", e.getMessage());
		}

		return false;
	}

    private void setupMenuFor(ContextMenu menu, View v, AdapterView.AdapterContextMenuInfo info) {
        // Returns null when the row has no _id column, in which case no items are added.
        mUri = getUriFor(info, mActivity.getAdapter(), mListView);
        if (mUri != null) {
        	
        	// If the task no longer exists the menu is left empty and without a header.
        	mTask = QueryHelper.fromUri(mActivity, TodoTask.class, mUri);
        	if (mTask == null) {
				Log.e(TAG, "The task : " + mUri.toString() + " doesn't exist");
				return;
        	}
        	
    		mVM = mActivity.getVM();
    		mListItem = info.targetView;
    		
			String title = mTask.mTitle;
			if (!TextUtils.isEmpty(title))
				menu.setHeaderTitle(title);
			else
				menu.setHeaderTitle(R.string.local_nn_options); //If no title.

			// add all the options, then remove those that don't apply
			setupDefaultMenuItems(menu);

			adjustMenuByTask(mActivity, menu, mTask, mListItem);
			if(mTask!=null && mTask.mId != null){
				mActivity.setLatestClickedTaskId(mTask.mId);
			}
		}
    }
    
    private void adjustMenuByTask(Context ctx, ContextMenu menu, TodoTask task, View view) {
    	// Only one of Complete and Incomplete stays: a checked box removes Complete, an unchecked
    	// or missing box removes Incomplete.
    	menu.removeItem(appearsComplete(view) ? ACTION_COMPLETE : ACTION_INCOMPLETE);

    	// Records whether Postpone is already gone, so the checks below don't remove it a second
    	// time.
    	boolean postponeRemoved = false;
    	if (task.mDueDate==null) {
    		postponeRemoved = true;
    		menu.removeItem(ACTION_POSTPONE);
    	}

    	if (!taskCanMove(ctx, task)) {
    		menu.removeItem(ACTION_MOVETO);
    	}

    	// A pending change in the adapter takes priority over the stored state: null means nothing
    	// pending, so the task's own completion decides; true hides Postpone and Edit even if the
    	// stored task is still open.
    	Boolean isTaskPendingCompleted = mActivity.getAdapter().isTaskPendingCompleted(task.mId);
        if (isTaskPendingCompleted==null) {
            if (task.isCompleted()) {
            	if (!postponeRemoved) {
            		menu.removeItem(ACTION_POSTPONE);
            	}
            	menu.removeItem(ACTION_EDIT);		// don't allow editing things that appear to be complete
            }
        } else {
            if (isTaskPendingCompleted) {
            	if (!postponeRemoved) {
            		menu.removeItem(ACTION_POSTPONE);
            	}
            	menu.removeItem(ACTION_EDIT);		// don't allow editing things that are pending complete
            }
        }
        
    	// Dismiss stays only while the reminder filter is active.
    	if(mVM.getFilterGroup() != R.string.filter_reminder){//only the reminder view has the dismiss option.
    		menu.removeItem(ACTION_DISMISS);
    	}    	
    }

    private static boolean taskCanMove(Context ctx, TodoTask task) {
		// Move is offered only when the task's account has more than one list to move it to.
		return TaskList.isMoreThan1List(ctx.getApplicationContext(), task.mAccountId);
	}

    private void setupDefaultMenuItems(ContextMenu menu) {
		setMenuItem(menu, ACTION_OPEN, 30, R.string.va_open);
		setMenuItem(menu, ACTION_EDIT, 40, R.string.local_va_edit);
		setMenuItem(menu, ACTION_DELETE, 50, R.string.local_va_delete);
		setMenuItem(menu, ACTION_COMPLETE, 60, R.string.action_complete);
		setMenuItem(menu, ACTION_INCOMPLETE, 65, R.string.action_incomplete);
		setMenuItem(menu, ACTION_POSTPONE, 70, R.string.action_postpone);
		setMenuItem(menu, ACTION_MOVETO, 80, R.string.local_va_move_to);
		setMenuItem(menu, ACTION_DISMISS, 90, R.string.local_va_dismiss);
    }
	
	private void setMenuItem(ContextMenu menu, int id, int order, int resid) {
 		MenuItem item = menu.add(0, id, order, resid);
		item.setOnMenuItemClickListener(this);
    }

	private static Uri getUriFor(AdapterView.AdapterContextMenuInfo info,
			BaseAdapter adapter, HtcListView listview) {
		Uri uri = null;
		// The list position counts header rows but the adapter does not, so headers are
		// subtracted; e.g. position 3 with one header reads adapter item 2.
		Cursor cursor = (Cursor) adapter.getItem(info.position
				- listview.getHeaderViewsCount());
		if (cursor != null) {		
			int columnId = cursor.getColumnIndex("_id");
			if (columnId >= 0) {
				long taskId = cursor.getLong(columnId);
				Log.d(TAG, String.format("[onItemLongClick] TodoTask Id:%d", taskId));
				uri = ContentUris.withAppendedId(TodoTask.CONTENT_URI, taskId);
			}			
		}
		return uri;
	}
	
	public void release(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// mTask and myPosition are kept; only the activity, list view, URI and view model are
		// cleared.
		this.mActivity = null;
		this.mListView = null;
		this.mUri = null;
		this.mVM = null;
	}	
	/**
	 * Marks the task as complete or incomplete in the adapter.
	 */
	private void markItemComplete(Long taskId, boolean toComplete) {
		// The adapter records the change as pending, which adjustMenuByTask later reads through
		// isTaskPendingCompleted.
		TaskCursorAdapter adapter = mActivity.getAdapter();
		adapter.setComplete(taskId, toComplete);
	}

	/**
	 * Returns whether the list item's checkbox is checked.
	 * If the view has no checkbox, returns false.
	 */
	private static boolean appearsComplete(View view) {
		HtcCheckBox cb = findCheckBox(view);
		return (cb != null) ? cb.isChecked() : false;
	}

	private static HtcCheckBox findCheckBox(View v) {
		// Only a ViewGroup is searched; any other view gives null, which appearsComplete reads as
		// not complete.
		return (v != null && v instanceof ViewGroup) ? (HtcCheckBox) v.findViewById(R.id.taskitem_checkbox) : null; 
	}
	
}
