package com.fennolor.util.lbs;

/**
 * A touch on a named view; viewType is its genre ("GUI", "MarkerView" or "Map").
 */
public interface LBSUIOnTouchCallback {
    void onTouch(String viewName, String viewType, LBSTouchData data);
}
