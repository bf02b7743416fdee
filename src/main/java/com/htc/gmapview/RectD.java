package com.htc.gmapview;

/**
 * A rectangle of geographic coordinates in double precision:
 * top and bottom are latitudes, left and right are longitudes.
 */
public class RectD {
    public double left;
    public double top;
    public double right;
    public double bottom;

    public RectD() {
    }

    public RectD(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
