/*
 * Base for adapters that offer the choices for one task field and remember the chosen row in
 * mSelectedIdx. A click from a dialog or an AdapterView selection updates that index, and each
 * row's radio button is checked from it. Subclasses supply the rows, the option strings and the
 * write to the task.
 */
package com.htc.task.field.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.task.R;
import com.htc.task.dm.TodoTask;

public abstract class TaskColumnOptionsAdapter extends BaseAdapter implements DialogInterface.OnClickListener{
    TodoTask mTask ;
    TaskFieldsAdapter mParentAdapter ;
    Context mContext ;
    /**
     * -1 means no row is chosen, so no radio is checked until a subclass sets a position.
     */
    int mSelectedIdx = -1 ;

    public TaskColumnOptionsAdapter(Context context, TodoTask task , TaskFieldsAdapter base){
        mContext = context ;
        mTask = task ;
        mParentAdapter = base ;
    }

    public void setSelectedIndex(int pos){
        mSelectedIdx = pos ;
    }

    public int getSelectedIndex(){
        return mSelectedIdx ;
    }

    /**
     * A null dialog is allowed, so subclasses can reuse this path from onItemSelected without
     * dismissing anything.
     */
    public void onClick(DialogInterface dialog, int which) {
        mSelectedIdx = which ;
        if ( dialog != null ){
            dialog.dismiss();
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectedIdx = position ;
    }

    public void onNothingSelected(AdapterView<?> parent){}

    public abstract String[] getOptions();

    /**
     * The row view must contain an HtcRadioButton with id radio, or the cast or lookup fails.
     */
    public void setRadioStatus(View rootView, int viewpos) {
        HtcRadioButton radio = (HtcRadioButton) rootView.findViewById(R.id.radio);
        radio.setChecked(viewpos == mSelectedIdx);
    }
}
