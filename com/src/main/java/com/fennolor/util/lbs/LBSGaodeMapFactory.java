/*
 * Builds a new LBSGaodeMapView for the activity on each call, typed as LBSMapView.
 */
package com.fennolor.util.lbs;

import android.app.Activity;

public class LBSGaodeMapFactory {
    public static LBSMapView create(Activity activity) {
        return new LBSGaodeMapView(activity);
    }
}
