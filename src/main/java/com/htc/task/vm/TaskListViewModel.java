/*
 * Holds the query state for a task list screen: the selected account and list, search keyword,
 * sort order, filter group and mask, place filter and completed mode. Most of this state is read
 * and written directly as fields of a TaskQueryUtil, and registered DataSetObservers are told
 * through notifyChanged() when the list should be requeried. Settings are restored from a
 * SharedPreferences file by initVMFromPreference and written back by the save methods. Place and
 * attendee queries also refresh the static TaskQueryUtil.FILTER_MAP entries for their filter
 * groups. Sync runs as a queue: requestSync fills it, and each requestSyncNextItem call starts one
 * account's RequestSyncTask.
 */
package com.htc.task.vm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.orm.GroupEnumerator;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.shared.task.vm.TaskQueryUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.Setting;
import com.htc.task.asynctask.ApplyCompleteTask;
import com.htc.task.asynctask.OnSyncChangedListener;
import com.htc.task.asynctask.RequestSyncTask;
import com.htc.task.backup.BackupRestoreTask;
import com.htc.task.dm.Account;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TaskSource;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.StorageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Being a DataSetObservable lets list views register as observers and requery on notifyChanged().
 * The constructor also forwards TaskQueryUtil's own condition-change callback to notifyChanged(),
 * so changes made through either object reach the same observers.
 */
public class TaskListViewModel extends DataSetObservable {

	private static final boolean _DEBUG = Constants._DEBUG;
	static final String TAG = "TaskListViewModel";

	/**
	 * These sort indexes are compared with TaskQueryUtil.mOrderIdx. setPlaceFilter switches the
	 * sort to the ascending one when a place filter is applied and neither location order is
	 * already active.
	 */
	public static final int ORDERBY_LOCATIONASC = 6;
	public static final int ORDERBY_LOCATIONDESC = 7;
	
	public static String mFilterOptionName = null;
	
	Context mContext;
	/**
	 * Null means no account is selected. requestSync then queues every account, and task creation
	 * falls back to the default account.
	 */
	Account mCurAccount;
	private boolean mHasGoogleMap = false;
	/**
	 * Starts at 0 and is the grouping used by the no-argument getGroupEnumerator().
	 */
	int mGroupBy = 0;
	TaskList mCurTaskList;
	ArrayList<Integer> mDelItemList;
	
	/**
	 * Most query conditions live as fields of this helper, and this class assigns them directly.
	 * It is set to null by release().
	 */
	protected TaskQueryUtil mTaskQueryUtil;

	OnSyncChangedListener mInternalListener = new OnSyncChangedListener() {
                @Override
                public void OnStatusChanged(AsyncTask.Status statusCode) {
                    if (mListener != null) {
                        mListener.OnStatusChanged(statusCode);
                    }
                    if (statusCode == AsyncTask.Status.FINISHED) {
                        mReqSyncTask = null;
                    }
                }
            };
	
	OnSyncChangedListener mListener = null;

	/**
	 * The position in this array is the option index shown to the user: 0 is import and 1 is
	 * export, which matches the which == 0 check in popDialog.
	 */
	static int[] IMPORT_EXPORT_RES_MAP = new int[] {
		R.string.pop_up_import,
        R.string.pop_up_export
	};
	
	/**
	 * Same import/export order as above, with labels that name device storage.
	 * getImportExportOptions picks this array when the device has phone storage and no removable
	 * slot.
	 */
	static int[] IMPORT_EXPORT_RES_MAP_PHONE_STORAGE = new int[] {
		R.string.pop_up_import_phone,
        R.string.pop_up_export_phone
	};
	
	/**
	 * Lazily built by getImportExportOptions and then reused on later calls.
	 */
	String[] mImportExportOptions = null;

	String mOrderBy = "DueDate";
	String mOrderDirection = "ASC";

	/**
	 * The task currently doing sync work, either a RequestSyncTask or a caller-supplied
	 * ApplyCompleteTask. requestSync refuses to start a new run while this task is RUNNING and not
	 * cancelled.
	 */
	AsyncTask<?, ?, ?> mReqSyncTask = null;

	/**
	 * Accounts still waiting to sync. requestSyncNextItem removes entries from the front, and
	 * requestSync and cancelSync clear the whole list.
	 */
	ArrayList<SyncAccountItem> mResidualReqSyncItems = new ArrayList<SyncAccountItem>(1);

	public TaskListViewModel(Context c) {
		mContext = c;
		mTaskQueryUtil = new TaskQueryUtil(c);
		mHasGoogleMap = Constants.hasGoogleMap(mContext);
		// The completed flag is set before the change listener below is installed. If it changes
		// here, only notifyChanged() of this object runs, and no observers can be registered yet
		// during construction.
		setShowCompleted(false);
		mTaskQueryUtil.setQueryConditionChangeListener(new TaskQueryUtil.QueryConditionChangeListener() {
			
			@Override
			public void onQueryConditionChange() {
				notifyChanged();
			}
		});
	}

	public static HashMap<Integer, String[]> getOrderByMap(Context ctx) {
		return TaskQueryUtil.getOrderByMap(ctx);
	}

	/**
	 * Returns true only when the stored keyword really changes. The first clause treats null and
	 * "" as equal, so a null stored keyword with "" passed leaves things unchanged and returns
	 * false. With "a" stored, passing "a" also returns false, while passing null stores null and
	 * returns true. Observers are not notified, so the caller must requery on a true result.
	 */
	public boolean setSearchKeyword(String keyword) {
		boolean result = false;
		if ((TextUtils.isEmpty(mTaskQueryUtil.mTextSearchKeyword) && TextUtils.isEmpty(keyword)) == false
				&& (mTaskQueryUtil.mTextSearchKeyword == null || mTaskQueryUtil.mTextSearchKeyword.equals(keyword) == false)) {
			mTaskQueryUtil.mTextSearchKeyword = keyword;
			result = true;
		}
		return result;
	}

