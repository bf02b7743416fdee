/*
 * Backs a two-line list of place names and addresses held in parallel arrays, with leading action
 * rows that have no address. The static getSelectionOptions builders fill those arrays in one of
 * two ways. One uses the stored places, optionally excluding one place and adding an edit row for
 * it; the other uses a given array of places. Both put an action row at index 0, so callers map
 * row n to place n minus the header count.
 */
package com.htc.task.map;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.Place;

public class LocationSelectionAdapter extends BaseAdapter {

	private String[] mPOI = null;
	private String[] mAddress = null;
	private LayoutInflater mInflater;

	/**
	 * poi and address must have the same length; getCount uses poi only, and getView reads both at
	 * each position.
	 */
	public LocationSelectionAdapter(String[] poi, String[] address, Context context) {
		mPOI = poi;
		mAddress = address;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPOI.length;
	}

	@Override
	public Object getItem(int position) {
		return mPOI[position];
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater
					.inflate(R.layout.common_listitem_with_2linetext, parent, false);
		}

		HtcListItem2LineText listItem = (HtcListItem2LineText) view.findViewById(R.id.text);
		listItem.setPrimaryText(mPOI[position]);
		// Header rows have no address, so their second line is hidden.
		if (TextUtils.isEmpty(mAddress[position])) {
			listItem.setSecondaryTextVisibility(View.GONE);
		} else {
			listItem.setSecondaryTextVisibility(View.VISIBLE);
			listItem.setSecondaryText(mAddress[position]);
		}

		return view;
	}

	/**
	 * Header rows come first. Index 0 is the add-new-location label when canNewOne is true,
	 * otherwise the open label. Index 1, only when oldPlace is given, is the edit option formatted
	 * with its POI. Stored places other than oldPlace follow; for example, an old place and three
	 * others give five rows, with the places at 2 to 4. The cursor is closed in every case.
	 */
	public static LocationSelectionAdapter getSelectionOptions(
			Context context, Place oldPlace, boolean canNewOne) {

		Query q = Place.all(context);
		if (oldPlace != null) {
			q.filter("_id", "<>", oldPlace.mId);
		}
		q.select("POI");
		q.select("Address");
		Cursor cursor = q.fetch();

		int defaultSelection = 1;
		String[] placePois = null;
		String[] placeAddress = null;

		try{
			if (oldPlace != null) {
				defaultSelection += 1;
			}

			if (cursor != null && cursor.moveToFirst()) {

				int columnIndexPOI = cursor.getColumnIndex("POI");
				int columnIndexAddress = cursor.getColumnIndex("Address");

				placePois = new String[cursor.getCount()+defaultSelection];
				placeAddress = new String[cursor.getCount()+defaultSelection];

				if(canNewOne){
					placePois[0] = context.getResources().getString(R.string.add_new_location);
				}
				else{
					placePois[0] = context.getResources().getString(R.string.va_open);
				}

				if (defaultSelection == 2) {
					String oldPoiEdit = context.getResources().getString(
							R.string.location_edit_option);
					placePois[1] = String.format(oldPoiEdit, oldPlace.mPOI);
				}

				int i = defaultSelection;
				do {
					placePois[i] = cursor.getString(columnIndexPOI);
					placeAddress[i] = cursor.getString(columnIndexAddress);
					i++;
				} while (cursor.moveToNext());

			} else {
				placePois = new String[defaultSelection];
				placeAddress = new String[defaultSelection];

				if(canNewOne){
					placePois[0] = context.getResources().getString(R.string.add_new_location);
				}
				else{
					placePois[0] = context.getResources().getString(R.string.va_open);
				}

				if (defaultSelection == 2) {
					String oldPoiEdit = context.getResources().getString(
							R.string.location_edit_option);
					placePois[1] = String.format(oldPoiEdit, oldPlace.mPOI);
				}
			}
		} catch (Exception e) {
			if (Constants._DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return new LocationSelectionAdapter(placePois, placeAddress, context);
	}

	/**
	 * Row 0 is the add-new-location label, and row i holds optionPlaces[i - 1], the mapping
	 * bubblePressed relies on. A null or empty array gives the single header row.
	 */
	public static LocationSelectionAdapter getSelectionOptions(
			Context context, Place[] optionPlaces) {

		int defaultSelection = 1;
		String[] placePois = null;
		String[] placeAddress = null;

		if(optionPlaces != null && optionPlaces.length > 0){
			placePois = new String[optionPlaces.length + defaultSelection];
			placeAddress = new String[optionPlaces.length + defaultSelection];

			placePois[0] = context.getResources().getString(R.string.add_new_location);

			for(int i = defaultSelection; i < optionPlaces.length + defaultSelection; i++){
				placePois[i] = optionPlaces[i - defaultSelection].mPOI;
				placeAddress[i] = optionPlaces[i - defaultSelection].mAddress;
			}
		}
		else{
			placePois = new String[defaultSelection];
			placeAddress = new String[defaultSelection];

			placePois[0] = context.getResources().getString(R.string.add_new_location);
		}

		return new LocationSelectionAdapter(placePois, placeAddress, context);
	}

}
