// Stand-in for the Google Maps SDK's MarkerOptions, which can't be had here: what
// GoogleMap.addMarker makes a marker of. The rotation turns clockwise.
package com.google.android.gms.maps.model;

import com.zalmemex.eu.wok.stubs.MapCanvas;

import java.util.Collections;

public final class MarkerOptions extends MapCanvas.PinOptions<MarkerOptions> {
    public MarkerOptions position(LatLng latLng) {
        pin.lat = latLng.latitude;
        pin.lng = latLng.longitude;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        pin.setIcons(Collections.singletonList(icon.bitmap));
        return this;
    }

    public MarkerOptions rotation(float rotation) { pin.rotation = rotation; return this; }
    public MarkerOptions flat(boolean flat) { pin.flat = flat; return this; }
}
