// Stand-in for the Google Maps SDK's UiSettings, which can't be had here: the switches of the
// map's gestures and controls (MapCanvas.Settings; the scroll gesture is the one the stand-in
// acts on).
package com.google.android.gms.maps;

import com.zalmemex.eu.wok.stubs.MapCanvas;

public final class UiSettings extends MapCanvas.Settings {
}
