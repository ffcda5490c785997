// Stand-in for the Google Maps SDK's Marker, which can't be had here: a marker that GoogleMap
// added, with its id, place and icon.
package com.google.android.gms.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class Marker extends MapCanvas.PinHandle {
    public Marker(MapCanvas canvas, MapCanvas.Pin pin) {
        super(canvas, pin);
    }

    public LatLng getPosition() {
        return new LatLng(pin.lat, pin.lng);
    }

    public void setIcon(BitmapDescriptor icon) {
        changeIcon(icon.bitmap);
    }

    public void remove() {
        drop();
    }
}
