/*
 * A screen where the user ticks tasks in a searchable list and deletes them in one step, built on
 * TaskBaseListActivity, which drives setup and calls the hooks overridden here. This class
 * supplies the layout, an action bar whose search box is active from the start, a non-selectable
 * header and a footer with Cancel and Delete. The selection lives in the adapter's set of deleted
 * task ids. Row taps, Select all and Deselect all change that set, and the footer text, the Delete
 * button's enabled state and the menu items are derived from its size. Delete asks for
 * confirmation, then hands the ids to mHelper and finishes the activity.
 */
package com.htc.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarSearch;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.task.util.ListViewUtil;
import com.htc.task.vm.TaskBaseListActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.NoSuchElementException;

public class DeleteTaskListViewActivity extends TaskBaseListActivity {

	private static final String TAG = "TodoTask DeleteTaskListViewActivity";	
	private HtcFooterButton mCancelBtn;
	private HtcFooterButton mDeleteBtn;
	
	private ActionBarExt mActionBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, which happens in
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		mContentViewResourceId = R.layout.main_deletetasklistview;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest one.
		setIntent(intent);
	}
	
	@Override
	protected void initActionBar() {
        mActionBar = new ActionBarExt( getWindow(), getActionBar() );
        mCustomContainer = mActionBar.getCustomContainer();
        mCustomContainer.setBackUpEnabled( true );
        mCustomContainer.setBackUpOnClickListener(
        		new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Up clears the search text and hides the keyboard before leaving, the
						// same as the Cancel button.
						mSearchEditText.setText( null );
						InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
						imm.hideSoftInputFromWindow( mSearchEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY );
						onBackPressed();
					}
        		} 
        );

        mSearchBar = new ActionBarSearch( this );
        mSearchEditText = mSearchBar.getAutoCompleteTextView();
        mSearchEditText.setHint( R.string.search_hint );
        mSearchEditText.addTextChangedListener( mSearchTextWatcher );
        mSearchEditText.clearFocus();
        mSearchEditText.requestFocus();
        mCustomContainer.addCenterView( mSearchBar );
        // The search box is shown at once, so this screen is always in search mode.
        mInSearchMode = true;

	}

	@Override
	protected void findTaskListView() {
		this.mListTopBorder = 0;
		// Attach the adapter to a ListView
		mListView = (HtcListView) findViewById(R.id.listView);
		mEmptyView = (ViewGroup) findViewById(R.id.deleteemptyView);
		mNoTasksTextView = (TextView) findViewById(R.id.deletenoTasksTextView);
		
		initAdapter(true);
	}
	
	@Override
	protected void initListHeader() {
		mListHeaderItemWrapper = (ViewGroup) View.inflate(
				this,
				R.layout.common_tasklistview_listheader,
				null);
		mListHeaderItem = (ViewGroup) mListHeaderItemWrapper
				.findViewById(R.id.headerItemCore);

		mListHeader = (HtcListItemSeparator) mListHeaderItem
				.findViewById(R.id.list_header);

		if (mListHeader == null)
		{
			throw new NoSuchElementException ("Can't find view in R.layout.htc_list_item_separator");
		}
		// Passing false makes the header row non-selectable, so taps on it do not act as items.
		mListView.addHeaderView(mListHeaderItemWrapper, null, false);
	}
	
	protected void initUI() {
		super.initUI();
		initFooter();
	}
	
	protected void initTaskListView() {
		super.initTaskListView();
		// initial click listener
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Log.d(TAG, String.format("[OnItemClick] pos:%d, id:%d", position,
								id));
						
						// List positions count header rows, so they are shifted to adapter
						// positions. Example: with one header, a tap at position 3 reads adapter
						// item 2.
						position -= mListView.getHeaderViewsCount();
						
						if (view instanceof HtcListItemSeparator) {
							if (Constants._DEBUG)
								Log.d(TAG, "Tap on separator , won't do anything .");
						} else {
							HtcDeleteButton btn = (HtcDeleteButton) view.findViewById(R.id.taskitem_delete);
							Cursor cursor = (Cursor) mAdapter.getItem(position);
							int columnIndex = cursor.getColumnIndex("_id");
							Long taskId = cursor.getLong(columnIndex);
							
							// The button's state still shows the selection before this tap, so a
							// checked row is removed from the set and an unchecked row is added.
							if (btn.isChecked()) {
								mAdapter.delDeletedTaskId(taskId);
							} else {
								mAdapter.addDeletedTaskId(taskId);
							}
	
							refreshFooter();
							// The set change is not visible until the rows are rebound by this
							// notification.
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		ListViewUtil.dumpScrollingLogIfDebug(mListView, "TASK_DELETE_VIEW");
	}

	private void initFooter() {
		HtcFooter footer = (HtcFooter) findViewById(R.id.deleteviewfooter);
		if (footer == null) {
			throw new NoSuchElementException("UI Element not found");
		}

		mCancelBtn = (HtcFooterButton) footer
				.findViewById(R.id.delete_action_cancel);
		mDeleteBtn = (HtcFooterButton) footer
				.findViewById(R.id.delete_action_delete);

		if (mCancelBtn == null || mDeleteBtn == null) {
			throw new NoSuchElementException("UI Element not found");
		}
		
		footer.ReverseLandScapeSequence(true);

		// The footer starts with a count of 0, so Delete is disabled until something is selected.
		refreshFooter(0);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setText(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
				onBackPressed();
			}
		});

		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDeleteTasks();
			}
		});
	}
	
	@Override
	public void refreshTaskList(boolean showLoadingMessage,int dely){
		super.refreshTaskList(showLoadingMessage , dely);
	}

	protected void refreshFooter() {
		int num = mAdapter.getDeletedTaskId().size();
		refreshFooter(num);
	}

	private void refreshFooter(int num) {
		String deleteText = getString(R.string.delete);
		// The count is substituted into the delete label's format. Example: 3 selected ids put 3
		// into the text and enable the button.
		deleteText = String.format(deleteText, num);
		mDeleteBtn.setText(deleteText);

		if (num > 0) {
			mDeleteBtn.setEnabled(true);
		} else {
			mDeleteBtn.setEnabled(false);
		}

	}
	
	@Override
	protected void refreshActionBar(){
		
	}
	
	@Override
	public void onCompleteTasksFinished() {

	}
	
	@Override
	public void onClearCompletedTasksFinished() {

	}
	
	@Override
	public void onDeleteTasksFinished() {
		
	}
	
	@Override
	protected void release() {
		if (Constants._DEBUG) {
			Log.i(TAG, "DeleteTaskListViewActivity.release");
		}

		mCancelBtn = null;
		mDeleteBtn = null;

		if ( mActionBar != null ) {
		    mActionBar = null;
		}

		super.release();
	}
	
	@Override
	protected void afterAddAnimation(){
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.deletetasklistview_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int numOfTasks = mAdapter.getCountOfTask();
		HashSet<Long> deletedTaskId = mAdapter.getDeletedTaskId();
		
		// Select all is enabled only when some task is unselected. Example: 5 tasks with 2
		// selected enable it, while 5 of 5 or 0 tasks disable it.
		if ((numOfTasks > deletedTaskId.size()) && (numOfTasks > 0)) {
			menu.findItem(R.id.menu_select_all).setEnabled(true);
		} else {
			menu.findItem(R.id.menu_select_all).setEnabled(false);
		}
		
		if (deletedTaskId.size() > 0) {
			menu.findItem(R.id.menu_deselect_all).setEnabled(true);
		} else {
			menu.findItem(R.id.menu_deselect_all).setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_select_all:
			mAdapter.setSelectAll(true);
			
			Cursor cursor = mAdapter.getCursor();
			// Walks every cursor row and adds its id. Ids already in the set are ignored, and an
			// empty cursor adds nothing.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int columnIndex = cursor.getColumnIndex("_id");
					Long taskId = cursor.getLong(columnIndex);
					mAdapter.addDeletedTaskId(taskId);
					cursor.moveToNext();
				}
			}
			
			refreshFooter();
			mAdapter.notifyDataSetChanged();
			break;

		case R.id.menu_deselect_all:
			mAdapter.setSelectAll(false);
			// Empties the selection set, so the footer count drops to 0 and Delete is disabled.
			mAdapter.removeAllDeletedTaskId();

			refreshFooter();
			mAdapter.notifyDataSetChanged();
			break;

		default:
			// Items not handled here go to the base activity, and its result is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	public void alertDeleteTasks() {
		HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this);
		db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion happens only on OK. Cancel just closes the dialog.
				deleteTasks();
			}
		});
		db.setNegativeButton(R.string.va_cancel, null);
		db.setTitle(R.string.local_va_delete);
		db.setMessage(R.string.alert_delete_tasks_body);
		db.show();
	}

	public void deleteTasks() {
		
		if (mSearchEditText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		}		
		
		// The delete is started with no delay and the screen finishes straight away, without
		// waiting for it to complete.
		deleteTasksAsync(0);

		finish();
	}
	
	private void deleteTasksAsync(int delayMillis) {
		if(mAdapter != null && mVM != null && mHelper != null){
			HashSet<Long> deleteList = mAdapter.getDeletedTaskId();
			if (deleteList != null && deleteList.size() > 0) {
				// The ids are copied into an array before the set is cleared, so the helper gets a
				// snapshot and the selection is empty afterwards.
				Long[] ids = new Long[deleteList.size()];
				deleteList.toArray(ids);
				deleteList.clear();
				if (ids != null && ids.length > 0) {
					mHelper.deleteTasks(ids, delayMillis);
				}
			}
		}else{
			Log.d(TAG , "adapter, vm, or helper is null during delete tasks");
		}
	}
	
	/**
	 * Reads a field declared on this class by name through reflection. It returns null unless
	 * _SECURITY_DEBUG is set, and also when the lookup or read throws, in which case the stack
	 * trace is printed.
	 */
	public static Object getInstanceField(Object instance, String fieldName) {
		Object ret = null;
		if (Constants._SECURITY_DEBUG) {
			try {
				Field f = DeleteTaskListViewActivity.class.getDeclaredField(fieldName);
				ret = f.get(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	@Override
	public boolean onMenuOpened( int featureId, Menu menu ) {
	    // Clearing focus from the search box when a menu opens keeps the search field from holding
	    // focus behind it.
	    if ( mSearchEditText != null )
	    	mSearchEditText.clearFocus();
	    return super.onMenuOpened( featureId, menu );
	}

	 @Override
	    protected void setupActionBarBackground() {
			// Applies the themed action bar background for the current orientation to the action
			// bar created in initActionBar.
			setupActionBarForTheme(mActionBar, getResources().getConfiguration().orientation);
	    }
}
