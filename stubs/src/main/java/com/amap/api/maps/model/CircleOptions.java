// Stand-in for the Gaode (AMap) map SDK's CircleOptions, which can't be had here: a circle of a
// radius in metres for AMap.addCircle.
package com.amap.api.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class CircleOptions {
    public final MapCanvas.Disc disc = new MapCanvas.Disc();

    public CircleOptions center(LatLng center) {
        disc.lat = center.latitude;
        disc.lng = center.longitude;
        return this;
    }

    public CircleOptions radius(double radius) {
        disc.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        disc.fill = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        disc.stroke = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        disc.strokeWidth = width;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        disc.z = zIndex;
        return this;
    }
}
