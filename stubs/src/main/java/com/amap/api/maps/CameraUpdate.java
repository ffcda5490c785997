// Stand-in for the Gaode (AMap) map SDK's CameraUpdate, which can't be had here: a change of the
// camera that AMap applies.
package com.amap.api.maps;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class CameraUpdate extends MapCanvas.Move {
    CameraUpdate(Double lat, Double lng, Float zoom, Float tilt, Float bearing) {
        super(lat, lng, zoom, tilt, bearing);
    }
}
