/*
 * Extends the account list adapter so each row shows a radio button, checked for the row whose _id
 * equals the default account id given at construction. newView makes the radio visible on each
 * newly inflated row and throws if the layout has none. bindView first lets the base class fill
 * the row, then sets the radio state and aligns the list item's last component.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.task.R;

public class SelectableAccountAdapter extends AccountAdapter {
	
	/**
	 * Compared with each row's _id; an id matching no row leaves every radio unchecked.
	 */
	private long mCurDefaultAccount = -1;
	private boolean mDefaultSelect = true;

	public SelectableAccountAdapter(Context context, Cursor c, boolean showCount, long defAcctId){
		super(context, c, showCount);
		init(defAcctId);
	}
	
	public SelectableAccountAdapter(Context context, Cursor c, boolean showCount, long defAcctId,int layoutRes){
		super(context, c, showCount,layoutRes);
		init(defAcctId);
	}
	private void init(long defAcctId){
		mCurDefaultAccount = defAcctId;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		
		HtcRadioButton radioButton = (HtcRadioButton)view.findViewById(R.id.radioButton);
		radioButton.setFocusable(false);
		radioButton.setClickable(false);
		if (radioButton == null) {
			throw new RuntimeException("Select mode is on but no radio button in layout!");
		}
		
		// For example, defAcctId 5 checks only the row whose _id is 5 and clears the rest,
		// including recycled rows.
		int idx = cursor.getColumnIndexOrThrow("_id");
		long accountId = cursor.getLong(idx);
		radioButton.setChecked(accountId == mCurDefaultAccount);
		
		HtcListItem listitem = (HtcListItem) view.findViewById(R.id.list_item);
		// list_item is optional in the layout; alignment is applied only when it exists.
		if(listitem!=null)
			listitem.setLastComponentAlign(true);
		
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View result = super.newView(context, cursor, parent);
		HtcRadioButton radioButton = (HtcRadioButton)result.findViewById(R.id.radioButton);
		// Checked at inflation, so a layout without radioButton fails on the first row created.
		if (radioButton == null) {
			throw new RuntimeException("Select mode is on but no radio button in layout!");
		}
		radioButton.setVisibility(View.VISIBLE);
		return result;
	}
}