	public String getSearchKeyword() {
		return mTaskQueryUtil.mTextSearchKeyword;
	}

	public void setOnSyncChangedListener(OnSyncChangedListener l) {
		mListener = l;
	}

	public TaskQueryUtil getTaskQueryUtil() {
		return mTaskQueryUtil;
	}

	/**
	 * Loads the Account row by id, then relies on setAccount to decide whether anything changed
	 * and to notify.
	 */
	public void setAccountId(long id) {
		final SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getReadableDatabase();
		Account account = QueryHelper.fromId(mContext, Account.class, id, db);
		setAccount(account);

	}

	public void setAccount(Account account) {

		// The change is applied when either side is null or the ids differ. Passing null while
		// nothing is selected still reassigns and notifies. A different Account object with the
		// same id is ignored, so the old instance and its fields are kept.
		if (mCurAccount == null || account == null || mCurAccount.mId.equals(account.mId) == false) {
			mCurAccount = account;
			if (account != null) {
				mTaskQueryUtil.setAccountId(account.mId);
			}
			else{
				mTaskQueryUtil.setAccountId(null);
			}
			notifyChanged();
		}
	}

	public Account getAccount() {
		return mCurAccount;
	}

	public TaskList getCurTaskList() {
		return mCurTaskList;
	}

	/**
	 * Looks the list up by id and delegates to the object overload, which skips the update when
	 * the id is unchanged.
	 */
	public void setCurTaskList(long taskListId) {
		final SQLiteDatabase db = DatabaseHelper.getReadableDB(mContext);
		TaskList taskList = QueryHelper.fromId(mContext, TaskList.class, taskListId, db);
		setCurTaskList(taskList);
	}

	public void setCurTaskList(TaskList list) {
		// Same rule as setAccount: an update happens on any null or a differing id, and the list
		// id filter in TaskQueryUtil follows the selection.
		if (mCurTaskList == null || list == null || mCurTaskList.mId.equals(list.mId) == false) {
			mCurTaskList = list;
			if (list != null) {
				mTaskQueryUtil.setListId(list.mId);
			}
			else{
				mTaskQueryUtil.setListId(null);
			}
			notifyChanged();
		}
	}

	/**
	 * Unlike setCurTaskList, this reloads the row even when the id is unchanged, so edited list
	 * fields such as the name are picked up. If the row no longer exists, the list filter is
	 * cleared. Observers are notified in every case, even with no list selected.
	 */
	public void forceResetCurTaskList() {
		if (mCurTaskList != null) {
			mCurTaskList = QueryHelper.fromId(mContext, TaskList.class, mCurTaskList.mId);
			if(mCurTaskList != null){
				mTaskQueryUtil.setListId(mCurTaskList.mId);
			}
			else{
				mTaskQueryUtil.setListId(null);
			}
		}
		notifyChanged();
	}

	/**
	 * Restore order matters. The account is restored before its list, and the list only when a
	 * positive account id was saved. A saved -1, which saveAccountListSetting writes when nothing
	 * is selected, clears both.
	 */
	public void initVMFromPreference(Context ctx) {

		SharedPreferences sp = ctx.getSharedPreferences("com.htc.task_preferences", 0);

		final String keyLatestAccountId = ctx.getResources().getString(R.string.key_last_account_id);
		if (sp.contains(keyLatestAccountId)) {
			long accId = sp.getLong(keyLatestAccountId, -1);
			if (accId > 0) {
				setAccountId(accId);
				final String keyLatestListId = ctx.getResources().getString(R.string.key_last_list_id);
				if (sp.contains(keyLatestListId)) {
					long taskListId = sp.getLong(keyLatestListId, -1);
					if (taskListId != -1) {
						setCurTaskList(taskListId);
					}
				}
			}
			else {
				setAccount(null);
				setCurTaskList(null);
			}
		}

		// TaskQueryUtil restores its own saved conditions between the account/list and filter
		// steps.
		mTaskQueryUtil.initVMFromPreference(ctx);

		final String keyShowCompleteMode = ctx.getResources().getString(R.string.key_show_complete_mode);
		if (sp.contains(keyShowCompleteMode)) {
			boolean completeMode = sp.getBoolean(keyShowCompleteMode, false);
			setShowCompleted(completeMode);
		}

		// Get the Filter Group
		final String keyLatestFilterGroupId = ctx.getResources().getString(R.string.key_last_filtergroup_id);
		// The group is applied before the mask because setFilter persists both values through
		// saveFilterSetting. Setting the group first means the restored group, not an older one,
		// is written back.
		if (sp.contains(keyLatestFilterGroupId)) {
			int filterId = sp.getInt(keyLatestFilterGroupId, 0);
			if(filterId != -1){
				setFilterGroup(filterId);
			}
		}

		// Get the Filter Option
		final String keyLatestFilterId = ctx.getResources().getString(R.string.key_last_filter_id);
		if (sp.contains(keyLatestFilterId)) {
			// setFilter notifies observers and re-saves the filter preferences even though the
			// value was just read from them.
			int filterId = sp.getInt(keyLatestFilterId, -1);
			setFilter(filterId);
		}
	}

