// Stand-in for the Gaode (AMap) map SDK's MapView, which can't be had here: a MapCanvas (see
// there) that starts over Beijing at zoom 10, zoom kept in [3, 20], and its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public class MapView extends MapCanvas {
    private final AMap map;

    public MapView(Context context) {
        super(context, "AMap", Color.rgb(245, 241, 229), 3, 20, new MapCanvas.Camera(39.90923, 116.397428, 10, 0, 0));
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** Also turns the location layer off, which deactivates its source. */
    @Override
    public void onDestroy() {
        map.setMyLocationEnabled(false);
        super.onDestroy();
    }
}
