/*
 * Shows a list of accounts with their task counts, topped by an extra "all accounts" row, and
 * applies the chosen account to the task list view model. onInitDialog queries the counts, adds
 * them up for the extra row, puts that row in front of the query cursor and gives the builder an
 * adapter over the result. onClick reads the id of the picked row, and release closes the cursor
 * held by the adapter.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.CursorAdapter;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.BundleCursor;
import com.htc.task.R;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;

public class SetAccountActionDialog extends ActionDialogBase {
	private static final String TAG = "SetAccountActionDialog";
	TaskListViewModel mVM;
	public SetAccountActionDialog(Context context,TaskListViewModel vm) {
		super(context);
		mVM = vm;
	}

	@Override
	protected void release() {
		if (mAdapter == null)
			return;
		Cursor cur = mAdapter.getCursor();
		if (cur != null && !cur.isClosed())
			cur.close();
	}

	CursorAdapter mAdapter;

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.dialog_title_select_account);

		Cursor cursor = QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor(mContext, true);

        /**
         * Sum the task counts of all accounts for the "all accounts" item.
         * */
        int nAllTasks = 0;
        // Each row's COUNT is added up; e.g. accounts with 3 and 5 tasks give 8. The cursor is
        // rewound to the first row so the merged cursor starts from the top.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                nAllTasks += cursor.getInt(cursor.getColumnIndex("COUNT"));
            } while (cursor.moveToNext());
            cursor.moveToFirst();
        }


        /**
         * For account list adding "all account" item.
         * */
        {
            Bundle b = new Bundle();
            b.putString("TaskSourceName"
                    , mContext.getString(R.string.local_nn_all_accounts));
            b.putString("accountName", "");
            b.putLong("COUNT", nAllTasks);
            // Id 0 marks the "all accounts" row; onClick maps 0 to clearing the account instead of
            // setting one.
            b.putLong(Query.getAliasName("Account", "_id"), 0);
            if(null != cursor){
                BundleCursor bCursor = new BundleCursor(cursor);
                bCursor.Insert(b);

                // The single-row cursor comes first, so position 0 is "all accounts" and each real
                // account moves down by one.
                cursor = new MergeCursor(new Cursor[]{bCursor, cursor});
                mAdapter = new AccountAdapter(mContext, cursor, true);
                builder.setAdapter(mAdapter, this);
            } else {
                // With no cursor, no adapter is set and mAdapter stays null, so release returns
                // early.
                Log.w(TAG, "QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor(mContext, true) return null!");
            }
        }
	}

    @Override
    protected void onSetDialogCallback(HtcAlertDialog db) {

    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position in the merged list, and the adapter returns its cursor already
		// moved to that row.
		Cursor cur = (Cursor) mAdapter.getItem(which);
		int columnIndex = cur.getColumnIndex("_id");
		long aId = cur.getLong(columnIndex);

        if( 0 != aId){
            mVM.setAccountId(aId);
        }else{
            mVM.setAccount(null);
        }

		// The current list is cleared before the account setting is saved, then the dialog closes.
		mVM.setCurTaskList(null);
		mVM.saveAccountListSetting();
		dialog.dismiss();
	}

}
