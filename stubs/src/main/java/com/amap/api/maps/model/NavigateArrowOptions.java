// Stand-in for the Gaode (AMap) map SDK's NavigateArrowOptions, which can't be had here: a line
// through the added points with an arrow head at the last.
package com.amap.api.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class NavigateArrowOptions {
    public final MapCanvas.Line line = new MapCanvas.Line();

    public NavigateArrowOptions() {
        line.arrow = true;
    }

    public NavigateArrowOptions add(LatLng point) {
        line.points.add(new double[] {point.latitude, point.longitude});
        return this;
    }

    public NavigateArrowOptions topColor(int color) {
        line.color = color;
        return this;
    }

    public NavigateArrowOptions width(float width) {
        line.width = width;
        return this;
    }

    public NavigateArrowOptions zIndex(float zIndex) {
        line.z = zIndex;
        return this;
    }
}
