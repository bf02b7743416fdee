/*
 * onInitDialog loads the default account id and a cursor of the new accounts plus that default
 * into the adapter. onClick stores a changed default in preferences and points the view model at
 * the picked account. release closes the adapter's cursor and sets checkDefault to 1 on every row
 * still at 0, so those accounts are marked as offered.
 */
package com.htc.task.actiondialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;
import com.htc.task.Setting;
import com.htc.task.adapter.SelectableAccountAdapter;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.TaskULog;
import com.htc.task.vm.TaskListViewModel;

/**
 * Offers the accounts added since the last time (checkDefault = 0) together with the current
 * default account, to pick the default account for new tasks; the list then shows the picked
 * account. Once the dialog is gone the new accounts are marked as offered.
 */
public class NewAccountSelectDialog extends ActionDialogBase {
	TaskListViewModel mVM;
	SelectableAccountAdapter mAdapter;
	long mDefaultAccountId;

	public NewAccountSelectDialog(Context context, TaskListViewModel vm) {
		super(context);
		mVM = vm;
	}

	@Override
	protected void release() {
		// mAdapter is set in onInitDialog, so release needs that method to have run first.
		Cursor cur = mAdapter.getCursor();
		if (cur != null && !cur.isClosed())
			cur.close();

		ContentValues values = new ContentValues();
		values.put("checkDefault", 1);
		// Only rows whose checkDefault is still 0 are updated, so accounts that were already
		// offered are left untouched.
		DatabaseHelper.getInstance(mContext).getWritableDatabase().update("Account", values, "checkDefault = ?",
				new String[] { "0" });
	}

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.dialog_title_select_account);
		builder.setMessage(R.string.dialog_new_account_message);

		// Kept so that onClick can tell whether the pick changes the default.
		mDefaultAccountId = Setting.getDefaultAccount(mContext).mId;
		Cursor cursor = QueryHelper.getNewAccountSource(mContext, mDefaultAccountId);
		mAdapter = new SelectableAccountAdapter(mContext, cursor, false, mDefaultAccountId);
		builder.setAdapter(mAdapter, this);
	}

	@Override
	protected void onSetDialogCallback(HtcAlertDialog db) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The adapter's item is its cursor, which is read at the clicked row.
		Cursor cur = (Cursor) mAdapter.getItem(which);
		long accountId = cur.getLong(cur.getColumnIndex("_id"));

		// Picking the current default again writes no preference and logs nothing, but the view
		// model is still switched below.
		if (accountId != mDefaultAccountId) {
			TaskULog.uLogDefaultAccount(mContext, accountId);
			SharedPreferences pref = mContext.getSharedPreferences("com.htc.task_preferences", 0);
			// The id is stored as text, so account 5 becomes "5".
			pref.edit().putString(mContext.getString(R.string.key_default_account_id), String.valueOf(accountId)).apply();
		}

		mVM.setAccountId(accountId);
		// The current list is cleared after the account switch so that no list of the previous
		// account stays selected.
		mVM.setCurTaskList(null);
		mVM.saveAccountListSetting();
		dialog.dismiss();
	}

}
