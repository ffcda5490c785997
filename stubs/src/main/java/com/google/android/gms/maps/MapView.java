// Stand-in for the Google Maps SDK's MapView, which can't be had here: a MapCanvas (see there)
// that starts over 0,0 at zoom 2, zoom kept in [2, 21], and its GoogleMap, handed to
// getMapAsync's callback after the call returns.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public class MapView extends MapCanvas {
    private final GoogleMap map;

    public MapView(Context context) {
        super(context, "Google", Color.rgb(229, 236, 242), 2, 21, new MapCanvas.Camera(0, 0, 2, 0, 0));
        map = new GoogleMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        later(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
