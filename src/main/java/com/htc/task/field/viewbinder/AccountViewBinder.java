/*
 * Gives the account field a view binder whose bindView and newView do nothing (newView returns
 * null), plus an inner dialog for picking the task's account. The dialog lists accounts from a
 * cursor that QueryHelper returns. When a row is picked, it looks up that account's task source,
 * writes the account name onto the caller's button, and stores AccountId, IsTimePrecision2Sec and
 * SupportedColumns in the shared TaskFieldsAdapter. It then asks that adapter to refresh. The list
 * cursor belongs to the dialog's adapter and is closed only in the dialog's release.
 */
package com.htc.task.field.viewbinder;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.task.R;
import com.htc.task.actiondialog.ActionDialogBase;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.dm.Account;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.QueryHelper;

public class AccountViewBinder implements TaskFieldsAdapter.ViewBinder {

    private static final String TAG = "AccountViewBinder";
    Context mContext = null;
    boolean accountClickable = false;
    Button accountBtn = null;

    /**
     * Each call builds a new binder, so no state is shared between callers.
     */
    public static AccountViewBinder getInstance() {
        return new AccountViewBinder();
    }

    @Override
    public void bindView(TaskFieldsAdapter myAdapter, int position, View view) {
    }

    @Override
    public View newView(ViewGroup parent) {
        return null;
    }

    /**
     * The dialog is an inner, non-static class, so it reads the enclosing binder's mContext.
     */
    public class SetAccountActionDialog extends ActionDialogBase {

        HtcListView listView;
        CursorAdapter tempAdapter = null;
        Button button = null;
        TaskFieldsAdapter mAdapter = null;
        SpinnerViewBinder accountListViewBinder=null;
        
        public SetAccountActionDialog(Context context,Button accountBtn,TaskFieldsAdapter myAdapter) {
            super(context);
            button = accountBtn;
            mAdapter = myAdapter;
        }

        @Override
        protected void onInitDialog(final HtcAlertDialog.Builder db) {
            // The account cursor opened here stays open while the list shows it. tempAdapter keeps
            // a handle so the click handlers and release can reach it.
            final HtcAlertDialog.Builder builder = db;
            builder.setTitle(R.string.dialog_title_select_account);

            Cursor cursor = QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor(mContext, true);
            CursorAdapter adapter = new AccountAdapter(mContext, cursor, true);
            tempAdapter = adapter;
            listView = new HtcListView(mContext);
            // A cache color hint of 0 is transparent, so the background drawable set below stays
            // visible while the list scrolls.
            listView.setCacheColorHint(0);
            listView.setAdapter(adapter);
            listView.enableAnimation(1,false);
            listView.setBackgroundResource(R.drawable.common_app_bkg);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // CursorAdapter.getItem returns its own cursor moved to pos, so _ID here is the
                // clicked row's account id.
                Cursor cur = (Cursor) tempAdapter.getItem(pos);
                int columnIndex2 = cur.getColumnIndex(BaseColumns._ID);
                long accountId2 = cur.getLong(columnIndex2);
                // Clearing cur before reuse means the finally block can only close the task-source
                // cursor, never the adapter's list cursor.
                cur = null;
                try {
                    cur = QueryHelper.getTaskSourceWithAccountName(mContext.getApplicationContext(), accountId2);
                    // The button text and the two capability fields change only when the lookup
                    // returns a row; otherwise they keep their earlier values.
                    if (null != cur && cur.moveToFirst()) {
                        button.setText(cur.getString(cur.getColumnIndex("accountName")));
                        mAdapter.set("IsTimePrecision2Sec", cur.getLong(cur.getColumnIndex("IsTimePrecision2Sec")));
                        mAdapter.set("SupportedColumns", cur.getInt(cur.getColumnIndex("SupportedColumns")));
                    }
                } finally {
                    if (null != cur && !cur.isClosed()) {
                        cur.close();
                    }
                    // This sits in finally, so AccountId is stored, the adapter refreshed and mDB
                    // dismissed even when the lookup finds nothing or throws.
                    mAdapter.set("AccountId", accountId2);
                    mAdapter.refreshWhenAccountChange();
                    mDB.dismiss();
                }
            }
            });
            builder.setView(listView);
            builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }

        @Override
        protected void onSetDialogCallback(HtcAlertDialog db) {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Cursor cur = (Cursor) tempAdapter.getItem(which);
            int columnIndex = cur.getColumnIndex(BaseColumns._ID);
            long accountId = cur.getLong(columnIndex);
            Account account = QueryHelper.fromId(mContext.getApplicationContext(), Account.class, Long.valueOf(accountId));
            button.setText(account.mAccountName);
            mAdapter.set("AccountId", accountId);
            mAdapter.refreshWhenAccountChange();
            dialog.dismiss();
        }

        @Override
        protected void release() {
            Cursor cur = tempAdapter.getCursor();
            if (null != cur && !cur.isClosed()) {
                cur.close();
            }
        }
    }

    public void setAccountEnable(boolean accountEnable) {
        accountClickable = accountEnable;
    }

    @Override
    public void release() {
    }

}
