// Stand-in for the Gaode (AMap) map SDK's UiSettings, which can't be had here: the switches of
// the map's gestures and controls (MapCanvas.Settings; the scroll gesture is the one the stand-in
// acts on).
package com.amap.api.maps;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class UiSettings extends MapCanvas.Settings {
    boolean scaleControls = true;
    boolean myLocationButton = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
