/*
 * Mutable latitude and longitude pair, in degrees, passed through the LBS map interfaces.
 */
package com.fennolor.util.lbs;

public class LBSLatLng {
    public LBSLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double latitude;
    public double longitude;
}
