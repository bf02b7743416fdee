/*
 * Feeds a list view of task lists grouped by account, placing a non-clickable separator row before
 * each account's first list and showing the total incomplete-task count in a bubble on an optional
 * header view. Every reload goes through changeCursor, which closes the previous cursor, caches
 * column indexes and rebuilds a table mapping adapter positions to cursor rows or separators.
 * getView then moves the single shared cursor to the row for a position before binding it. The
 * action button on each row opens SetListActionDialog, whose open, rename and remove choices call
 * the owning activity, a background rename task or a batched content-provider update; a successful
 * rename or remove reloads the adapter through updateCursor.
 */
package com.htc.task.adapter;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.IconTools;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemBubbleCount;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.IDividerController;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.TaskAllListViewActivity;
import com.htc.task.actiondialog.ActionDialogBase;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.QueryHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Extends BaseAdapter rather than a cursor adapter so separator rows, which have no cursor row of
 * their own, can be interleaved with list rows; two view types keep recycled separator and list
 * views apart.
 */
public class AllListCursorAdapter extends BaseAdapter {
    private static final String TAG = "AllListCursorAdapter";
    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1, which
     * is 2.
     */
    private static final int VIEWTYPE_SEPARATOR = 0;
    private static final int VIEWTYPE_LISTITEM  = 1;

    Context mContext = null;
    View  mHeaderView = null;
    HashSet<Long> mAccountIdSet = new HashSet<Long>();
    HashSet<Long> mListIdSet = new HashSet<Long>();
    HashMap<Long, Long> mMinListIdForAccount = new HashMap<Long, Long>();
    HashMap<Long, Integer> mListNumberOfAccountId = new HashMap<Long, Integer>();
    /**
     * Sentinel returned by getItemId for positions past the table; being negative it makes
     * isEnabled report false, while getItemViewType explicitly counts it as a list item.
     */
    private static int INVALID_ID = -10000000;

    // Row positions per list item; a separator before cursor row i is stored as -i-1.
    private ArrayList<Integer> mAccountSeparatorPos = new ArrayList<Integer>();

    /**
     * The one cursor shared by all rows; getItem repositions it, so its position only means
     * something right after a getItem call. The adapter owns it: changeCursor closes the previous
     * one.
     */
    private Cursor mCursor;
    /**
     * Column indexes cached by getColumeIndexes; they stay -1 until a non-null cursor arrives, and
     * a null cursor leaves the previous values in place.
     */
    private int mAccountIdColumnIndex = -1;
    private int mAccountTypeColumnIndex = -1;
    private int mAccountNameColumnIndex = -1;
    private int mIdColumnIndex = -1;
    private int mListNameolumnIndex = -1;
    /**
     * Weak so the adapter and its dialogs do not keep the activity alive; every use checks get()
     * for null and skips the action if the activity is gone.
     */
    private WeakReference<TaskAllListViewActivity> mActivity;

    /**
     * The c and autoRequery arguments are not used: the adapter always loads its own cursor from
     * QueryHelper, and changeCursor builds the position table before any view is requested.
     */
    public AllListCursorAdapter(Context context, Cursor c, boolean autoRequery, View headerView, TaskAllListViewActivity activity) {
        super();
        this.mContext = context;
        this.mHeaderView = headerView;
        this.mActivity = new WeakReference<TaskAllListViewActivity>(activity);
        Cursor cursor = QueryHelper.getIncompleteTaskCountListQuery(this.mContext);
        this.changeCursor(cursor);
    }

    /**
     * Re-runs the query and rebuilds the table; notifyDataSetChanged must come after changeCursor
     * so the list view re-reads getCount and positions from the new data.
     */
    public void updateCursor() {
        Cursor cursor = QueryHelper.getIncompleteTaskCountListQuery(this.mContext);
        this.changeCursor(cursor);
        this.notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return this.mCursor;
    }

