/*
 * Account list adapter for a single-choice dialog that marks one account with a radio button.
 * newView shows the button, and bindView checks it only for the row whose _id equals the stored
 * default account id, which setSelectAccount can replace later.
 */
package com.htc.task.vcalendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.task.R;
import com.htc.task.adapter.AccountAdapter;

public class ShowDialogAccountAdapter extends AccountAdapter {

	/**
	 * -1 leaves every row unchecked unless a row's _id is also -1.
	 */
	private long mCurDefaultAccount = -1;

	public ShowDialogAccountAdapter(Context context, Cursor cursor, boolean showCount, long defaultAccountId) {
		super(context, cursor, showCount);
		init(defaultAccountId);
	}

	public ShowDialogAccountAdapter(Context context, Cursor cursor, boolean showCount, long defaultAccountId, int layoutId) {
		super(context, cursor, showCount, layoutId);
		init(defaultAccountId);
	}
	
	private void init(long defaultAccountId) {
		mCurDefaultAccount = defaultAccountId;
	}
	
	 @Override
	 public void bindView(View view, Context context, Cursor cursor) {
		 super.bindView(view, context, cursor);
		 // The layout must contain R.id.radioButton; when it is missing, binding throws instead of
		 // showing rows without a selection mark.
		 final HtcRadioButton selectView = (HtcRadioButton) view.findViewById(R.id.radioButton);
		 if (selectView == null) {
	    		throw new RuntimeException(
	    				"Select mode is on but no radio button in layout!");
	    	}
		 final int _id_index = cursor.getColumnIndexOrThrow("_id");
		 final long acctId = cursor.getLong(_id_index);
		 // Rows bound after a setSelectAccount call reflect the new id.
		 selectView.setChecked(acctId == mCurDefaultAccount);
	 }
	 
	 @Override
	 public View newView(Context context, Cursor cursor, ViewGroup parent) {
	     	final View v = super.newView(context, cursor, parent);
	    	final View selectView = v.findViewById(R.id.radioButton);
	    	if (selectView == null) {
	    		throw new RuntimeException(
	    				"Select mode is on but no radio button in layout!");
	    	}
	    	selectView.setVisibility(View.VISIBLE);

	     	return v;
	     }
	 
	 public void setSelectAccount(long currentDefaultAccountIndexId) {
		 mCurDefaultAccount = currentDefaultAccountIndexId;
	 }
}
