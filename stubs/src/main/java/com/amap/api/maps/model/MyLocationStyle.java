// Stand-in for the Gaode (AMap) map SDK's MyLocationStyle, which can't be had here: how the
// location layer draws a fix (its icon, and its accuracy circle).
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public BitmapDescriptor icon;
    public int stroke;
    public float strokeWidth;
    public int fill;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        stroke = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fill = color;
        return this;
    }
}
