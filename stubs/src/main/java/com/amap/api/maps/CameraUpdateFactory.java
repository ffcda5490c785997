// Stand-in for the Gaode (AMap) map SDK's CameraUpdateFactory, which can't be had here.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    /** Moves the target only. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng.latitude, latLng.longitude, null, null, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng.latitude, latLng.longitude, zoom, null, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position.target.latitude, position.target.longitude, position.zoom, position.tilt, position.bearing);
    }
}
