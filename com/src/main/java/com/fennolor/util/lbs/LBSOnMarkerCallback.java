package com.fennolor.util.lbs;

/**
 * Returns true when the click is consumed.
 */
public interface LBSOnMarkerCallback {
    boolean onMarkerClick(String markerId, LBSLatLng latLng);
}
