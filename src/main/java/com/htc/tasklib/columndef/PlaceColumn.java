/*
 * Names the Place table of saved locations, each with a POI label, an address and coordinates, and
 * exposes its name and URI through the ModelColumn overrides.
 */
package com.htc.tasklib.columndef;

import android.net.Uri;

public class PlaceColumn extends ModelColumn {

    public static final String TABLE_NAME = "Place";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * Constant value(-1) means user will add a new location.
     *
     * @see TodoTaskColumn#COLUMN_PLACE_ID
     */
    public static final long ID_OF_ADD_NEW_LOCATION = -1;
    public static final String COLUMN_POI = "POI";
    public static final String COLUMN_ADDRESS = "Address";
    public static final String COLUMN_LATITUDE = "Latitude";
    public static final String COLUMN_LONGITUDE = "Longitude";
    /**
     * Held as a double so that dividing by it stays floating point, e.g. 25033000 / RATIO_1E6 =
     * 25.033.
     */
    public static final double RATIO_1E6 = 1000000;

    public PlaceColumn() {
        super();
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
