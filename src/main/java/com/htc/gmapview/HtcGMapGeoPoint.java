package com.htc.gmapview;

import com.htc.task.map.MyMapView;

/**
 * A point object containing geographic coordinates.
 */
public class HtcGMapGeoPoint implements Comparable<HtcGMapGeoPoint> {
	
    private static int ms_nCurrentObjectID = 0;

    MyMapView.MyGeoPoint m_gpt = null;
    double m_fLatitude = 0; // [-80, +80]
    double m_fLongitude = 0; // [-180, 180]
    int m_nObjID;

    /**
     * Constructs an HtcGMapGeoPoint object that contains geographic coordinates.
     * @param fLatitude The latitude coordinate. Range: [-80.0,+80.0]. Out-of-range data would be clamped
     * @param fLongitude The longitude coordinate. Range: [-180.0,+180.0]. Out-of-range data would be folded back
     */
    public HtcGMapGeoPoint(double fLatitude, double fLongitude) {
        m_nObjID = ms_nCurrentObjectID++;
        setLocation(fLatitude, fLongitude);
    }

    /**
     * Converts a HtcGMapGeoPoint object to MyMapView.MyGeoPoint object.
     * @hide
     */
    public MyMapView.MyGeoPoint toGeoPoint() {
        if (m_gpt == null) {
            m_gpt = new MyMapView.MyGeoPoint((int) (m_fLatitude * 1e6), (int) (m_fLongitude * 1e6));

        }
        return m_gpt;
    }
    
    /**
     * Get the latitude coordinate as a floating point number.
     * @return The latitude coordinate
     */
    public final double getLatitude() {
        return m_fLatitude;
    }
    
    /**
     * Get the longitude coordinate as a floating point number.
     * @return The longitude coordinate
     */
    public final double getLongitude() {
        return m_fLongitude;
    }

    final HtcGMapGeoPoint setLocation(double fLatitude, double fLongitude) {
        m_gpt = null;

        m_fLatitude = fLatitude;
        if (m_fLatitude < -80)
            m_fLatitude = -80;
        if (m_fLatitude > 80)
            m_fLatitude = 80;
        m_fLongitude = fLongitude;
        while (m_fLongitude < -180)
            m_fLongitude += 360;
        while (m_fLongitude > 180)
            m_fLongitude -= 360;

        return this;
    }

    public int compareTo(HtcGMapGeoPoint another) {
        int nResult = 0;
        if (m_nObjID > another.m_nObjID)
            nResult = 1;
        else if (m_nObjID < another.m_nObjID)
            nResult = -1;
        else if (m_fLatitude > another.m_fLatitude)
            nResult = 1;
        else if (m_fLatitude < another.m_fLatitude)
            nResult = -1;
        else if (m_fLongitude > another.m_fLongitude)
            nResult = 1;
        else if (m_fLongitude < another.m_fLongitude)
            nResult = -1;
        else
            nResult = 0;

        return nResult;
    }
}
