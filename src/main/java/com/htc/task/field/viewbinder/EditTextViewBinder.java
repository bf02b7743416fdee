/*
 * Binds a text column of a task, such as its title or description, to an HtcEditText. newView
 * inflates a shared edit-text row; bindView tags the view with its column, sets a hint for "Title"
 * or "Description", adds a capitalization flag and fills in the stored value. A TextWatcher then
 * writes every edit back to the adapter under the same column.
 */
package com.htc.task.field.viewbinder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.TaskColumnLocMap;

public class EditTextViewBinder implements TaskFieldsAdapter.ViewBinder {

	/**
	 * Get the EditTextViewBinder instance
	 * 
	 * @return new EditTextViewBinder instance
	 */
	public static EditTextViewBinder getInstance() {
		return new EditTextViewBinder();
	}

	@Override
	public void bindView(final TaskFieldsAdapter adapter, int position, View view) {
		final String columnName = adapter.getColumnName(position);
		
		TaskColumnLocMap.setColumnName(view, columnName);
		
		HtcEditText editText = (HtcEditText) view.findViewById(R.id.editText1);

		// use hint to remind user to type correct title or description
		if ("Title".equals(columnName)) {
			editText.setHint(R.string.hint_task_title);
		} else if ("Description".equals(columnName)) {
			editText.setHint(R.string.hint_task_description);
		}
		// OR-ing keeps the input type flags the layout already sets and only adds one more.
		int inputType = editText.getInputType();
		// capitalize the first letter of each sentence
		inputType |= 0x4000;
		editText.setInputType(inputType);
	
		// A null value leaves the edit box's current text untouched.
		Object value = adapter.getItem(position);
		if (value != null) {
			String valueStr = value.toString();
			editText.setText(valueStr);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String title = s.toString();
				// Each change stores the whole current text, so the adapter always holds what is
				// on screen.
				adapter.set(columnName, title);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public View newView(ViewGroup parent) {

		// Passing null adds no extra layouts to the base list item.
		View view = TaskFieldsAdapter.inflateWithBaseListItem(parent, R.layout.common_taskfield_edittext, null);

		return view;
	}

	@Override
	public void release() {
	}

}
