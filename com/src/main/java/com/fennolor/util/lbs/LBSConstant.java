package com.fennolor.util.lbs;

/**
 * The place reported when there is no valid location.
 */
public class LBSConstant {
    public static final double INVALID_LATITUDE = -1;
    public static final double INVALID_LONGITUDE = -1;
}
