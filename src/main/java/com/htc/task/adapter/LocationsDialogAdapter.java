/*
 * Lists places from a cursor as two-line rows with a radio button, and checks the row whose _id
 * equals the selection given at construction. The constructor and changeCursor both collect every
 * _id into mPlaceIdList. Binding uses that list only as a gate, so no row is checked until a
 * cursor with rows has been seen. The radio is made non-clickable and non-focusable, so taps reach
 * the list row instead.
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

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.task.R;

import java.util.ArrayList;

public class LocationsDialogAdapter extends CursorAdapter {
	/**
	 * Stays null until a cursor with at least one row arrives; a later empty or null cursor leaves
	 * the previous list in place.
	 */
	ArrayList<Long> mPlaceIdList;
	/**
	 * A negative value means no selection and clears every radio; for example, 3 checks only the
	 * row whose _id is 3.
	 */
	int mSelectItemId;
	private int mLayoutRes;
	public LocationsDialogAdapter(Context context, Cursor c,int select) {
		this(context,c,R.layout.common_listitem_with_2linetext_and_radio,select);
	}
	public LocationsDialogAdapter(Context context, Cursor c,int layoutRes,int select) {
		super(context, c,true);		
		mLayoutRes = layoutRes;
		mSelectItemId = select;
		setList(c);
		
	}
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			int indexId = cursor.getColumnIndexOrThrow("_id");
			final long currId = cursor.getLong(indexId);
			int index_Address = cursor.getColumnIndexOrThrow("Address");	
			String Address = cursor.getString(index_Address);
			int index_POI = cursor.getColumnIndexOrThrow("POI");
			String POI = cursor.getString(index_POI);
			
			HtcListItem2LineText addresstext = (HtcListItem2LineText) view.findViewById(R.id.text);			
			addresstext.setPrimaryText(POI);	
			addresstext.setPrimaryTextVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(Address)){
				addresstext.setSecondaryText(Address);
				addresstext.setSecondaryTextVisibility(View.VISIBLE);
			}
			else
				addresstext.setSecondaryTextVisibility(View.GONE);
				
			HtcRadioButton item_rb = (HtcRadioButton)view.findViewById(R.id.radio);
			item_rb.setClickable(false);
			item_rb.setFocusable(false);				

			if (mPlaceIdList != null && mSelectItemId >= 0) {
					
					if (currId == mSelectItemId) {
						item_rb.setChecked(true);						
					} else {
						item_rb.setChecked(false);
					}
					
				} else {
					item_rb.setChecked(false);
				}
			
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("TodoTask", e.getMessage());
		}
		
	}
	

	public View newView(Context context, Cursor cursor, ViewGroup parent) {	
		ViewGroup VG = (ViewGroup)android.view.View.inflate(context, mLayoutRes, null);
		View listitem = VG.findViewById(R.id.list_item);
		ViewGroup.LayoutParams param = listitem.getLayoutParams();
		// Weight 1 only applies when list_item sits in a LinearLayout; other parents are left as
		// inflated.
		if(param instanceof LinearLayout.LayoutParams)
			((LinearLayout.LayoutParams)param).weight = 1;	
		return VG;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Passing the current cursor again does nothing; otherwise ids are collected before the
		// base class swaps in the new cursor and closes the old one.
		if(cursor != getCursor()){
			setList(cursor);
			super.changeCursor(cursor);
		}		
	}
	private void setList(Cursor cursor){
		// moveToFirst is false on an empty cursor, so the loop needs at least one row; it leaves
		// the cursor past its end, which is harmless because CursorAdapter moves to each row
		// before binding it.
		if (cursor != null&&cursor.moveToFirst()&&cursor.getCount()>0) {			
			mPlaceIdList = new ArrayList<Long>(cursor.getCount());
			do {					
				if(cursor.isAfterLast())
					break;
				long temp = cursor.getLong(cursor.getColumnIndex("_id"));				
					mPlaceIdList.add(temp);					
			} while (cursor.moveToNext());
			
		}		
	}
	public void release(){
		super.changeCursor(null);
	}
	
}