	/**
	 * Removable storage, or no phone storage, selects the generic labels. Otherwise the
	 * phone-storage labels are used. The result is cached in mImportExportOptions, so a storage
	 * change after the first call is not reflected.
	 */
	public String[] getImportExportOptions() {
		if (mImportExportOptions == null) {
		    // load option string only once
			Resources res = mContext.getResources();
			String[] sortby = null;
			try {
				if(StorageHelper.hasRemovableStorageSlot(mContext) || !StorageHelper.hasPhoneStorage(mContext) ){
					sortby = new String[IMPORT_EXPORT_RES_MAP.length];
					int idx = 0;
					for (int resId : IMPORT_EXPORT_RES_MAP) {
						sortby[idx++] = res.getString(resId);
					}
				}
				else{
					sortby = new String[IMPORT_EXPORT_RES_MAP_PHONE_STORAGE.length];
					int idx = 0;
					for (int resId : IMPORT_EXPORT_RES_MAP_PHONE_STORAGE) {
						sortby[idx++] = res.getString(resId);
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}		
			mImportExportOptions = sortby;
		}
		return mImportExportOptions;
	}

	/**
	 * which 0 shows the import confirmation and any other value shows the export one. Both dialogs
	 * format the backup file path into their message. OK runs BackupRestoreTask restore or backup,
	 * and Cancel only dismisses.
	 */
	public void popDialog(int which) {
		if (which == 0) {
			final HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(mContext);
			builder.setTitle(R.string.alert_eas_import_title);
			builder.setMessage(String.format(mContext.getResources()
			        .getString(R.string.alert_eas_import_body), "HTC Tasks Backup/Backup.xml"));
			builder.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				    BackupRestoreTask brt = new BackupRestoreTask(mContext);
			        brt.restoreData();
				}
			});
			builder.setNegativeButton(R.string.va_cancel,null);
			HtcAlertDialog alert = builder.create();
			alert.show();
		} else {
			final HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(mContext);
			builder.setTitle(R.string.alert_eas_export_title);
			builder.setMessage(String.format(mContext.getResources()
                    .getString(R.string.alert_eas_export_body), "HTC Tasks Backup/Backup.xml"));
			builder.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				    BackupRestoreTask brt = new BackupRestoreTask(mContext);
	                brt.backupData();			    
				}
			});
			builder.setNegativeButton(R.string.va_cancel,null);
			HtcAlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * The new sort index is persisted right away rather than waiting for a later save call.
	 */
	public void setOrderBy(int which) {
		mTaskQueryUtil.setOrderBy(which);
		mTaskQueryUtil.saveOrderBySetting();
	}

	public String[] getOrderByOptionsBasedOnAccount() {

		Resources res = mContext.getResources();
		String[] sortby = null;
		int[] orderByResMap = null;
		if (mHasGoogleMap) {
			// Location sort options are offered only when maps are available and either no account
			// is selected or the account id is 1, which deleteTask treats as the local account.
			// Any other account gets the list without location options.
			if (getAccount() == null || (getAccount() != null && getAccount().mId.longValue() == 1L)) {
				orderByResMap = TaskQueryUtil.ORDERBY_RES_MAP_WITH_LOCATION;
			} else {
				orderByResMap = TaskQueryUtil.ORDERBY_RES_MAP_WITHOUT_LOCATION;
			}
		} else {
			orderByResMap = TaskQueryUtil.ORDERBY_RES_MAP_WITHOUT_LOCATION;
		}

		sortby = new String[orderByResMap.length];
		int idx = 0;
		for (int resId : orderByResMap) {
			sortby[idx++] = res.getString(resId);
		}

		return sortby;
	}

	public int getOrderByIndex() {
		return mTaskQueryUtil.mOrderIdx;
	}

	public int getOrderOption() {
		// Returns the string resource id of the active sort, found by indexing mOrderByResMap with
		// the current mOrderIdx.
		return mTaskQueryUtil.mOrderByResMap[mTaskQueryUtil.mOrderIdx];
	}
	
    public void clearFilterOptions(){
        mTaskQueryUtil.clearFilterOptions();
    }

	/**
	 * The result is stored in TaskQueryUtil.mFilterOptions as well as returned. Location and
	 * people query the database and refresh FILTER_MAP as a side effect. Priority and due turn the
	 * resource ids held in FILTER_MAP into labels. Any other group clears the options to null.
	 */
	public String[] getFilterOptions(int FilterGroup) {
		Resources res = mContext.getResources();
		int size;
		String[] filters;
		
		switch (FilterGroup) {
			case R.string.local_nn_location: {
				// Place Id with POI name
				mTaskQueryUtil.mFilterOptions = queryPlaceOption();
				break;
			}
			case R.string.local_nn_people: {
				// Get some options from attendee table
				mTaskQueryUtil.mFilterOptions = queryAttendeeOption();
				break;
			}
			case R.string.filter_priority: {
				ArrayList<Integer> priority = TaskQueryUtil.FILTER_MAP.get(R.string.filter_priority);
				size = priority.size();
				if (_DEBUG)
					Log.d(TAG, "priority filter size " + size);
				filters = new String[size];
				for (int i = 0; i < size; i = i + 1) {
					filters[i] = res.getString(priority.get(i));
					if (_DEBUG)
						Log.d(TAG, "option " + filters[i]);
				}
				mTaskQueryUtil.mFilterOptions = filters;
				break;
			}
			case R.string.filter_due: {
				ArrayList<Integer> due = TaskQueryUtil.FILTER_MAP.get(R.string.filter_due);
				size = due.size();
				if (_DEBUG)
					Log.d(TAG, "due filter size " + size);
				filters = new String[size];
				for (int i = 0; i < size; i = i + 1) {
					filters[i] = res.getString(due.get(i));
					if (_DEBUG)
						Log.d(TAG, "option " + filters[i]);
				}
				mTaskQueryUtil.mFilterOptions = filters;
				break;
			}
			default: {
				mTaskQueryUtil.mFilterOptions = null;
				break;
			}
		}

		return mTaskQueryUtil.mFilterOptions;
	}

	/**
	 * Only the location and people groups produce a cursor, and it is returned open, so the caller
	 * must close it. Any other group returns null.
	 */
	public Cursor getFilterCursor(int FilterGroup) {
		Resources res = mContext.getResources();
		Cursor result = null;
		switch (FilterGroup) {
			case R.string.local_nn_location: {
				result = queryPlaceCursor();
				break;
			}
			case R.string.local_nn_people: {
				result = queryAttendeeCursor();
				break;
			}
			default: {
				break;
			}
		}

		return result;
	}

	/**
	 * Collects the non-empty POI names from the place cursor and closes it. The array is sized to
	 * the row count, so skipped empty names leave null slots at the end: rows "A", "", "B" give
	 * ["A", "B", null]. No names at all gives null.
	 */
	private String[] queryPlaceOption() {
		Cursor cursor = queryPlaceCursor();
		String[] options = null;
		int index = 0;
		int ptr = 0;

		if (cursor != null) {
			try {
				options = new String[cursor.getCount()];
				cursor.moveToFirst();
				index = cursor.getColumnIndexOrThrow("POI");
				while (!cursor.isAfterLast()) {
					String str = cursor.getString(index);
					if (str.equals("") == false) {
						options[ptr] = str;
						ptr++;
					}
					cursor.moveToNext();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

		}

		if (ptr == 0) {
			options = null;
		}
		return options;
	}

	/**
	 * Same pattern as queryPlaceOption, applied to attendee names. Empty names are skipped and
	 * trailing slots stay null, and the method returns null when no name was kept.
	 */
	private String[] queryAttendeeOption() {
		Cursor cursor = queryAttendeeCursor();
		String[] options = null;
		int index = 0;
		int ptr = 0;

		if (cursor != null) {
			try {
				options = new String[cursor.getCount()];
				cursor.moveToFirst();
				index = cursor.getColumnIndexOrThrow("attendeeName");
				while (!cursor.isAfterLast()) {
					String str = cursor.getString(index);
					if (str.equals("") == false) {
						options[ptr] = str;
						ptr++;
					}
					cursor.moveToNext();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

		}

		if (ptr == 0) {
			options = null;
		}
		return options;
	}

	// Get cursor from place table
	private Cursor queryPlaceCursor() {
		Resources res = mContext.getResources();

		ArrayList<Long> items = null;
		// The first query reads the PlaceId of every non-deleted task that has a place. Those ids
		// are deduplicated in a HashSet, which drops the POI ordering, and this cursor is closed.
		// The second query fetches the Place rows with those ids, and that cursor is returned open
		// to the caller. When the first query finds no rows, null is returned and FILTER_MAP is
		// left untouched.
		Query filter = TodoTask.all(mContext);
		filter.select("PlaceId");
		filter.filter("PlaceId", "IS NOT", "NULL");
		filter.filter("IsDeleted", "<>", 1);
		filter.orderBy("PlacePOI", "ASC");
		Cursor cursor = null;
		try {
			cursor = filter.fetch();

			if (cursor != null && cursor.getCount() > 0) {

				HashSet<String> placeId = new HashSet<String>(cursor.getCount());
				int index = 0;
				int ptr = 0;
				cursor.moveToFirst();
				index = cursor.getColumnIndex("PlaceId");
				while (!cursor.isAfterLast()) {
					placeId.add(cursor.getString(index));
					cursor.moveToNext();
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}

				Iterator<String> iter = placeId.iterator();
				String[] placeIdGroup = null;
				int count = placeId.size();
				if (count > 0) {
					placeIdGroup = new String[count];
				}

				// The array was sized to the set's size, so the loop copies each distinct place id
				// once.
				while ((iter != null) && (iter.hasNext()) && (placeIdGroup.length > ptr)) {
					placeIdGroup[ptr] = iter.next();
					if (_DEBUG)
						Log.d(TAG, "placeId " + placeIdGroup[ptr]);
					ptr++;
				}

				filter = Place.all(mContext);
				filter.filter("_id", "IN", placeIdGroup);
				cursor = filter.fetch();

				if (cursor != null && cursor.getCount() > 0) {
					ptr = 0;
					count = cursor.getCount();
					items = new ArrayList<Long>(count);
					int columnIdx = cursor.getColumnIndexOrThrow("_id");
					for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
						items.add(cursor.getLong(columnIdx));
						ptr++;
					}
				}
			}
			else{
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the open cursor is closed and null is returned. items may still be
			// null and is then stored in FILTER_MAP only if no location entry existed.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		
		// An existing location entry is replaced only when both lists are present and the number
		// of place ids differs. With no entry yet, items is stored as it is.
		if (TaskQueryUtil.FILTER_MAP.containsKey(R.string.local_nn_location)) {
			ArrayList<Long> current = TaskQueryUtil.FILTER_MAP.get(R.string.local_nn_location);
			if (current != null && items != null) {
				if(current.size() != items.size()){
					TaskQueryUtil.FILTER_MAP.remove(R.string.local_nn_location);
					TaskQueryUtil.FILTER_MAP.put(R.string.local_nn_location, items);
				}
			}
		} else {
			TaskQueryUtil.FILTER_MAP.put(R.string.local_nn_location, items);
		}

		return cursor;
	}

	// Get cursor from attendee table
	private Cursor queryAttendeeCursor() {

		Resources res = mContext.getResources();

		ArrayList<String> items = null;
		// Groups attendees by name in ascending order, so each name appears once. Names that are
		// not null are collected into items, and the cursor is returned open.
		Query q = Attendee.all(mContext);
		q.select("DISTINCT contactRowId");
		q.select("attendeeName");
		q.select("_id");
		q.select("attendeePhotoId");
		q.select("todoTaskId");
		q.select("last_update");
		q.orderBy("attendeeName", "ASC");
		q.groupBy("attendeeName");
		int number = 0;
		int ptr = 0;
		Cursor cursor = null;

		try {
			cursor = q.fetch();

			if (cursor != null && cursor.getCount() > 0) {
				number = cursor.getCount();
				if (_DEBUG)
					Log.d(TAG, "cursor count " + number);
				items = new ArrayList<String>(number);
				int name = 0;
				String columnName = "attendeeName";
				name = cursor.getColumnIndexOrThrow(columnName);
				for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
					String temp = cursor.getString(name);
					if (temp != null) {
						items.add(temp);				    
						ptr++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// Any fetched row replaces the people entry in FILTER_MAP, even if every name was null and
		// items is empty. An empty or failed query keeps the previous entry.
		if (number > 0) {
			if (TaskQueryUtil.FILTER_MAP.containsKey(R.string.local_nn_people)) {
				ArrayList<String> list = TaskQueryUtil.FILTER_MAP.get(R.string.local_nn_people);
				TaskQueryUtil.FILTER_MAP.remove(R.string.local_nn_people);
				TaskQueryUtil.FILTER_MAP.put(R.string.local_nn_people, items);
			} else {
				TaskQueryUtil.FILTER_MAP.put(R.string.local_nn_people, items);
			}
		}
		return cursor;
	}

	public int getFilterMask() {
		return mTaskQueryUtil.mFilterMask;
	}

	/**
	 * The mask is the selected option within the current group. -1 means no option, as
	 * getLocationFilterPlaceId shows. Observers are notified before the mask and group are
	 * persisted.
	 */
	public void setFilter(int mask) {
		mTaskQueryUtil.mFilterMask = mask;
		Log.d(TAG, "mFilterMask " + mTaskQueryUtil.mFilterMask);

		notifyChanged();
		saveFilterSetting();
	}

	public int getFilterGroup() {
		return mTaskQueryUtil.mFilterGroup;
	}

	/**
	 * A changed group rebuilds its option labels through getFilterOptions, which for location and
	 * people also refreshes FILTER_MAP. It does not notify observers, so a following setFilter
	 * call is what triggers the requery.
	 */
	public void setFilterGroup(int group) {
		if (mTaskQueryUtil.mFilterGroup != group) {
			Log.d(TAG, "set group " + group);
			mTaskQueryUtil.mFilterGroup = group;
			getFilterOptions(mTaskQueryUtil.mFilterGroup);
		}
	}

	public Long[] getPlaceFilter() {
		return mTaskQueryUtil.mFilterPlaceId;
	}

	/**
	 * A non-null place filter forces location-ascending sort unless a location sort is already
	 * chosen. A null filter leaves the sort alone. Nothing is persisted here;
	 * savePlaceFilterSetting does that separately.
	 */
	public void setPlaceFilter(Long[] newPlaceId, boolean notifyChange) {
	    mTaskQueryUtil.mFilterPlaceId = newPlaceId;
		if (mTaskQueryUtil.mFilterPlaceId != null) {
			if (mTaskQueryUtil.mOrderIdx != ORDERBY_LOCATIONASC && mTaskQueryUtil.mOrderIdx != ORDERBY_LOCATIONDESC) {
			    mTaskQueryUtil.mOrderIdx = ORDERBY_LOCATIONASC;
			}
		}
		if(notifyChange){
		    notifyChanged();
		}
	}
	
	public Long getLocationFilterPlaceId() {
		// Reuses the filter mask as a place id: -1 gives null, and a mask of 5 gives 5L.
		return mTaskQueryUtil.mFilterMask != -1 ? new Long(mTaskQueryUtil.mFilterMask) : null;
	}
	
	/**
	 * getTasksWithPlaceId uses this id once and then resets it to null.
	 */
	public void setFilterTaskId(Long taskId){
		mTaskQueryUtil.mFilteredTaskId = taskId;
	}
	
	public Long getFilterTaskId(){
		return mTaskQueryUtil.mFilteredTaskId;
	}

	/**
	 * Notifies only on an actual change, so repeating the current value does not requery.
	 */
	public void setShowCompleted(boolean bShowCompleted){
		if(mTaskQueryUtil.mQueryCompleted != bShowCompleted){
			mTaskQueryUtil.mQueryCompleted = bShowCompleted;
			notifyChanged();
		}
	}

	public boolean isShowCompletedMode(){
		return mTaskQueryUtil.mQueryCompleted;
	}

	/**
	 * Get tasks that have placeId, plus the filtered task if one is set.
	 */
	public Cursor getTasksWithPlaceId() {
		// Starts from the query built from the current conditions and keeps only tasks that have a
		// place. Only the four columns needed for the place view are selected.
		Query q = mTaskQueryUtil.getBasicQuery();
		q.filter("PlaceId", "IS NOT", null);
		q.select("AccountId");
		q.select("_id");
		q.select("Priority");
		q.select("PlaceId");
		Cursor cusror = q.fetch();
		
		// A pending filtered task is fetched on its own, and only when it is incomplete, not
		// deleted and has _recur_regen 0. It is placed ahead of the other rows in a MergeCursor.
		if(mTaskQueryUtil.mFilteredTaskId != null){
			Query q2 = TodoTask.all(mContext);
			q2.filter("_id", "=", mTaskQueryUtil.mFilteredTaskId);
			q2.filter("Complete", "=", 0);
			q2.filter("IsDeleted", "=", 0);
			q2.filter("_recur_regen", "=", 0);
		   	q2.select("AccountId");
			q2.select("_id");
			q2.select("Priority");
			q2.select("PlaceId");
			cusror = new MergeCursor(new Cursor[]{q2.fetch(), cusror});
			// The id is consumed here, so a later call returns only the filtered base rows.
			mTaskQueryUtil.mFilteredTaskId = null; 
		}
		
		return cusror;
	}
	
	public Cursor getTasks(int limitNumber) {		
		return mTaskQueryUtil.getTasks(limitNumber);
	}

	public Cursor getTasks() {
		return getTasks(0);
	}

	public boolean hasJustCreatedTask() {
		return mTaskQueryUtil.mHasJustCreatedTask;
	}

	public GroupEnumerator getGroupEnumerator() {
		return getGroupEnumerator(mGroupBy);
	}

	/**
	 * Builds the query from the current conditions at call time, so the grouping reflects the
	 * latest filters and account.
	 */
	public GroupEnumerator getGroupEnumerator(int groupBy) {
		final Query q = mTaskQueryUtil.getBasicQuery();
		return TodoTask.GetGroupEnumerator(mContext, q, groupBy);
	}

	/**
	 * Fallback chain: the current account, else the default account. Then the current list, else
	 * that account's default list. If there is still no list, switch to the local account and its
	 * default list, creating that list in the database when it is missing. The chosen ids and
	 * launchFrom go into the intent as extras.
	 */
	public Intent getCreateTaskIntent(int launchFrom) {
		Account account = mCurAccount;
		if (account == null) {
			account = Setting.getDefaultAccount(mContext.getApplicationContext());
		}

		TaskList taskList = mCurTaskList;
		if (taskList == null) {
			taskList = account.getDefaultList();
		}

		if (taskList == null) {
			Log.e(TAG, String.format("Defaule list missing in account id : %d , taskSourceName : %s ! Set default account to local",
					account.mId, account.mTaskSourceName));
			account = Account.getLocalAccount(mContext);
			taskList = account.getDefaultList();
			if (taskList == null) {
				Log.e(TAG, String.format("Defaule list missing in Local account ! Create a new one for it", account.mId));
				DatabaseHelper.createLocalDefaultList(account, mContext, DatabaseHelper.getInstance(mContext).getReadableDatabase());
				taskList = account.getDefaultList();
			}
		}

		final Intent intent = new Intent("com.htc.task.ACTION_CREATE_TASK");
		intent.putExtra("com.htc.task.TASK_ACCOUNT_ID", account.mId);
		intent.putExtra("com.htc.task.TASK_TASKLIST_ID", taskList.mId);
		intent.putExtra("launchFrom", launchFrom);

		return intent;
	}

	/**
	 * Uses the same account and list fallback as getCreateTaskIntent, but throws
	 * NullPointerException when there is no default account. The new task is saved with put(), and
	 * observers are not notified.
	 */
	public TodoTask createTask(final String title) throws ActivityNotFoundException, ORMException {
		Account account = mCurAccount;
		if (account == null) {
			account = Setting.getDefaultAccount(mContext.getApplicationContext());
		}
		if (account == null) {
			throw new NullPointerException("Default Account is null");
		}
		TaskList taskList = mCurTaskList;
		if (taskList == null) {
			taskList = account.getDefaultList();
		}

		if (taskList == null) {
			Log.e(TAG, String.format("Defaule list missing in account id : %d , taskSourceName : %s ! Set default account to local",
					account.mId, account.mTaskSourceName));
			account = Account.getLocalAccount(mContext);
			taskList = account.getDefaultList();
			if (taskList == null) {
				Log.e(TAG, String.format("Defaule list missing in Local account ! Create a new one for it", account.mId));
				DatabaseHelper.createLocalDefaultList(account, mContext, DatabaseHelper.getInstance(mContext).getReadableDatabase());
				taskList = account.getDefaultList();
			}
		}

		// Returns null only if createTodoTask does. In that case nothing is saved and the error is
		// logged.
		TodoTask task = TodoTask.createTodoTask(mContext, title, account.mId, taskList.mId);
		if (task != null) {
		    task.put();
		}
		else{
			Log.e(TAG, "TodoTask.createTodoTask can't return null !");
		}

		return task;
	}

	/**
	 * Opens the edit screen with launchFrom 1. startActivity throws ActivityNotFoundException when
	 * no activity handles the action.
	 */
	public void editTask(final Uri uri) throws ActivityNotFoundException {
		final Intent intent = new Intent("com.htc.task.ACTION_EDIT_TASK");
		intent.setData(uri);
		intent.putExtra("launchFrom", 1);
		mContext.startActivity(intent);
	}

	/**
	 * The task is first marked IsDeleted and saved. Rows of other accounts stay in the table with
	 * that flag, and queries that filter on IsDeleted, such as queryPlaceCursor, skip them. For
	 * account id 1 the row is then removed outright. Observers are notified only when the uri
	 * matched a task.
	 */
	public void deleteTask(final Uri uri) throws ORMException {
	    TodoTask task = QueryHelper.fromUri(mContext, TodoTask.class, uri);
		if (task != null) {
		    task.set("IsDeleted", true);
		    task.put();
		    // Delete it directly for local account
		    Long accId = (Long) task.get("AccountId");
			if (accId != null && accId.longValue() == 1L) {
				if (_DEBUG) {
					Log.d(TAG, "TaskListViewModel: Delete local task in TodoTask with _id = " + accId);
				}
				task.delete();
			}
		    notifyChanged();
		}
	}

	/**
	 * Saves the new Complete value and notifies observers. An unknown uri does nothing.
	 */
	public void complete(final Uri uri, boolean bComplete) throws ORMException {
	    TodoTask task = QueryHelper.fromUri(mContext, TodoTask.class, uri);
		if (task != null) {
		    task.set("Complete", bComplete);
		    task.put();
			notifyChanged();
		}
	}

	/**
	 * Moves the due date forward one calendar day. The change is made on a clone, so task.mDueDate
	 * is not changed before set() records it. The last day of a month becomes the first of the
	 * next, because Calendar.add carries into the month. Tasks without a due date are left
	 * unchanged, and observers are not notified.
	 */
	public void postpone(final Uri uri, boolean b) throws ORMException {
	    TodoTask task = QueryHelper.fromUri(mContext, TodoTask.class, uri);
		if (task != null && task.mDueDate != null) {
			Calendar due = (Calendar) task.mDueDate.clone();
			due.add(Calendar.DAY_OF_MONTH, 1);
		    task.set("DueDate", due);
		    task.put();
		}
	}
	
	/**
	 * -1 is written for a missing account or list, and initVMFromPreference reads those values as
	 * no selection. apply() writes to disk in the background.
	 */
	public void saveAccountListSetting() {
		SharedPreferences sp = mContext.getSharedPreferences("com.htc.task_preferences", 0);
		final SharedPreferences.Editor spEditor = sp.edit();
		long accId = -1L;
		if (mCurAccount != null) {
			accId = mCurAccount.mId;
		}
		final String keyLatestAccountId = mContext.getResources().getString(R.string.key_last_account_id);
		spEditor.putLong(keyLatestAccountId, accId);

		long taskListId = -1;
		if (mCurTaskList != null) {
			taskListId = mCurTaskList.mId;
		}
		final String keyLatestListId = mContext.getResources().getString(R.string.key_last_list_id);
		spEditor.putLong(keyLatestListId, taskListId);
		
		spEditor.apply();
	}

	/**
	 * Stores the filter mask and filter group, the pair that initVMFromPreference restores in
	 * group-then-mask order.
	 */
	public void saveFilterSetting() {
		SharedPreferences sp = mContext.getSharedPreferences("com.htc.task_preferences", 0);
		final SharedPreferences.Editor spEditor = sp.edit();

		final String keyLatestFilterId = mContext.getResources().getString(R.string.key_last_filter_id);
		spEditor.putInt(keyLatestFilterId, mTaskQueryUtil.mFilterMask).apply();

		// Save the Filter Group
		final String keyLatestFilterGroupId = mContext.getResources().getString(R.string.key_last_filtergroup_id);
		spEditor.putInt(keyLatestFilterGroupId, mTaskQueryUtil.mFilterGroup).apply();
	}
	
	public void savePlaceFilterSetting() {
		SharedPreferences sp = mContext.getSharedPreferences("com.htc.task_preferences", 0);
		final SharedPreferences.Editor spEditor = sp.edit();

		final String keyLatestFilterId = mContext.getResources().getString(R.string.key_last_filter_place_id);
		// The place id count is stored under the base key, with 0 meaning no place filter.
		if((mTaskQueryUtil.mFilterPlaceId == null)){
			spEditor.putInt(keyLatestFilterId, 0).apply();
		}
		else{
			spEditor.putInt(keyLatestFilterId, mTaskQueryUtil.mFilterPlaceId.length).apply();
			
			if(mTaskQueryUtil.mFilterPlaceId.length > 0){
				for (int i = 0; i < mTaskQueryUtil.mFilterPlaceId.length; i++) {
					spEditor.putLong(keyLatestFilterId + "1", mTaskQueryUtil.mFilterPlaceId[i]).apply();
				}
			}
		}
	}
	
	/**
	 * Returns false without changing anything while the tracked sync task is RUNNING and not
	 * cancelled. Otherwise the queue is rebuilt and the return value says whether any account was
	 * queued. A selected account queues only itself, and no selection queues every account with a
	 * sync service.
	 */
	public boolean requestSync(boolean isSyncManually, ApplyCompleteTask applyCompleteTask) {
		boolean result = true;
		boolean startSync = true;
		
		if (mReqSyncTask != null) {
			if (mReqSyncTask.isCancelled() == false && mReqSyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				startSync = false;
				result = false;
			}
		}
		
		if(startSync){
		mResidualReqSyncItems.clear();
		Context context = mContext.getApplicationContext();
		if (mCurAccount != null) { 
            // The account's TaskSource row supplies the package and service class that
            // RequestSyncTask is started with.
            TaskSource taskSrc = QueryHelper.fromId(context, TaskSource.class, mCurAccount.mTaskSourceId);	            
            String pkgName = taskSrc.mPackageName;
            String serviceName = taskSrc.mServiceClassPath;
            String accType = mCurAccount.mAccountType;
            String accName = mCurAccount.mAccountName;
            SyncAccountItem data = new SyncAccountItem(pkgName, serviceName, accType, accName, isSyncManually);
            mResidualReqSyncItems.add(data);
		} else {
			//If mCurAccount is not selected, then request all sync
			Query q = Account.all(mContext);
			// The left join keeps accounts even without a matching TaskSource. Both tables have an
			// _id column, so the account id is aliased and the filter refers to the alias to drop
			// accounts with ids below 1.
			q.leftJoin("TaskSourceId", "TaskSource", "_id");
			q.select("*");
			q.select(String.format("%s.%s AS %s_%s", "Account", "_id", "Account", "_id"));
			q.filter(String.format("%s_%s", "Account", "_id"), ">=", 1);

			Cursor cursor = null;
			try {
				final SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getReadableDatabase();
				cursor = q.fetch(db);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int columnIndex = cursor.getColumnIndex("ServiceClassPath");
						String serviceName = cursor.getString(columnIndex);
						
					    // Accounts whose source has no service class path, including those with no
					    // TaskSource row, are not queued.
					    if (serviceName != null) {
	                        columnIndex = cursor.getColumnIndex("PackageName");
	                        String pkgName = cursor.getString(columnIndex);
	                        
	                        columnIndex = cursor.getColumnIndex("accountType");
	                        String accType = cursor.getString(columnIndex);
	                        
	                        columnIndex = cursor.getColumnIndex("accountName");
	                        String accName = cursor.getString(columnIndex);
	                        
	                        SyncAccountItem data = new SyncAccountItem(pkgName, serviceName, accType, accName, isSyncManually);
	                        mResidualReqSyncItems.add(data);
	                    }
					} while(cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{			
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		result = mResidualReqSyncItems.size() > 0;
		// Without an ApplyCompleteTask, the first queued account starts syncing right away. With
		// one, that task runs first, becomes the tracked task, and the queued accounts wait for
		// later requestSyncNextItem calls.
		if (applyCompleteTask == null) {
			requestSyncNextItem();
		} else {
			mReqSyncTask = applyCompleteTask;
			applyCompleteTask.setOnSyncChangedListener(mListener);
			applyCompleteTask.execute();
		}
		}
		return result;
	}
	
	public boolean isSyncQueueEmpty() {
		return mResidualReqSyncItems.size() <= 0;
	}
	
	/**
	 * Starts exactly one queued account per call, taken from the front, and makes its task the
	 * tracked task. Returns false when the queue is empty, which tells the caller the run is over.
	 */
	public boolean requestSyncNextItem() {
		boolean result = true;
		if (mResidualReqSyncItems.size() > 0) {
			Context context = mContext.getApplicationContext();
			SyncAccountItem data = mResidualReqSyncItems.remove(0);
			RequestSyncTask task = new RequestSyncTask(context, data.mIsSyncManually);
			mReqSyncTask = task;
            task.setOnSyncChangedListener(mListener);
            task.execute(data.mPkgName, data.mServiceName, data.mAccType, data.mAccName);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The pending queue is cleared whenever a task is tracked. A running RequestSyncTask is
	 * cancelled with interruption and forgotten. A running ApplyCompleteTask is left to finish,
	 * but the accounts queued behind it are still dropped.
	 */
	public void cancelSync() {
		if (mReqSyncTask != null) {
			mResidualReqSyncItems.clear();

			if (mReqSyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				if (mReqSyncTask instanceof ApplyCompleteTask == false) {
					if (_DEBUG)
						Log.d(TAG, "User cancel sync");
					mReqSyncTask.cancel(true);
					mReqSyncTask = null;
				}
				else{
					// If is running applycompletebatch do not cancel it
					if (_DEBUG)
						Log.d(TAG, "User cancel sync during applyCompleteBatch, do not cancel this task");
				}
			}
		}
	}

	/**
	 * Nulls the helper, context and queue, so any later call that uses them throws
	 * NullPointerException. This must be the last call made on the object.
	 */
	public void release() {
		mTaskQueryUtil.release();
		mTaskQueryUtil = null;
		mContext = null;
		mCurAccount = null;
		mCurTaskList = null;
		mInternalListener = null;
		mReqSyncTask = null;
		mResidualReqSyncItems = null;
	}
	
	public void setDelItemList(ArrayList<Integer> itemList) {
		mDelItemList = itemList;
	}
	
	public ArrayList<Integer> getDelItemList() {
		return mDelItemList;
	}
	
	/**
	 * Immutable record of one account's sync target, copied when the account is queued so that
	 * later selection changes do not alter a pending request.
	 */
	private static class SyncAccountItem {

		public final String mPkgName;
		public final String mServiceName;
		public final String mAccType;
		public final String mAccName;
		public final boolean mIsSyncManually;

		public SyncAccountItem(String pkgName, String serviceName, String accType, String accName,boolean isSyncManually) {
			mPkgName = pkgName;
			mServiceName = serviceName;
			mAccType = accType;
			mAccName = accName;
			mIsSyncManually = isSyncManually;
		}
	}
	
	/**
     * Show Network warning dialog. 
     *
     * @param activity
     *      The Activity used to start a new activity.
     */
    public static void showNetworkWarningDialog(final Activity activity) {
        // Cancel only closes the dialog. The settings button opens system settings unless the
        // activity is finishing or destroyed, and dismisses the dialog either way.
        HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(activity);
        db.setNeutralButton(R.string.va_cancel, null);
        db.setPositiveButton(R.string.local_nn_settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                        	activity.startActivity(intent);
                        }
                        dialog.dismiss();

                    }
                });
        db.setTitle(R.string.network_disabled_dialog_title);
        db.setMessage(R.string.network_disabled_dialog_body);
        db.show();
    }

    /**
     * Check the network is available. 
     *
     * @param context    The context uses to get ConnectivityManager.
     * @return network is available.
     */
    public static boolean isConnectToNetwork(Context context) {
        // True only when an active network exists and is connected or connecting. Any exception,
        // such as a missing service or permission, yields false.
        boolean isAvailable = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            isAvailable = info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
            if (Constants._DEBUG) {
                e.printStackTrace();
            }
        }
        return isAvailable;
    }

    /**
     * Requery the current selected account and list. 
     *
     */
	public void requeryAccountAndList() {
		// If the selected account no longer exists, the selection is cleared and saved, and the
		// method returns without checking the list.
		Account account = getAccount();
		if (account != null) {
			Account dbAccount = QueryHelper.fromId(mContext, Account.class, account.mId);
			if (dbAccount == null) {
				setAccount(null);
				saveAccountListSetting();
				return;
			}
		}
		
		TaskList list = getCurTaskList();
		if (list != null) {
			TaskList dbList = QueryHelper.fromId(mContext, TaskList.class, list.mId);
			// A missing or soft-deleted list clears the selection. A renamed list is reloaded
			// through forceResetCurTaskList, and either change is persisted.
			if (dbList == null || dbList.mIsDeleted == true) {
				setCurTaskList(null);
				saveAccountListSetting();
			} else {
				if (!list.mListName.equals(dbList.mListName)) {
					forceResetCurTaskList();
					saveAccountListSetting();
				}
			}
		}
	}
}
