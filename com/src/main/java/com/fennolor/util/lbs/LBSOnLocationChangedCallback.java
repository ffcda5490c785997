/*
 * Receives the new position as an LBSLatLng when the location changes.
 */
package com.fennolor.util.lbs;

public interface LBSOnLocationChangedCallback {
    void onLocationChanged(LBSLatLng latLng);
}
