// Stand-in for the Gaode (AMap) map SDK's Projection, which can't be had here: view pixels to
// and from lat/lng for the camera of the moment (MapCanvas.Mercator).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class Projection {
    private final MapCanvas canvas;

    Projection(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public Point toScreenLocation(LatLng latLng) {
        return canvas.mercator().toPoint(latLng.latitude, latLng.longitude);
    }

    public LatLng fromScreenLocation(Point point) {
        double[] latLng = canvas.mercator().fromScreen(point.x, point.y);
        return new LatLng(latLng[0], latLng[1]);
    }
}
