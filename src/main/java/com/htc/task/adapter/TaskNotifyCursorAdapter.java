/*
 * Shows tasks from a cursor as notification rows, with the title in the account's colour and the
 * reminder time below it. Column indexes for AccountId, Title and ReminderTime are looked up per
 * cursor, in the constructor and again in changeCursor, and are reused by every bindView. newView
 * attaches a ViewHolder to each inflated row so binding skips repeated view lookups. Rows without
 * a holder are left unbound.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.shared.task.util.DueDateStringConverter;
import com.htc.task.R;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.MyHtcListItem2LineText;

import java.lang.ref.WeakReference;

public class TaskNotifyCursorAdapter extends CursorAdapter {
	static final String TAG = "TodoTaskAdapter";
	private Context mContext;
	DueDateStringConverter mDateStringConvertor = null;
	String mType = null;
	String mDir = null;
	/**
	 * Stay -1 until a cursor is seen; a column the cursor lacks also gives -1, since
	 * getColumnIndex returns -1 instead of throwing.
	 */
	private int 
	mColumnIndex_AccountId = -1, 
	mColumnIndex_Title = -1, 
	mColumnIndex_Reminder = -1;
	/**
	 * Held weakly so the adapter does not keep the view model alive; the three-argument
	 * constructor wraps null.
	 */
	WeakReference<TaskListViewModel> mVM = null;

	public TaskNotifyCursorAdapter(Context context, Cursor c,
			boolean autoRequery) {
		this(context, c, autoRequery, null);
	}

	public TaskNotifyCursorAdapter(Context context, Cursor c,
			boolean autoRequery, TaskListViewModel VM) {
		super(context, c, autoRequery);
		mContext = context;
		mDateStringConvertor = new DueDateStringConverter(context);
		mVM = new WeakReference<TaskListViewModel>(VM);
		getColumnIndex(c);
	}

	public void setSort(String type, String dir) {
		mType = type;
		mDir = dir;
	}

	private void getColumnIndex(Cursor cursor) {
		if ( cursor != null ) {
			mColumnIndex_AccountId = cursor
					.getColumnIndex("AccountId");
			mColumnIndex_Title = cursor
					.getColumnIndex("Title");
			mColumnIndex_Reminder = cursor
					.getColumnIndex("ReminderTime");
		}
	}

	private ViewHolder getViewHolder(View view) {
		Object obj = view.getTag();
		obj = (obj != null && obj instanceof ViewHolder ? (ViewHolder) obj
				: null);
		return (ViewHolder) obj;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = getViewHolder(view);
		// Only rows built by newView carry a holder; any other view is skipped.
		if (vh == null) {
			Log.d(TAG, "Unable to get ViewHolder !");
			return;
		}
		long accountId = cursor.getLong(mColumnIndex_AccountId);
		int color = AccountColorUtil.getColorLabelResMainColor(context, accountId);
		vh.m2LineText.getPrimaryTextView().setTextColor(color);

		String plainTitle = cursor.getString(mColumnIndex_Title);
		CharSequence title = plainTitle;

		vh.m2LineText.setPrimaryText(title);
		
		//show reminder time
		long reminderTimeInSec = cursor.getLong(mColumnIndex_Reminder);		
		// The cursor holds seconds and the converter takes milliseconds, so a value of 90 becomes
		// 90000.
		String reminderTime =  DueDateStringConverter.convertReminderTimeToString(reminderTimeInSec*1000, true, mContext);
		vh.m2LineText.setSecondaryText(reminderTime);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The same cursor does nothing; otherwise indexes are re-read after the swap because a new
		// cursor may order its columns differently, while a null cursor keeps the old indexes.
		if ( cursor != getCursor() ) {
			super.changeCursor(cursor);
			//reset column index
			getColumnIndex(cursor);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewGroup VG = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.specific_todotask_notify_list_item, null);
		ViewHolder vh = new ViewHolder();
		//create view holder
		vh.m2LineText = (MyHtcListItem2LineText) VG
				.findViewById(R.id.taskitem_title);
		vh.mListItem = (HtcListItem) VG
				.findViewById(R.id.list_item);
		// The tag is how getViewHolder finds this holder again when the row is rebound.
		VG.setTag(vh);
		return VG;
	}

	static private class ViewHolder {
		MyHtcListItem2LineText m2LineText;
		HtcListItem mListItem;
	}
}
