/*
 * Receives touches on the map as raw Android MotionEvents.
 */
package com.fennolor.util.lbs;

import android.view.MotionEvent;

public interface LBSOnMapTouchCallback {
    void onTouch(MotionEvent event);
}
