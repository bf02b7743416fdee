package com.htc.gmapview;

import android.graphics.drawable.Drawable;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class represents the points for grouping.
 */
public abstract class HtcGMapGroup implements Comparable<HtcGMapGroup> {
	static final long serialVersionUID = -3661475281047348892L;

	static final int GROUP_TYPE_NORMAL = 0;
    static final int GROUP_TYPE_EXTRA = 1;

    HtcGMapGeoPoint m_gptHead = null;
    HtcGMapGeoPoint m_gptFirst = null;

    Drawable m_drawable = null;
    
    double m_fRegionLeft;
    double m_fRegionTop;
    double m_fRegionRight;
    double m_fRegionBottom;
    
    int m_nLastFrame = -1;
    long m_nLastTime = 0;
    
    LinkedList<HtcGMapGeoPoint> m_groupedPoints = null;
    
    boolean m_bStatePressed = false;
    
    int m_nGroupType = GROUP_TYPE_NORMAL;
    
    int m_nSize = 0;
    
    boolean m_bSaveDetails = false;
    
    HtcGMapGroup() {
    }

    HtcGMapGroup init(HtcGMapGeoPoint gptHead, boolean bSaveDetails) {
        m_gptHead = gptHead;
        
        m_bSaveDetails = bSaveDetails;
        
        if (bSaveDetails) {
            if (m_groupedPoints == null) {
                m_groupedPoints = new LinkedList<HtcGMapGeoPoint>();
            }
        }

        add(m_gptHead);
        
        return this;
    }

    public final int compareTo(HtcGMapGroup another) {
        if (m_gptHead == null) {
            return (another.m_gptHead == null) ? 0 : 1;
        }
        if (another.m_gptHead == null) {
            return -1;
        }
        return HtcGMapView.m_comparatorGrouping.compare(m_gptHead, another.m_gptHead);
    }

    /**
     * Set the drawable for each group.
     * @param drawable The drawable to be set to the group
     */
    public void setDrawable(Drawable drawable) {
        m_drawable = drawable;
        m_nLastFrame = -1;
        m_nLastTime = 0;
    }
    
    /**
     * @return Returns the group's current drawable, or null if no drawable has been set.
     */
    public Drawable getDrawable() {
        return m_drawable;
    }

    void add(HtcGMapGeoPoint gpt) {
        m_nSize++;
    	
    	if (m_gptFirst == null) {
            m_gptFirst = gpt;
        }
        else {
            if (m_gptFirst.compareTo(gpt) > 0) {
                m_gptFirst = gpt;
            }
        }
        
        if (m_bSaveDetails) {
            m_groupedPoints.add(gpt);
        }
        
    }

    void addAll(HtcGMapGroup another) {
    	m_nSize += another.size();
    	
        if (m_gptFirst == null) {
            m_gptFirst = another.m_gptFirst;
        }
        else if (another.m_gptFirst != null) {
            if (m_gptFirst.compareTo(another.m_gptFirst) > 0) {
                m_gptFirst = another.m_gptFirst;
            }
        }
        
        if (m_bSaveDetails) {
            m_groupedPoints.addAll(another.m_groupedPoints);
        }
        
    }

    void addAll(Collection<HtcGMapGeoPoint> gptOthers) {
        for (HtcGMapGeoPoint gpt : gptOthers) {
            add(gpt);
        }
    }

    /**
     * @return Returns the number of points belonging to this group.
     */
    public int size() {
        return m_nSize;
    }
    
    /**
     * @return Returns a collection of appended points.
     */
    public Collection<HtcGMapGeoPoint> getAllPoints() {
        return m_groupedPoints;
    }
    
    /**
     * @return Returns the pinned point of this group.
     */
    public HtcGMapGeoPoint getPinPoint() {
        return m_gptHead;
    }
    
    /**
     * @return Returns the first point of this group.
     */
    public HtcGMapGeoPoint first() {
        return m_gptFirst;
    }
    
    /**
     * Add a reference to this group so that it would not be recycled by system
     */
    public abstract void addReference();
    public abstract void recycle();
    
    public double getRegionLeft() {
    	return m_fRegionLeft;
    }
    
    public double getRegionTop() {
    	return m_fRegionTop;
    }
    
    public double getRegionRight() {
    	return m_fRegionRight;
    }
    
    public double getRegionBottom() {
    	return m_fRegionBottom;
    }
}
