// Stand-in for the Gaode (AMap) map SDK's Marker, which can't be had here: a marker that AMap
// added, with its id, place and icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import com.zalmemex.eu.wok.stubs.MapCanvas;

import java.util.ArrayList;
import java.util.Collections;

public final class Marker extends MapCanvas.PinHandle {
    public Marker(MapCanvas canvas, MapCanvas.Pin pin) {
        super(canvas, pin);
    }

    public LatLng getPosition() {
        return new LatLng(pin.lat, pin.lng);
    }

    public void setPosition(LatLng latLng) {
        pin.lat = latLng.latitude;
        pin.lng = latLng.longitude;
        canvas.invalidate();
    }

    /** The icons shown in turn; the default icon when none was given. */
    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> list = new ArrayList<>();
        for (Bitmap icon : pin.icons.isEmpty() ? Collections.singletonList(pin.icon()) : pin.icons) {
            list.add(new BitmapDescriptor(icon));
        }
        return list;
    }

    public void setIcon(BitmapDescriptor icon) {
        changeIcon(icon.getBitmap());
    }

    public void destroy() {
        drop();
    }
}
