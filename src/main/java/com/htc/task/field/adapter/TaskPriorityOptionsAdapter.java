/*
 * Offers the priority values that are keys of TaskFieldsAdapter.sPriorityToResMap as choices,
 * ordered from highest value to lowest. The constructor preselects the task's current priority, or
 * value 1 when none is set. Each row and option string shows the string resource mapped to its
 * value. A dialog click or AdapterView selection stores the chosen value in the task's "Priority"
 * field and asks the parent adapter to refresh that field.
 */
package com.htc.task.field.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.task.R;
import com.htc.task.dm.TodoTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskPriorityOptionsAdapter extends TaskColumnOptionsAdapter {
    List<Integer> mOptionValues = null ;
    private LayoutInflater mInflater ;

    public TaskPriorityOptionsAdapter(Context context, TodoTask task , TaskFieldsAdapter base) {
        super(context, task , base) ;
        mOptionValues = preparePriorityOptions() ;

        // An unset priority is shown as value 1; if 1 is not among the options, the index becomes
        // -1 and no row is checked.
        if (mTask.mPriority == null) {
            mSelectedIdx = findIndexIntOptionValues(1);
        } else {
            mSelectedIdx = findIndexIntOptionValues(mTask.mPriority);
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Linear search returning the first position holding the value, or -1 when the value is
     * absent.
     */
    private int findIndexIntOptionValues(int value){
        int result = -1 ;

        for(int i= 0 ; i < mOptionValues.size() ; i++){
            Integer optionVal = mOptionValues.get(i);
            if ( optionVal != null && optionVal.intValue() == value ){
                return i ;
            }
        }

        return result ;
    }

    private List<Integer> preparePriorityOptions(){
        ArrayList<Integer> values = new ArrayList<Integer>(TaskFieldsAdapter.sPriorityToResMap.keySet());
        // Comparing object2 to object1 sorts in descending order, e.g. keys {0, 1, 2} become [2,
        // 1, 0], so position 0 holds the highest value.
        Collections.sort(values, new Comparator<Integer>() {
            public int compare(Integer object1, Integer object2) {
                return object2.compareTo(object1);
            }
        });

        return values ;
    }

    @Override
    public int getCount() {
        return mOptionValues.size() ;
    }

    @Override
    public Object getItem(int position) {
        return mOptionValues.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 1.
        return 1;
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
        if ( v == null ) {
            v = mInflater.inflate(resId,
                    parent, false);
        }

        HtcListItem2LineText textView = (HtcListItem2LineText) v.findViewById(R.id.text);
        Integer optionValue = mOptionValues.get(position);

        if ( optionValue != null ) {
            // The option values come from this map's own keys, so the lookup finds a resource id
            // for each of them.
            int priorityRes = TaskFieldsAdapter.sPriorityToResMap.get(optionValue);
            textView.setPrimaryText(priorityRes);
            textView.setSecondaryTextVisibility(View.GONE);
        } else {
            // For a null option only a warning is logged, and the text from a recycled view is
            // left in place.
            Log.w("TaskPriorityOptionsAdapter", String.format("Error occur in getViewFor , mOptionValues.get(position) return null , postion = %d", position));
        }
        if ( v instanceof HtcListItem ) {
            ((HtcListItem) v).setLastComponentAlign(true);
        }
        setRadioStatus(v, position);
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onClick(null, position );
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Unboxes the value at the chosen position; which must be a valid index into
        // mOptionValues.
        int proirity = mOptionValues.get(which) ;

        Integer currentPriority = (Integer)mTask.get("Priority");
        // The task is written and the parent refreshed only when the stored priority is missing or
        // differs, so reselecting the current value does nothing.
        if ( currentPriority == null || currentPriority.intValue() != proirity ) {
            mTask.set("Priority", proirity);
            mParentAdapter.refreshView("Priority");
        }
    }

    @Override
    public String[] getOptions() {
        // An entry stays null if its value is null or has no mapped resource; the result is null
        // when there are no options.
        String[] listNames = null ;

        if ( mOptionValues != null && mOptionValues.size() != 0 ) {
            listNames = new String[mOptionValues.size()] ;

            for(int i = 0;i< mOptionValues.size();i++){
                Integer priority = mOptionValues.get(i) ;
                if ( priority != null ) {
                    Integer stringId = TaskFieldsAdapter.sPriorityToResMap.get(priority) ;
                    if ( stringId != null ){
                        listNames[i] = mContext.getString(stringId.intValue()) ;
                    }
                }
            }
        }

        return listNames ;
    }
}
