/*
 * Model for a named place whose coordinates are stored as longs in microdegrees (degrees × 1E6).
 * The factories and the InDouble accessors convert between degrees and the stored longs. Static
 * lookups build Query objects on the place content URI and return either cursors or Place arrays
 * through QueryHelper. delete clears task references to the place before removing the row.
 */
package com.htc.task.dm;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.util.QueryHelper;
import com.htc.tasklib.columndef.PlaceColumn;

@DBTable
public class Place extends Model{
	public static final String TABLE_NAME = "Place";
	public static final double RATIO_1E6 =  1E6;
    /**
     * Id given to the synthetic "add new location" row, which has no table row behind it.
     */
    public static final long ID_OF_ADD_NEW_LOCATION = -1;
    public static final Uri CONTENT_URI = PlaceColumn.CONTENT_URI;
	public static final String COLUMN_POI = "POI";

	/**
	 * The POI text is unique, so inserting a second place with the same name breaks the
	 * constraint.
	 */
	@DBField(name = COLUMN_POI, extra = "UNIQUE NOT NULL")
	public String mPOI;

	public static final String COLUMN_LATITUDE = "Latitude";

	@DBField(name = COLUMN_LATITUDE, extra = "NOT NULL")
	public Long mLatitude;

	public static final String COLUMN_LONGITUDE = "Longitude";

	@DBField(name = COLUMN_LONGITUDE, extra = "NOT NULL")
	public Long mLongitude;

	public static final String COLUMN_ADDRESS = "Address";
	
	@DBField(name = COLUMN_ADDRESS)
	public String mAddress;

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	static public Place createPlace(final Context context, final String poi, final long latitude, final long longitude) {
		Place place = new Place(context);
		place.mPOI = poi;
		place.mLatitude = latitude;
		place.mLongitude = longitude;
		return place;
	}

	static public Place createPlace(final Context context, final String poi, final double latitude, final double longitude) {
		Place place = new Place(context);
		place.mPOI = poi;
		// The cast truncates toward zero. Example: 25.0339876 * 1E6 = 25033987.6, which is stored
		// as 25033987.
		place.mLatitude = (long) (latitude * RATIO_1E6);
		place.mLongitude = (long) (longitude * RATIO_1E6);
		return place;
	}

	public Long setLatitudeInDouble(final double latitude){
		this.mLatitude = (long)(latitude * RATIO_1E6);
		return this.mLatitude;
	}
	public double getLatitudeInDouble() {
		// Unboxing requires mLatitude to be set; a null value throws NullPointerException.
		return this.mLatitude / RATIO_1E6;
	}
	public Long setLongitudeInDouble(final double longitude){
		this.mLongitude = (long)(longitude * RATIO_1E6);
		return this.mLongitude;
	}
	public double getLongitudeInDouble(){
		return java.lang.Double.valueOf(this.mLongitude / RATIO_1E6);
	}
	
	public static Query all(final Context context) {
        return all(context, CONTENT_URI);
    }
	
	public Place(final Context context){
		super(context);
	}
	
	public static Cursor getPlacesCursorBySimilarPoi(final String similarPoi, final boolean addNewLocation, final Context context) {
		// A null search becomes empty, so the pattern is "%%" and every place matches. Any % or _
		// in the text also acts as a LIKE wildcard.
		String actualPOI = similarPoi == null ? "" : similarPoi;

		final Query q = Place.all(context);
		final String poiSearchText = String.format("%%%s%%", actualPOI);
		q.filter(COLUMN_POI, "LIKE", poiSearchText);
		Cursor existingPlaces = q.fetch();
		

		Cursor cursor = null;
		// Puts a single localized row with id -1 ahead of the matches, so it is always the first
		// entry; the caller owns the returned cursor and must close it.
		if (addNewLocation) {
			MatrixCursor extras = new MatrixCursor(new String[] { COLUMN_POI, "_id" });
			String addNewPlaceText = context.getResources().getString(R.string.add_new_location);
			extras.addRow(new Object[] { addNewPlaceText, ID_OF_ADD_NEW_LOCATION });

			MergeCursor merge = new MergeCursor(new Cursor[] { extras, existingPlaces });
			cursor = merge;
		} else {
			cursor = existingPlaces;
		}
		
		return cursor;
	}
	
	public static Place[] getPlacesByPlaceIds(final Long[] placeIds, final Context context) {
	    final Query q = Place.all(context);
        // Returns only the places whose _id is in the given array.
        q.filter("_id", "IN", placeIds);
        return QueryHelper.fetch(context, q, Place.class);
	}
	
	public static Place getPlaceByTaskId(final Long taskId, final Context context){
		Place place = null;
		// Returns null when the id is null, the task doesn't exist, or the task has no place.
		if (taskId != null) {
			final TodoTask task = QueryHelper.fromId(context, TodoTask.class, taskId);
	    	if (task != null && task.mPlaceId != null) {
				place = QueryHelper.fromId(context, Place.class, task.mPlaceId);
			}
    	}
		return place;
	}
	
	public static Place[] getPlacesByGeoRange(final int leftTopLatitudeE6, final int leftTopLongitudeE6,
			final int rightBottomLatitudeE6, final int rightBottomLongitudeE6, final Context context){
		final Query q = Place.all(context);
		// Each axis keeps values strictly between the two corners, whichever corner is larger.
		// Example: corner latitudes 25100000 and 25000000 select 25000000 < lat < 25100000. When
		// the two corners are equal, nothing matches.
		if (leftTopLatitudeE6 < rightBottomLatitudeE6) {
			q.filter(Place.COLUMN_LATITUDE, ">", leftTopLatitudeE6);
			q.filter(Place.COLUMN_LATITUDE, "<", rightBottomLatitudeE6);
		}else{
			q.filter(Place.COLUMN_LATITUDE, "<", leftTopLatitudeE6);
			q.filter(Place.COLUMN_LATITUDE, ">", rightBottomLatitudeE6);
		}
		
		if (leftTopLongitudeE6 < rightBottomLongitudeE6) {
			q.filter(Place.COLUMN_LONGITUDE, ">", leftTopLongitudeE6);
			q.filter(Place.COLUMN_LONGITUDE, "<", rightBottomLongitudeE6);
		}else{
			q.filter(Place.COLUMN_LONGITUDE, "<", leftTopLongitudeE6);
			q.filter(Place.COLUMN_LONGITUDE, ">", rightBottomLongitudeE6);
		}
		
		return QueryHelper.fetch(context, q, Place.class);
	}
	
	@Override
	public void delete() {
		final Long placeId = this.mId;
		final SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getReadableDatabase();

		// Clear the references from tasks before deleting the place itself.
		final String sDelSQL = "UPDATE TodoTask SET PlaceId = NULL, PlacePOI = NULL WHERE  PlaceId = " + placeId;
		// If the update throws, super.delete is skipped and the exception is only printed, so the
		// caller gets no error.
		try {
			db.execSQL(sDelSQL);
			super.delete();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
