// Stand-in for the Google Maps SDK's LatLng, which can't be had here (see MapCanvas.Position).
package com.google.android.gms.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class LatLng extends MapCanvas.Position {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
