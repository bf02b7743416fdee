/*
 * Shows all task lists and returns the tapped one to the caller as an activity result, and lets
 * the user create a new list. A row tap reads AccountId and _id from the adapter's cursor, and
 * select() puts them as extras with RESULT_OK; leaving any other way keeps the RESULT_CANCELED set
 * in onCreate. The add button runs two dialogs in turn, pick an account and then type a name,
 * filling a shared AsyncCreateList.Info that is cloned into an AsyncCreateList task. That task
 * checks for a non-deleted list of the same name in the account, inserts one otherwise, and on the
 * UI thread either shows the duplicate-name dialog or refreshes the adapter's cursor. Both async
 * tasks hold the activity weakly, so they do nothing once it is gone.
 */
package com.htc.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.adapter.AllListCursorAdapter;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.TaskList;
import com.htc.task.util.GoToTopUtil;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.ref.WeakReference;

public class TaskAllListViewActivity extends HtcStyleActivity {

    private static final String TAG = "TodoTask";

    private static final boolean _DEBUG = Constants._DEBUG;
    

    HtcListView mListView;
    AllListCursorAdapter mListAdapter;
    
    
    /**
     * Created on the first add tap and reused afterwards; the account dialog writes the account
     * fields before the name dialog reads mAccountName and adds the list name.
     */
    AsyncCreateList.Info mCreateListInfo = null;
    View mHeaderView = null;
    ActionBarExt mHeaderBar = null;
    ActionBarContainer mHeaderBarContainer = null;
    ActionBarItemView mAddListImageItem = null;
    ActionBarText mHeaderBarText = null;