    // Maps each account id to the first list id found in the cursor, counts the lists of each account
    // and records the positions of the account separators and list rows.
    private void findMinListIdOfAccountSet() {
        this.mMinListIdForAccount.clear();
        this.mListNumberOfAccountId.clear();

        this.mAccountSeparatorPos.clear();
        Cursor cursor = this.getCursor();
        if (cursor != null) {
            int accIdCol = cursor.getColumnIndex("AccountId");
            int listIdCol = cursor.getColumnIndex("_id");
            int i = 0;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Long mKeyForHashMap = new Long(cursor.getLong(accIdCol));
                    Long mKeyListForHashMap = new Long(cursor.getLong(listIdCol));

                    // An account id gets a separator only at its first occurrence, so if its rows
                    // were not adjacent in the cursor, later rows would fall under another
                    // account's separator.
                    if (!this.mMinListIdForAccount.containsKey(mKeyForHashMap)) {
                        this.mMinListIdForAccount.put(mKeyForHashMap, mKeyListForHashMap);
                        // Separator entry for row i, encoded as -i-1 so row 0 gives -1 instead of
                        // colliding with list row 0. For rows with account ids A, A, B the table
                        // becomes [-1, 0, 1, -3, 2], five positions matching getCount = 3 rows + 2
                        // accounts.
                        this.mAccountSeparatorPos.add(-i-1);
                    }

                    this.mAccountSeparatorPos.add(i);

                    // Per-account list count, read in bindView and handed to the action dialog,
                    // which needs more than one list before it offers removal.
                    if (!this.mListNumberOfAccountId.containsKey(mKeyForHashMap)) {
                        this.mListNumberOfAccountId.put(mKeyForHashMap, new Integer(1));
                    } else {
                        int count = this.mListNumberOfAccountId.get(mKeyForHashMap);
                        count++;
                        this.mListNumberOfAccountId.put(mKeyForHashMap, new Integer(count));
                    }
                    cursor.moveToNext();
                    i++;
                }
            }
        }
    }

    /**
     * Inflates a list row and caches its child views in a ViewHolder tag so bindView can reuse
     * them without searching the view tree on every bind; the cursor argument is not read.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.common_groupby_alllistitem, null);

        // set up the ViewHolder
        ViewHolder vh = new ViewHolder();
        vh.mAccountLabelImage = (HtcListItemColorIcon) v.findViewById(R.id.accountLabelImage);
        vh.m2LineText = (HtcListItem2LineText) v.findViewById(R.id.account_info);
        vh.mListItem = (HtcListItem) v.findViewById(R.id.htclistitem);

        vh.mHtcImageButton = (HtcImageButton) v.findViewById(R.id.actionButton);

        // set up special treatment for the HtcListItem
        vh.mListItem.setVerticalDividerEnabled(true);
        vh.mListItem.setFirstComponentAlign(true);

        // store the ViewHolder as a tag
        v.setTag(vh);
        return v;
    }

    /**
     * Must run whenever mCursor changes, because bindView and getView read columns through these
     * cached indexes; changeCursor calls it right after storing the cursor.
     */
    private void getColumeIndexes(Cursor cursor) {
        if(cursor != null) {
            mAccountIdColumnIndex = cursor.getColumnIndex("AccountId");
            mAccountTypeColumnIndex = cursor.getColumnIndex("accountType");
            mAccountNameColumnIndex = cursor.getColumnIndex("accountName");
            mIdColumnIndex = cursor.getColumnIndex("_id");
            mListNameolumnIndex = cursor.getColumnIndex("ListName");
        }
    }

    /**
     * Returns null, logging the reason, when the view was not built by newView; bindView then
     * leaves such a view untouched.
     */
    private ViewHolder getViewHolder(View view) {
        Object tag = view.getTag();
        ViewHolder vh = null;
        if (tag == null) {
            Log.d(TAG, "bindView error because of tag is null");
        } else if (!(tag instanceof ViewHolder)) {
            Log.d(TAG, "bindView error because of tag is not instanceof ViewHolder");
        } else {
            vh = (ViewHolder) tag;
        }
        return vh;
    }

    /**
     * Reads whatever row the cursor is currently on, so getView must position it first through
     * getItem. Sets the account-coloured title, the account type icon, the incomplete-task line
     * and the action button.
     */
    public void bindView(View view, Context context, Cursor cursor) {

        final long accountId = cursor.getLong(this.mAccountIdColumnIndex);
        final String accountType = cursor.getString(this.mAccountTypeColumnIndex);
        final String accountName = cursor.getString(this.mAccountNameColumnIndex);
        final long taskListId = cursor.getLong(this.mIdColumnIndex);
        final String listName = cursor.getString(this.mListNameolumnIndex);

        int columnIndex = cursor.getColumnIndex("COUNT");
        int nCount = cursor.getInt(columnIndex);

        ViewHolder vh = this.getViewHolder(view);
        if (vh != null) {
            Long accId = new Long(accountId);
            Long listId = new Long(taskListId);
            int color = AccountColorUtil.getColorLabelResMainColor(context, accId);
            vh.m2LineText.getPrimaryTextView().setTextColor(color);

            HtcListItemColorIcon accountLabelImage = vh.mAccountLabelImage;
            Drawable dr = null;
            // Local task accounts get the app's own icon; other account types ask IconTools, and a
            // null result falls back to that same local icon, so the label image is always made
            // visible.
            if (!"com.htc.task".equals(accountType)) {
                dr = IconTools.getTypeIconByAccountType(context, accountType);
            } else if ("com.htc.task".equals(accountType)) {
                dr = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_launcher_todo_task);
            }
            if (dr != null) {
                accountLabelImage.setColorIconImageDrawable(dr);
                accountLabelImage.setVisibility(View.VISIBLE);
            } else {
                dr = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_launcher_todo_task);
                accountLabelImage.setColorIconImageDrawable(dr);
                accountLabelImage.setVisibility(View.VISIBLE);
            }

            HtcListItem2LineText twoLineText = vh.m2LineText;
            twoLineText.setPrimaryText(listName);
            twoLineText.setPrimaryTextVisibility(View.VISIBLE);
            String tasks = "";
            // With nCount 3 the plural string is used, with 0 the empty-list string, and with 1
            // the singular one, which also covers negative values; each is then formatted with
            // nCount.
            if (nCount > 1) {
                tasks = context.getResources().getString(R.string.tasks);
            } else if (nCount == 0) {
                tasks = context.getResources().getString(R.string.no_task);
            } else {
                tasks = context.getResources().getString(R.string.task);
            }
            tasks = String.format(tasks, nCount);
            twoLineText.setSecondaryText(tasks);
            twoLineText.setSecondaryTextVisibility(View.VISIBLE);
            int numberOfLists = 0;
            {
                // Looks up the count built by findMinListIdOfAccountSet; an account missing from
                // the map gives 0 lists, which keeps the remove choice hidden.
                Integer tempId = this.mListNumberOfAccountId.get(accountId);
                if (tempId != null) {
                    numberOfLists = tempId.intValue();
                }
            }
            final int listNumberOfAccount = numberOfLists;

            HtcImageButton actionButton = vh.mHtcImageButton;
            int listHeight = (int) view.getContext().getResources().getDimension(R.dimen.htc_list_item_height);
            // Widens the button's touch area with a square of the list row height, so taps near
            // the small icon still reach it.
            ListViewUtil.setBtnTouchDelegate(view, actionButton, new Point(listHeight, listHeight));
            actionButton.setIconResource(R.drawable.icon_btn_more_light);
            actionButton.setClickable(true);
            // Kept non-focusable so the row itself still receives list item clicks; the listener
            // is set on every bind because recycled views carry the previous row's listener.
            actionButton.setFocusable(false);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the values captured at bind time, not the shared cursor, whose position
                    // will have moved by the time of the click.
                    SetListActionDialog sla = new SetListActionDialog(AllListCursorAdapter.this.mContext, accountId, accountType, accountName, taskListId, listName, listNumberOfAccount);
                    sla.execute();
                }
            });
        }
    }

    /**
     * Expects viewRoot to contain an HtcListItemBubbleCount with id count; only the header view is
     * passed here.
     */
    private void setCount(View viewRoot, int count) {
        HtcListItemBubbleCount countText = (HtcListItemBubbleCount)viewRoot.findViewById(R.id.count);
        countText.setBubbleCount(count);
    }

    public void changeCursor(Cursor cursor) {
        // Sums the COUNT column over all rows for the header bubble, e.g. counts 2, 0 and 5 show
        // 7, then rewinds to the first row. A null or empty cursor leaves the header's previous
        // count in place.
        if (this.mHeaderView != null && cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("COUNT");
                int nCount = cursor.getInt(columnIndex);
                while (cursor.moveToNext()) {
                    nCount += cursor.getInt(columnIndex);
                }
                cursor.moveToFirst();
                setCount(this.mHeaderView, nCount);
            }
        }
        // The previous cursor is closed before the new one is stored, so callers must not keep
        // using a cursor once it has been replaced.
        if (this.mCursor != null && !this.mCursor.isClosed()) {
            this.mCursor.close();
            this.mCursor = null;
        }
        this.mCursor = cursor;
        this.getColumeIndexes(cursor);
        // Must follow the assignment, since it reads the cursor through getCursor(); a null cursor
        // leaves all the position tables empty.
        this.findMinListIdOfAccountSet();
    }

    /**
     * Closes the cursor and empties the tables, so afterwards getCount is 0 and getView returns
     * null; the context is dropped as well.
     */
    public void release() {
        this.changeCursor(null);
        this.mContext = null;
    }

    @Override
    public int getCount() {
        int nRet = 0;
        if (this.mCursor != null) {
            // One extra position per distinct account for its separator, which equals the size of
            // mAccountSeparatorPos.
            nRet = this.mCursor.getCount() + this.mMinListIdForAccount.size();
        }
        return nRet;
    }

    @Override
    public Object getItem(int pos) {
        // Decodes the table entry: a list id is the cursor row itself, and a separator id -i-1
        // maps back to row i, the account's first row, whose account name the separator shows.
        // Returns the shared cursor moved to that row, or null past the end.
        long accuallyPos = this.getItemId(pos);
        if(accuallyPos == INVALID_ID) {
            return null;
        } else {
            if(accuallyPos < 0) {
                accuallyPos = -accuallyPos - 1;
            }
            this.mCursor.moveToPosition((int)accuallyPos);
            return this.mCursor;
        }
    }

    @Override
    public long getItemId(int pos) {
        // Returns the raw table entry, so ids are cursor row indexes for lists and negative codes
        // for separators rather than database ids, and they change whenever the cursor is
        // replaced.
        if(this.mAccountSeparatorPos.size() > pos) {
            return this.mAccountSeparatorPos.get(pos);
        } else {
            return INVALID_ID;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators, whose ids are negative, and positions past the table are not clickable.
        return this.getItemId(position) >= 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        long id = this.getItemId(position);

        // INVALID_ID is excluded so positions past the table, such as position + 1 in the divider
        // controller, count as list items rather than separators.
        if (id < 0 && id != INVALID_ID )
            return VIEWTYPE_SEPARATOR;
        else
            return VIEWTYPE_LISTITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Positions at or beyond getCount return null. A recycled convertView is reused as it is,
        // relying on the list view to pass only views of the same type, which the two view types
        // make possible.
        if (position < this.getCount()) {
            int viewType = this.getItemViewType(position);
            if (convertView == null) {
                if (viewType == VIEWTYPE_SEPARATOR) {
                    view = new HtcListItemSeparator(this.mContext);
                } else if (viewType == VIEWTYPE_LISTITEM) {
                    view = this.newView(this.mContext, this.mCursor, null);
                }
            } else {
                view = convertView;
            }

            // moves mCursor to the row of this position
            this.getItem(position);

            // Relies on the getItem call above: the cursor now sits on the account's first row for
            // a separator, or on the list's own row.
            if (viewType == VIEWTYPE_SEPARATOR) {
                String string = this.mCursor.getString(this.mAccountNameColumnIndex);
                ((HtcListItemSeparator) view).setText(0, string);
            } else if (viewType == VIEWTYPE_LISTITEM) {
                this.bindView(view, this.mContext, this.mCursor);
            }
        }
        return view;
    }

    /**
     * Child views of one list row, stored as the row's tag by newView and read back by
     * getViewHolder.
     */
    private static final class ViewHolder {
        HtcListItem2LineText m2LineText;
        HtcListItemColorIcon mAccountLabelImage;
        HtcImageButton mHtcImageButton;
        HtcListItem mListItem;
    }

    /**
     * Returns type 1 for a list row followed by another list row or by the end of the table, where
     * position + 1 yields INVALID_ID and so counts as a list item; separators and rows directly
     * before a separator get 0.
     */
    private IDividerController mIDividerController = new IDividerController() {

        @Override
        public int getDividerType(int position) {
            int nRet = 0;
            if(isEnabled(position) && (getItemViewType(position + 1) != VIEWTYPE_SEPARATOR)) {
                nRet = 1;
            }
            return nRet;
        }
    };

    public IDividerController getIDividerController() {
        return mIDividerController;
    }

    /**
     * Inner class so openList, renameList and removeList can reach the adapter's weak activity
     * reference; all list details come from the values captured in bindView.
     */
    public class SetListActionDialog extends ActionDialogBase {

        long mAccountId;
        String mAccountType;
        String mAccountName;
        long mTaskListId;
        String mListName;
        int mListNumberOfAccount;
        /**
         * Shadows the adapter's mContext; bindView passes in the adapter's context, and the dialog
         * uses this copy.
         */
        Context mContext;
        HtcCheckBox mCheckbox;
        ArrayAdapter<String> mAdapter;

        public SetListActionDialog(Context context, long accountId,
                String accountType, String accountName, long taskListId,
                String listName, int listNumberOfAccount) {
            super(context);

            this.mContext = context;
            this.mAccountId = accountId;
            this.mAccountType = accountType;
            this.mAccountName = accountName;
            this.mTaskListId = taskListId;
            this.mListName = listName;
            this.mListNumberOfAccount = listNumberOfAccount;
        }

        @Override
        protected void onInitDialog(HtcAlertDialog.Builder db) {

            String[] strItems = null;

            String openItem = this.mContext.getResources().getString(R.string.va_open);
            String renameItem = this.mContext.getResources().getString(R.string.local_va_rename);
            String removeItem = this.mContext.getResources().getString(R.string.local_va_delete);

            // Remove is offered only when the account has more than one list and the check allows
            // it; with a single list only open and rename appear.
            boolean isRemoveOptionShow = this.showRemoveOptionIfGoogleAccount();
            if (this.mListNumberOfAccount > 1 && isRemoveOptionShow) {
                strItems = new String[] { openItem, renameItem, removeItem };
            } else {
                strItems = new String[] { openItem, renameItem };
            }

            // Draws each choice as a one-line HtcListItem2LineText with the secondary line hidden,
            // taking the text from strItems through getItem.
            this.mAdapter = new ArrayAdapter<String>(this.mContext, R.layout.common_listitem_with_2linetext, R.id.text, strItems) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    if (v == null) {
                        v = View.inflate(SetListActionDialog.this.mContext, R.layout.common_listitem_with_2linetext, null);
                    }
                    HtcListItem2LineText mText = (HtcListItem2LineText) v.findViewById(R.id.text);
                    mText.setPrimaryText(SetListActionDialog.this.mAdapter.getItem(position));
                    mText.setPrimaryTextVisibility(View.VISIBLE);
                    mText.setSecondaryText(null);
                    mText.setSecondaryTextVisibility(View.GONE);
                    return v;
                }

            };

            HtcListView listView = (HtcListView) View.inflate(this.mContext, R.layout.common_listview, null);
            listView.setCacheColorHint(0);
            listView.setAdapter(this.mAdapter);
            listView.enableAnimation(1, false);
            listView.setBackgroundResource(R.drawable.common_app_bkg);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the strItems order, so index 2 exists only when remove was
                    // added.
                    if (position == 0) {
                        openList();
                    } else if (position == 1) {
                        renameList();
                    } else if (position == 2) {
                        alertRemoveList();
                    }
                    mDB.dismiss();
                }

            });

            db.setTitle(this.mListName);
            db.setView(listView);
            db.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        protected void release() {
        }

        @Override
        protected void onSetDialogCallback(HtcAlertDialog dialog) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

        /**
         * Returns false only for a com.google account when this list has the smallest _id among
         * that account's lists; any other account type, or a query that returns no row, yields
         * true.
         */
        private boolean showRemoveOptionIfGoogleAccount() {
            // Only support delete task list for Google Account
            if (this.mAccountType.equals("com.google")) {
                Query q = TaskList.all(this.mContext);
                q.select("MIN(_id) AS minTaskListId");
                q.filter("AccountId", "=", new Long(this.mAccountId));
                SQLiteDatabase db = DatabaseHelper.getReadableDB(this.mContext);
                Cursor cursor = q.fetch(db);
                if (cursor != null && cursor.moveToFirst()) {
                    if (!cursor.isAfterLast()) {
                        int index = cursor.getColumnIndex("minTaskListId");
                        long minListId = cursor.getLong(index);
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        // The list with the smallest id of the account can't be removed
                        if (minListId == this.mTaskListId) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Hands this list's account and id to the activity's select; nothing happens if the
         * activity has been collected.
         */
        public void openList() {
            TaskAllListViewActivity activity = AllListCursorAdapter.this.mActivity.get();
            if (activity != null) {
                activity.select(this.mAccountId, this.mTaskListId);
            }

        }

        /**
         * Reuses the new-list dialog layout with its body text hidden, prefilled with the current
         * name and fully selected so typing replaces it.
         */
        public void renameList() {
            HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this.mContext);
            db.setTitle(R.string.alert_renamelist_title);

            View view = View.inflate(this.mContext, R.layout.common_dialog_new_list, null);
            ((TextView) view.findViewById(R.id.taskalllistview_db_body)).setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.taskalllistview_text_primary);
            textView.setText(R.string.alert_renamelist_body);
            textView.setSingleLine(true);
            final HtcAutoCompleteTextView editText = (HtcAutoCompleteTextView) view.findViewById(R.id.editText1);
            int inputType = editText.getInputType();
            // ORs the flags into the layout's existing input type instead of replacing it.
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
            editText.setInputType(inputType);
            editText.setText(this.mListName);
            editText.setSelectAllOnFocus(true);
            db.setView(view);
            db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Trims the input; an empty or all-space name closes the dialog with no
                    // change. The lookup and write run in AsyncRenameList, off the UI thread.
                    String newName = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(newName)) {
                        AsyncRenameList.Info info = new AsyncRenameList.Info();
                        info.mListId = SetListActionDialog.this.mTaskListId;
                        info.mNewListName = newName;
                        TaskAllListViewActivity activity = AllListCursorAdapter.this.mActivity.get();
                        if (activity != null) {
                            AsyncRenameList arl = new AsyncRenameList(activity);
                            arl.execute(info);
                        }
                    }
                }
            });
            db.setNegativeButton(R.string.va_cancel, null);
            db.show();
        }

        /**
         * Confirmation step: only the positive button calls removeList, and cancel just closes the
         * dialog.
         */
        public void alertRemoveList() {
            HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this.mContext);
            db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeList();
                }
            });
            db.setNegativeButton(R.string.va_cancel, null);
            db.setTitle(R.string.alert_delete_list_title);
            db.setMessage(R.string.alert_delete_list_body);
            db.show();
        }

        /**
         * Soft-deletes the list: both operations set IsDeleted and last_update in seconds, and
         * only the list row is also marked dirty. Both updates go to the provider in one
         * applyBatch call, which runs on the caller's thread.
         */
        public void removeList() {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String where = "";
            // Mark the tasks of the removed list as deleted.
            where = String.format(Locale.US, "%s=%d", "TaskListId", this.mTaskListId);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(TodoTask.CONTENT_URI);
            builder.withValue("last_update", Calendar.getInstance().getTimeInMillis() / 1000);
            builder.withValue("IsDeleted", 1);
            builder.withSelection(where, null);
            operations.add(builder.build());

            // mark IsDeleted == 1
            where = String.format(Locale.US, "%s=%d", "_id", this.mTaskListId);
            builder = ContentProviderOperation.newUpdate(TaskList.CONTENT_URI);
            builder.withValue("last_update", Calendar.getInstance().getTimeInMillis() / 1000);
            builder.withValue("IsDeleted", 1);
            builder.withValue("IsDirty", 1);
            builder.withSelection(where, null);
            operations.add(builder.build());

            ContentProviderClient dmProvider = null;
            try {
                // The unstable client is released in finally, whether the batch succeeds or
                // throws.
                dmProvider = this.mContext.getContentResolver().acquireUnstableContentProviderClient(Uri.parse("content://" + DatabaseSchema.AUTHORITY));
                dmProvider.applyBatch(operations);

                // The adapter is refreshed only after applyBatch returns; any exception skips the
                // refresh and is only logged.
                TaskAllListViewActivity activity = AllListCursorAdapter.this.mActivity.get();
                if (activity != null) {
                    activity.getListCursorAdapter().updateCursor();
                }

            } catch (RemoteException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.d(TAG, e.getMessage());
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dmProvider != null) {
                    dmProvider.release();
                }
            }
        }
    }

    /**
     * Carries the outcome from doInBackground to onPostExecute: the attempted name, and whether a
     * duplicate name blocked the rename.
     */
    private static class AsyncTaskResult {
        public boolean mIsAsyncTaskFail = false;
        public String mListName = null;
    }

    /**
     * Static, with a weak activity reference, so a running task does not hold the activity; the
     * activity is looked up again at each step.
     */
    private static class AsyncRenameList extends AsyncTask<AsyncRenameList.Info, Void, AsyncTaskResult> {

        private WeakReference<TaskAllListViewActivity> mActivity;

        public AsyncRenameList(TaskAllListViewActivity activity) {
            this.mActivity = new WeakReference<TaskAllListViewActivity>(activity);
        }

        private static class Info {
            public long mListId = 0;
            public String mNewListName = null;
        }

        @Override
        protected AsyncTaskResult doInBackground(Info... params) {
            AsyncTaskResult result = new AsyncTaskResult();
            Info info = params[0];
            if (info != null) {
                result.mListName = info.mNewListName;
                TaskAllListViewActivity activity = this.mActivity.get();
                if (activity != null) {
                    Context context = activity.getApplicationContext();
                    if (context != null) {
                        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
                        Query q = TaskList.all(context);
                        q.filter("_id", "=", info.mListId);
                        TaskList taskList = QueryHelper.fetchOne(context, q, TaskList.class, db);
                        if (taskList != null) {
                            // No rename action if newListName is the same as oldListName
                            if (!info.mNewListName.equals(taskList.mListName)) {
                                q = TaskList.all(context);
                                // Duplicate check: another non-deleted list of the same account
                                // with exactly the new name blocks the rename. The list's own row
                                // cannot match, because its current name differs from the new one.
                                q.filter("ListName", "=" , info.mNewListName);
                                q.filter("AccountId", "=" , taskList.mAccountId);
                                q.filter("IsDeleted", "=" , 0);
                                TaskList tmp = QueryHelper.fetchOne(context, q, TaskList.class, db);
                                // A list with the new name already exists
                                if (tmp != null) {
                                    result.mIsAsyncTaskFail = true;
                                } else {
                                    try {
                                        taskList.mListName = info.mNewListName;
                                        // Marked dirty along with the new name; an ORMException is
                                        // only printed and the result still reports success, so
                                        // the UI refreshes.
                                        taskList.mIsDirty = true;
                                        taskList.put();
                                    } catch (ORMException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult result) {
            if (result != null) {
                if (result.mIsAsyncTaskFail) {
                    // Show alert dialog
                    TaskAllListViewActivity activity = this.mActivity.get();
                    if (activity != null) {
                        TaskAllListViewActivity.showSaveListFailDialog(activity, result.mListName, false);
                    }
                } else {
                    // Refresh UI
                    TaskAllListViewActivity activity = this.mActivity.get();
                    if (activity != null) {
                        activity.getListCursorAdapter().updateCursor();
                    }
                }
            }
        }
    }
}
