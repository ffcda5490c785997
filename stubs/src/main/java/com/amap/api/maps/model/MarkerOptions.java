// Stand-in for the Gaode (AMap) map SDK's MarkerOptions, which can't be had here: what
// AMap.addMarker makes a marker of. The rotation angle turns counter-clockwise.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import com.zalmemex.eu.wok.stubs.MapCanvas;

import java.util.ArrayList;

public final class MarkerOptions extends MapCanvas.PinOptions<MarkerOptions> {
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (BitmapDescriptor icon : icons) {
            bitmaps.add(icon == null ? null : icon.getBitmap());
        }
        pin.setIcons(bitmaps);
        return this;
    }

    public MarkerOptions position(LatLng latLng) {
        pin.lat = latLng.latitude;
        pin.lng = latLng.longitude;
        return this;
    }

    public MarkerOptions period(int period) { pin.period = period; return this; }
    public MarkerOptions rotateAngle(float angle) { pin.rotation = -angle; return this; }
    public MarkerOptions setFlat(boolean flat) { pin.flat = flat; return this; }
    public MarkerOptions setGps(boolean gps) { pin.gps = gps; return this; }
    public MarkerOptions infoWindowEnable(boolean enabled) { pin.infoWindow = enabled; return this; }
}
