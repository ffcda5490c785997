// Stand-in for the Google Maps SDK's CameraPosition, which can't be had here.
package com.google.android.gms.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class CameraPosition extends MapCanvas.Camera {
    public final LatLng target;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        super(target.latitude, target.longitude, zoom, tilt, bearing);
        this.target = target;
    }
}
