// Stand-in for the Gaode (AMap) location SDK's AMapLocation, which can't be had here: a fix, or
// a failure told by its error code (0 is a good fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    private final int errorCode;

    public AMapLocation(Location location) {
        super(location);
        errorCode = 0;
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
