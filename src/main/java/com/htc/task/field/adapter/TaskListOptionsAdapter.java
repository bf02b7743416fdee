/*
 * Offers the task lists of the task's account as choices. The constructor fetches the non-deleted
 * lists for the task's account and preselects the one whose id equals the task's list id. A dialog
 * click or AdapterView selection writes the chosen list's id into the task's "TaskListId" field.
 * Each row is a two-line item that shows the list name, with its radio checked from the shared
 * selection index.
 */
package com.htc.task.field.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.QueryHelper;

public class TaskListOptionsAdapter extends TaskColumnOptionsAdapter {
    TaskList[] mTaskList ;
    /**
     * Stays 0 when the fetch returns null, so the adapter then reports no rows.
     */
    int mCount=0;
    private LayoutInflater mInflater ;

    public TaskListOptionsAdapter(Context context, TodoTask task , TaskFieldsAdapter base) {
        super(context, task , base) ;
        //get task list and count
        Query q = TaskList.all(context);
        // Only lists of the same account as the task are offered; rows flagged IsDeleted = 1 are
        // excluded by the second filter.
        q.filter("AccountId", "=", task.mAccountId) ;
        q.filter("IsDeleted", "<>", "1");
        mTaskList = QueryHelper.fetch(mContext,q, TaskList.class);
        if (mTaskList != null) {
            mCount = mTaskList.length;
            // Every entry is checked, so if several match, the last match wins; with no match the
            // index stays -1 and no radio is checked.
            for(int i=0;i<mCount;i++){
                if (mTaskList[i]!=null && mTaskList[i].mId.equals(task.mTaskListId)){
                    mSelectedIdx = i ;
                }
            }
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passing a null dialog applies the change without dismissing; the super call then records
        // the same position again.
        onClick(null, position );
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        long id = mTaskList[which].mId;
        Long currentListId = (Long)mTask.get("TaskListId");
        // The field is written only when no list id is stored yet or the chosen id differs;
        // picking the current list leaves the task untouched.
        if ( currentListId == null || currentListId.longValue() != id ){
            mTask.set("TaskListId", id);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mTaskList[position];
    }

    @Override
    public long getItemId(int position) {
        return mTaskList[position].mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewFor(position, convertView, parent, R.layout.common_listitem_with_2linetext_and_radio);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent) ;
    }

    private View getViewFor(int position, View convertView,
            ViewGroup parent, int resId) {
        View v = convertView;
        // A recycled row is reused as is; only its text and radio state are reset below.
        if ( v == null ) {
            v = mInflater.inflate(resId,
                    parent, false);
        }
        TaskList t = (TaskList)getItem(position);
        String listName = t.mListName;
        HtcListItem2LineText textView = (HtcListItem2LineText) v.findViewById(R.id.text);
        textView.setPrimaryText(listName);
        if ( v instanceof HtcListItem ) {
            ((HtcListItem) v).setLastComponentAlign(true);
        }
        setRadioStatus(v, position);
        return v;
    }

    @Override
    public String[] getOptions() {
        String[] listNames = null ;
        // Returns null, not an empty array, when there are no lists.
        if ( mTaskList != null && mTaskList.length != 0 ){
            listNames = new String[mTaskList.length];
            for ( int i = 0 ; i < mTaskList.length ; i++ ){
                listNames[i] = mTaskList[i].mListName ;
            }
        }

        return listNames ;
    }

}