    /**
     * Turned on in onResume and off in onPause, so the go-to-top behaviour only applies while the
     * screen is in front.
     */
    private GoToTopUtil mGoToTopUtil;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);

        // Default result, so back, up or a failed start report cancellation; only select()
        // replaces it.
        setResult(RESULT_CANCELED);
        try {
        	initUI();
        } catch (Exception e) {
		    MyLog.logException(e);
			Log.e(TAG, "fail to create activity");
			finish();
        }
        
        mGoToTopUtil = new GoToTopUtil(mListView);
    }

    @Override
    protected void onPause() {
    	mGoToTopUtil.disableGoToTop(this);
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	mGoToTopUtil.enableGoToTop(this);
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListAdapter.release();
        mListAdapter = null;
        
        mCreateListInfo = null;
        mAddBtnClickListener = null;

        mListView.setOnItemClickListener(null);
        mHeaderView = null;
        mListView = null;
    
        mHeaderBar = null;
        mHeaderBarContainer = null;
        mAddListImageItem = null;
        mHeaderBarText = null;
        
        if(mGoToTopUtil != null){
        	mGoToTopUtil.release(this);
        	mGoToTopUtil = null;
        }
    }

    private void initUI() {
        // 1. init HeaderBar
        initHeaderBar();

        // 2. init listView
        initListView();
    }
    
    protected void initHeaderBar() {
    	mHeaderBar = new ActionBarExt(this, getActionBar());
        mHeaderBarContainer = mHeaderBar.getCustomContainer();
        mHeaderBarContainer.setBackUpEnabled(true);
        mHeaderBarContainer.setBackUpOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

        mHeaderBarText = new ActionBarText(this);
        mHeaderBarText.setPrimaryText(R.string.tasklistview_menu_manage_list);
        mHeaderBarText.setPrimaryVisibility(View.VISIBLE);
        mHeaderBarText.setSecondaryText(R.string.local_nn_all_accounts);
        mHeaderBarText.setSecondaryVisibility(View.GONE);
        mHeaderBarContainer.addCenterView(mHeaderBarText);
        
        mAddListImageItem = new ActionBarItemView(this);
        mAddListImageItem.setIcon(R.drawable.icon_btn_add_dark);
        // mAddBtnClickListener is a field initializer and so already set when the activity is
        // constructed, before onCreate reaches this line.
        mAddListImageItem.setOnClickListener(mAddBtnClickListener);
        mAddListImageItem.setContentDescription(getString(R.string.talkback_create_list));
        mAddListImageItem.setTitle(getString(R.string.talkback_create_list));
        mHeaderBarContainer.addRightView(mAddListImageItem);
    }

    private void initListView() {
    	mListView = (HtcListView) findViewById(R.id.listView);
        mListView.setCacheColorHint(0);
        // Starts without a cursor; AsyncCreateList later calls updateCursor on this adapter after
        // a successful insert.
        mListAdapter = new AllListCursorAdapter(this, null, true, null, this);
        mListView.setAdapter(mListAdapter);
        mListView.setDividerController(mListAdapter.getIDividerController());
        
        Resources r =  getResources();
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        int widthPx = outSize.x;
		
        mListView.setOnItemClickListener(mTaskItemClicked);
        // dump the lists structure when debugging
        ListViewUtil.dumpScrollingLogIfDebug(mListView, "ALL_LISTS_VIEW");
    }

    public AllListCursorAdapter getListCursorAdapter() {
        return mListAdapter;
    }
    
    AdapterView.OnItemClickListener mTaskItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.d(TAG, String.format("[OnItemClick] pos:%d, id:%d", position, id));

            // must not click on empty item
            if (position < 0 || id < 0) {
                return;
            }

            AllListCursorAdapter adapter = getListCursorAdapter();
            int columnIndex = -1;
            // The row gives the owning account's AccountId and the list's own _id, boxed to match
            // select's nullable parameters.
            Cursor cursor = (Cursor)adapter.getItem(position);
            columnIndex = cursor.getColumnIndex("AccountId");
            Long accountID = new Long(cursor.getLong(columnIndex));
            columnIndex = cursor.getColumnIndex("_id");
            Long listID = new Long(cursor.getLong(columnIndex));
            select(accountID, listID);
        }
    };

    /**
     * Fill result for parent caller
     */
    public void select(Long accountID, Long listID) {
        try {
            Intent intent = new Intent();
            // Each extra is added only for a non-null id; from a row tap both are always present.
            if (accountID != null) {
                intent.putExtra("com.htc.task.TASK_ACCOUNT_ID", accountID);
            }
            if (listID != null) {
                intent.putExtra("com.htc.task.TASK_TASKLIST_ID", listID);
            }
            // The result is set before finish so the caller receives RESULT_OK with these extras.
            setResult(RESULT_OK, intent);
            finish();

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }
    
    View.OnClickListener mAddBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Later creates reuse the same Info, so values from an earlier create stay until the
        	// dialogs overwrite them.
        	if (mCreateListInfo == null) {
        		mCreateListInfo = new AsyncCreateList.Info();
        	}
            showPickAccountDialog();
        }
    };
    
    void showPickAccountDialog() {
    	// The cursor is owned by the adapter below and released through it when the dialog is
    	// dismissed.
    	final Cursor cur = QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor(this, false);
    	final AccountAdapter adapter = new AccountAdapter(this, cur, false); 	
    	adapter.setShowCount(false);
    	adapter.setCheckListCap(true);
    	
    	HtcAlertDialog.Builder pickAccountDialog = new HtcAlertDialog.Builder(this);
    	pickAccountDialog.setTitle(R.string.taskalllistview_db_title);    	
    	pickAccountDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position; the account _id is read through the alias
                // Query.getAliasName builds for Account._id, since the cursor names that column by
                // its alias rather than plain _id.
                Cursor cursor = (Cursor)adapter.getItem(which);
                int idx = cursor.getColumnIndex("accountName");
                mCreateListInfo.mAccountName = cursor.getString(idx);
                String alias = Query.getAliasName("Account", "_id");
                idx = cursor.getColumnIndex(alias);
                mCreateListInfo.mAccountId = cursor.getLong(idx);
                
                // The values are already copied into mCreateListInfo, so dismissing afterwards,
                // which releases the adapter and its cursor, does not affect the name dialog.
                showCreateListDialog();
                dialog.dismiss();
            }
        });
    	pickAccountDialog.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	HtcAlertDialog dialog = pickAccountDialog.show();
    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs on every way the dialog closes, pick, cancel or back, so the adapter is
				// released on each path.
				adapter.release();
			}
		});
    }
    
    void showCreateListDialog() {
    	HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this);
		db.setTitle(R.string.taskalllistview_db_title);
		View v = getLayoutInflater().inflate(R.layout.common_dialog_new_list, null);
		TextView textView = (TextView)v.findViewById(R.id.taskalllistview_db_body);
		String bodyString = getString(R.string.taskalllistview_db_body);
        // The body format string takes the picked account name as its argument.
        bodyString = String.format(bodyString, mCreateListInfo.mAccountName);
		textView.setText(bodyString);
		
		final HtcAutoCompleteTextView editText = (HtcAutoCompleteTextView)v.findViewById(R.id.editText1);
		// ORing the flag keeps the layout's input type and adds sentence capitalization.
		int inputType = editText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		editText.setInputType(inputType);
		editText.setSingleLine(true);
		
		db.setView(v);
		db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Surrounding spaces are trimmed, so "  Groceries " becomes "Groceries"; an empty
				// or blank name just closes the dialog without creating anything.
				String listName = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(listName)) {
					mCreateListInfo.mListName = listName;
					mCreateListInfo.mAdd = true;
					mCreateListInfo.mIsDirty = true;
					AsyncCreateList aCL = new AsyncCreateList(TaskAllListViewActivity.this);
					// A clone is passed so the background task works on a snapshot; a later add
					// tap that rewrites mCreateListInfo cannot change an insert already running.
					aCL.execute(mCreateListInfo.clone());
				}
				dialog.dismiss();
			}
		});
		db.setNegativeButton(R.string.va_cancel, null);
		db.show();	    
	}
	
    /**
     * Static so either async task can call it with the activity it holds; a null activity shows
     * nothing. The add flag picks the title, and the body is the duplicate-name text formatted
     * with the list name.
     */
    public static void showSaveListFailDialog(Activity activity, String listName, boolean add) {
		if (activity == null) {
			return;
		}
		
		HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(activity);
		if (add) {
			db.setTitle(R.string.taskalllistview_db_hint);
		} else {
			db.setTitle(R.string.alert_renamelist_title);
		}
		String bodyString = activity.getResources().getString(R.string.alert_newlist_dup_body);
		bodyString = String.format(bodyString, listName);
		db.setMessage(bodyString);
		db.setPositiveButton(R.string.va_ok, null);
		db.show();
	}
    
    /**
     * Renames list mListId to mNewListName on a background thread unless another non-deleted list
     * in the same account already has that name, in which case the result is flagged and
     * onPostExecute shows the rename failure dialog.
     */
    private static class AsyncRenameList extends AsyncTask<AsyncRenameList.Info, Void, AsyncTaskResult> {
    	private WeakReference<Activity> mActivity = null;
    	
    	public AsyncRenameList(Activity activity) {
    		mActivity = new WeakReference<Activity>(activity);
    	}

		@Override
		protected AsyncTaskResult doInBackground(Info... params) {
			AsyncTaskResult r = new AsyncTaskResult();
			Info info = params[0];
			if (info == null) {
				return r;
			}
			// The name is copied before any lookup so the failure dialog can show it whatever
			// happens next.
			r.mListName = info.mNewListName;
			
			Activity activity = mActivity.get();
			if (activity == null) {
				return r;
			}
			Context context = activity.getApplicationContext();
			if (context == null) {
				return r;
			}
						
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
			Query query = TaskList.all(context);
			query.filter("_id", "=", info.mListId);
			TaskList taskList = QueryHelper.fetchOne(context, query, TaskList.class, db);
			if (taskList == null) {
				return r;
			}
			
			// A name equal to the current one, compared case-sensitively, skips the duplicate
			// check and the write and reports success.
			if (!info.mNewListName.equals(taskList.mListName)) {
				query = TaskList.all(context);
				query.filter("ListName", "=", info.mNewListName);
				query.filter("AccountId", "=", taskList.mAccountId);
				// Deleted lists are ignored, so their names can be reused.
				query.filter("IsDeleted", "=", 0);
				TaskList list = QueryHelper.fetchOne(context, query, TaskList.class, db);
				if (list != null) {
					r.mIsAsyncTaskFail = true;
				} else {
					try {
						taskList.mListName = info.mNewListName;
						taskList.mIsDirty = true;
						taskList.put();
					} catch (ORMException e) {
						if (Constants._SECURITY_DEBUG) Log.e(TAG, String.format("Error to rename list to %s", info.mNewListName));
						e.printStackTrace();
					}
				}
			}
			return r;
		}

		@Override
	    protected void onPostExecute(AsyncTaskResult result) {
			// Nothing is shown on success or a null result; this task does not refresh any
			// adapter.
			if (result == null || !result.mIsAsyncTaskFail) {
				return;
			}
			
			Activity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			
			showSaveListFailDialog(activity, result.mListName, false);
		}
    	
    	private static class Info {
    		public long mListId = 0L;
    		public String mNewListName = null;    		
    	}
    }
    
    /**
     * Inserts a new list for an account on a background thread, refusing a name that a non-deleted
     * list of that account already uses, then reports back on the UI thread.
     */
    private static class AsyncCreateList extends AsyncTask<AsyncCreateList.Info, Void, AsyncTaskResult> {
    	private WeakReference<TaskAllListViewActivity> mActivity = null;
    	public AsyncCreateList(TaskAllListViewActivity activity) {
    		mActivity = new WeakReference<TaskAllListViewActivity>(activity);
    	}

		@Override
		protected AsyncTaskResult doInBackground(Info... params) {
			AsyncTaskResult r = new AsyncTaskResult();
			Info info = params[0];
			if (info == null) {
				return r;
			}
			r.mListName = info.mListName;			
			
			TaskAllListViewActivity activity = mActivity.get();
			if (activity == null) {
				return r;
			}
			Context context = activity.getApplicationContext();
			if (context == null) {
				return r;
			}
			
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
			Query query = TaskList.all(context);
			// The duplicate check is scoped to the chosen account and to lists not marked deleted,
			// so two accounts may each hold a list of the same name.
			query.filter("AccountId", "=", info.mAccountId);
			query.filter("ListName", "=", info.mListName);
			query.filter("IsDeleted", "=", 0);
			TaskList taskList = QueryHelper.fetchOne(context, query, TaskList.class, db);
			if (taskList != null) {
				r.mIsAsyncTaskFail = true;
			} else {
				try {
					taskList = new TaskList(context);
					taskList.mAccountId = info.mAccountId;
					taskList.mListName = info.mListName;
					// Both flags come from Info, and the name dialog sets each to true before
					// starting the task.
					taskList.mAdd = info.mAdd; 
					taskList.mIsDirty = info.mIsDirty;
					taskList.put();	
				} catch (ORMException e) {
					// A failed insert is only logged; the result stays unflagged, so onPostExecute
					// still refreshes the cursor.
					if (Constants._SECURITY_DEBUG) Log.e(TAG, String.format("Error to create list %s for account %d", info.mListName, info.mAccountId));
					e.printStackTrace();
				}
			}
			return r;
		}

		@Override
	    protected void onPostExecute(AsyncTaskResult result) {
			if (result == null) {
				return;
			}
			
			if (result.mIsAsyncTaskFail) {
				// The activity is fetched again on the UI thread because it may have been
				// destroyed while the query ran.
				TaskAllListViewActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				
				showSaveListFailDialog(activity, result.mListName, true);				
			} else {
				TaskAllListViewActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				
				// Reloads the adapter's cursor so the new list shows up in this screen.
				activity.getListCursorAdapter().updateCursor();
			}
		}
    	
    	private static class Info implements Cloneable {
    		public long mAccountId = 0L;
    		public String mAccountName = null;
    		public String mListName = null;
    		public boolean mAdd = false;
    		public boolean mIsDirty = false;
    		/**
    		 * Copies each field into a new Info instead of calling super.clone; every field is a
    		 * primitive or a String, so the copy shares nothing that can change.
    		 */
    		public Info clone() {
				Info info = new Info();
				info.mAccountId = this.mAccountId;
				info.mAccountName = this.mAccountName;
				info.mListName = this.mListName;
				info.mAdd = this.mAdd;
				info.mIsDirty = this.mIsDirty;
				return info;
			}
    	}
    }
    
    /**
     * Shared by both tasks; mIsAsyncTaskFail is set only when the name is already taken, and
     * mListName carries the name for the failure dialog.
     */
    private static class AsyncTaskResult {
    	public boolean mIsAsyncTaskFail = false;
    	public String mListName = null;
    }

	@Override
	protected void setupActionBarBackground() 
	{
		setupActionBarForTheme(mHeaderBar,getResources().getConfiguration().orientation);	
	}
}
