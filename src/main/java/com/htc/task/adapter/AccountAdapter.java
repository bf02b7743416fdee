/*
 * Binds account rows from a cursor into two-line list items: the task source name on top, tinted
 * with the account's color, and the account name below when it looks like an e-mail address. Two
 * flags can be changed after construction. mShowCount copies a COUNT column into a bubble.
 * mCheckListCap makes a row enabled only when its SupportedColumns value has the list bit, both in
 * isEnabled and on the bound views. Views come from a layout chosen by the caller, and any radio
 * button in it is hidden.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemBubbleCount;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.util.AccountColorUtil;

public class AccountAdapter extends CursorAdapter {
	
	/**
	 * When true, bindView reads the COUNT column, so the cursor must then carry it.
	 */
	boolean mShowCount = false;
	/**
	 * When true, the enabled state follows the list bit of SupportedColumns in both isEnabled and
	 * bindView.
	 */
	boolean mCheckListCap = false;
	
	/**
	 * Layout inflated for every row by newView; it must contain list_item, account_info and
	 * task_count_m, because those lookups are used without null checks.
	 */
	private int mLayoutRes;
    
    public AccountAdapter(Context context, Cursor c, boolean bShowCount, int layoutRes) {
        // The third argument turns on auto-requery in CursorAdapter.
        super(context, c, true);
        mShowCount = bShowCount;
        mLayoutRes = layoutRes;
    }
    
    public AccountAdapter(Context context, Cursor c, boolean bShowCount) {
    	this(context, c, bShowCount, R.layout.common_listitem_account_count);
    }
    
    public void setShowCount(boolean bShow) {
    	mShowCount = bShow;
    }
    
    public void setCheckListCap(boolean bCheckListCap) {
    	mCheckListCap = bCheckListCap;
    }
    
    @Override
    public boolean isEnabled(int position)
    {   
        boolean bRtn;
	    if (!mCheckListCap) {
	    	bRtn = super.isEnabled(position);
	    }
	    else {
	    	// CursorAdapter's getItem moves the shared cursor to this row and returns it, so the
	    	// reads below see that row.
	    	final Cursor cur = (Cursor) getItem(position);
	    	int columIdxRead = cur.getColumnIndex("SupportedColumns");
	    	long SupportedCol = cur.getLong(columIdxRead);
	    	
	    	// bit flag telling whether the account's lists can be modified
	    	final int LIST_MASK = 32;
	    	
	    	// Any value with that bit set enables the row: 33 has it and gives true, while 16
	    	// lacks it and gives false.
	    	bRtn = ((SupportedCol & LIST_MASK) > 0);
	    }
	    
	    return bRtn;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	try {
	        int columIdxRead = cursor.getColumnIndexOrThrow("accountName");
	        String accountName = cursor.getString(columIdxRead);
	        
	        columIdxRead = cursor.getColumnIndexOrThrow("TaskSourceName");
	        String taskSrcName = cursor.getString(columIdxRead);

	        // Joined queries may expose the account id under an alias, so that name is tried
	        // first; plain _id is the fallback and throws if it is also absent.
	        String strGoalIdTag = Query.getAliasName("Account", "_id");
	        columIdxRead = cursor.getColumnIndex(strGoalIdTag);
	        if (columIdxRead == -1) {
	        	columIdxRead = cursor.getColumnIndexOrThrow("_id");
	        }
	        long accId = cursor.getLong(columIdxRead);
	        
	        HtcListItem2LineText twoLineText = (HtcListItem2LineText) view.findViewById(R.id.account_info);
	        // Ids of zero or below keep the layout's own text color.
	        if (accId > 0) {
		        int iColor = AccountColorUtil.getColorLabelResMainColor(context, accId);
		        twoLineText.getPrimaryTextView().setTextColor(iColor);
	        }
	        twoLineText.setPrimaryText(taskSrcName);
	        twoLineText.setPrimaryTextVisibility(View.VISIBLE);
	        
	        // Only names containing @ go on the second line; an empty, null or plain name hides
	        // it.
	        if (!TextUtils.isEmpty(accountName) && accountName.contains("@")) {
	            twoLineText.setSecondaryText(accountName);
	            twoLineText.setSecondaryTextVisibility(View.VISIBLE);
	        }
	        else
	        	twoLineText.setSecondaryTextVisibility(View.GONE);
	
	        //check whether need to show count
			HtcListItemBubbleCount colorIconM = (HtcListItemBubbleCount) view.findViewById(R.id.task_count_m);
			// Hidden first so a recycled view starts from a known state; the count itself is only
			// set when mShowCount is on.
			colorIconM.setVisibility(View.GONE);
	    	if (mShowCount) {
		        columIdxRead = cursor.getColumnIndexOrThrow("COUNT");
		        int count = cursor.getInt(columIdxRead);
				colorIconM.setBubbleCount(count);
	    	}
	    	
	    	if (mCheckListCap) {
	    		HtcListItem listItem = (HtcListItem) view.findViewById(R.id.list_item);
	    		columIdxRead = cursor.getColumnIndex("SupportedColumns");
	    		// Unlike isEnabled, a missing or null column here leaves the view's enabled state
	    		// as it was.
	    		if (columIdxRead != -1 && !cursor.isNull(columIdxRead)) {
	        		long SupportedCol = cursor.getLong(columIdxRead);
	        		
	            	final int LIST_MASK = 32;
	        		
	        		boolean bListEnabled = ((SupportedCol & LIST_MASK) > 0);
	    			view.setEnabled(bListEnabled);
	    			listItem.setEnabled(bListEnabled);
	    		}
	    	}
    	}
    	catch (IllegalArgumentException e) {
    		// A missing required column ends binding early and is only logged, so the view may be
    		// left partly bound.
    		e.printStackTrace();
    		Log.e("TodoTask", e.getMessage());
    	}
    }
    
    @Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ViewGroup view = (ViewGroup)View.inflate(context, mLayoutRes, null);  

		final View listItem = view.findViewById(R.id.list_item);
		final ViewGroup.LayoutParams params = listItem.getLayoutParams();
		// The weight is only set when the item sits inside a LinearLayout.
		if( params instanceof LinearLayout.LayoutParams ) {
			((LinearLayout.LayoutParams)params).weight = 1f;
		}
		
		final View radioButton = view.findViewById(R.id.radioButton);
		if( radioButton != null ) {
			radioButton.setVisibility( View.GONE );
		}
	
        return view;
	}
    
    public void release() {
        // Swapping in null through CursorAdapter closes the current cursor.
        super.changeCursor(null);
    }
}
