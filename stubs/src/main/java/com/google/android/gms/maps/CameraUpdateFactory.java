// Stand-in for the Google Maps SDK's CameraUpdateFactory, which can't be had here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom,
                cameraPosition.tilt, cameraPosition.bearing);
    }

    /** Moves the target only. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng.latitude, latLng.longitude, null, null, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng.latitude, latLng.longitude, zoom, null, null);
    }
}
