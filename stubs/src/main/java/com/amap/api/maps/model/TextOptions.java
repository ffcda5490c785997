// Stand-in for the Gaode (AMap) map SDK's TextOptions, which can't be had here: a text on a
// background at a place, for AMap.addText. The rotation turns counter-clockwise.
package com.amap.api.maps.model;

import android.graphics.Typeface;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class TextOptions {
    public final MapCanvas.Label label = new MapCanvas.Label();

    public TextOptions position(LatLng position) {
        label.lat = position.latitude;
        label.lng = position.longitude;
        return this;
    }

    public TextOptions rotate(float rotate) {
        label.rotate = -rotate;
        return this;
    }

    public TextOptions text(String text) {
        label.text = text;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        label.background = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        label.color = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        label.size = size;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        label.typeface = typeface;
        return this;
    }
}
