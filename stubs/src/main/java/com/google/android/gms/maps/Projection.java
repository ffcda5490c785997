// Stand-in for the Google Maps SDK's Projection, which can't be had here: view pixels to and
// from lat/lng for the camera and view size it was taken with (MapCanvas.Mercator).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class Projection {
    private final MapCanvas.Mercator snapshot;

    Projection(MapCanvas.Mercator snapshot) {
        this.snapshot = snapshot;
    }

    public Point toScreenLocation(LatLng location) {
        return snapshot.toPoint(location.latitude, location.longitude);
    }

    public LatLng fromScreenLocation(Point point) {
        double[] location = snapshot.fromScreen(point.x, point.y);
        return new LatLng(location[0], location[1]);
    }
}
