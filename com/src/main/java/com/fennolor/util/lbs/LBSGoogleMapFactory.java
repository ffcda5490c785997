/*
 * Builds a new LBSGoogleMapView for the activity on each call, typed as LBSMapView.
 */
package com.fennolor.util.lbs;

import android.app.Activity;

public class LBSGoogleMapFactory {
    public static LBSMapView create(Activity activity) {
        return new LBSGoogleMapView(activity);
    }
}
