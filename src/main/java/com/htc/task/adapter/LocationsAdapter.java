/*
 * Fills list rows from a location cursor. The POI column is the first line, and the Address column
 * is a second line shown only when it is non-empty. While count display is on, the Count column
 * goes in a bubble. Rows come from the layout chosen at construction, and release detaches the
 * cursor through changeCursor(null), which lets CursorAdapter close it.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemBubbleCount;
import com.htc.task.R;

public class LocationsAdapter extends CursorAdapter {
	
	/**
	 * Read on every bind, so setShowCount affects rows bound afterwards; the layout must then
	 * contain a task_count bubble.
	 */
	boolean mShowCount = false;
	boolean mCheckListCap = false;
	private int mLayoutRes;
	
	public LocationsAdapter(Context context, Cursor c,boolean showCount,int layoutRes) {
		super(context, c,true);
		mShowCount = showCount;
		mLayoutRes = layoutRes;
	}
	public LocationsAdapter(Context context, Cursor c,boolean showCount) {
		this(context,c,showCount, R.layout.common_listitem_locations_count);
		
	}
	public void setShowCount(boolean bShow){
		mShowCount = bShow;		
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {		
			// A missing column throws IllegalArgumentException, caught below; text already set on
			// the row stays, so a cursor without Count still shows POI and address.
			int index_Address = cursor.getColumnIndexOrThrow("Address");	
			String Address = cursor.getString(index_Address);
			int index_POI = cursor.getColumnIndexOrThrow("POI");
			String POI = cursor.getString(index_POI);
			HtcListItem2LineText addresstext = (HtcListItem2LineText) view.findViewById(R.id.place_address);
			addresstext.setPrimaryText(POI);		
			if(!TextUtils.isEmpty(Address)){
				addresstext.setSecondaryText(Address);
				addresstext.setSecondaryTextVisibility(View.VISIBLE);
			}
			else
				addresstext.setSecondaryTextVisibility(8);
			if(mShowCount){
				int index_count = cursor.getColumnIndexOrThrow("Count");
				int count = cursor.getInt(index_count);		
				HtcListItemBubbleCount countbubble = (HtcListItemBubbleCount) view.findViewById(R.id.task_count);
				countbubble.setBubbleCount(count);	
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("TodoTask", e.getMessage());
		}
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {	
		ViewGroup VG = (ViewGroup)android.view.View.inflate(context, mLayoutRes, null);
		
		return VG;
	}
	public void release(){
		super.changeCursor(null);
	}

}
