/*
 * Binds a column whose value is picked from a list of options. The row gets the column's title as
 * the spinner prompt and the options adapter that the fields adapter supplies for that column,
 * with its stored choice preselected. Only the spinner from the latest bind is kept, and release
 * releases that one.
 */
package com.htc.task.field.viewbinder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskColumnOptionsAdapter;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.TaskColumnLocMap;
import com.htc.task.widget.HtcSpinner;

public class SpinnerViewBinder  implements TaskFieldsAdapter.ViewBinder{
	private static final String TAG = "TodoTask";
	private static final boolean _DEBUG = Constants._DEBUG;
	private HtcSpinner mSpinner;
	
	public static SpinnerViewBinder getInstance() {
		return new SpinnerViewBinder();
	}

	@Override
	public void bindView(TaskFieldsAdapter adapter, int position, View view) {
		String columnName = adapter.getColumnName(position);
		if(_DEBUG) Log.d(TAG, "spinner " + columnName);
        
        TaskColumnLocMap.setColumnName(view, columnName);

		mSpinner = (HtcSpinner) view.findViewById(R.id.spinner1);
		// set title dynamically
		mSpinner.setPromptId(TaskColumnLocMap.get(columnName));
		TaskColumnOptionsAdapter optionAdapter = adapter.getColumnOptions(columnName);
		if(optionAdapter!=null){
			// The options adapter is detached as listener while the adapter and the stored index
			// are applied, then attached again, so these setup calls run with no listener set.
			mSpinner.setOnItemSelectedListener(null);
			mSpinner.setAdapter(optionAdapter);
			int selectedIdx = optionAdapter.getSelectedIndex();
			// An index of -1 means no stored choice, which leaves the spinner at its default.
			if(selectedIdx!=-1){
				mSpinner.setSelection(selectedIdx);
			}
			mSpinner.setOnItemSelectedListener(optionAdapter);
		}
	}

	@Override
	public View newView(ViewGroup parent) {        
		View view = TaskFieldsAdapter.inflateWithBaseListItem(parent, R.layout.specific_taskfield_spinner, null); 
		return view;
        
	}

	@Override
	public void release() {
		if(mSpinner!=null){
			mSpinner.release();
			mSpinner = null;
		}
	}
}
