// Stand-in for the Gaode (AMap) map SDK's LocationSource, which can't be had here: what feeds
// AMap's location layer once AMap activates it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
