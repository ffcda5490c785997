package com.fennolor.util.lbs;

/**
 * A touch as Lua hears it: the MotionEvent action (-1 for a marker click) and raw coordinates.
 */
public class LBSTouchData {
    private int action;
    private float rawX;
    private float rawY;

    public LBSTouchData(int action, float rawX, float rawY) {
        this.action = action;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    public int getAction() {
        return action;
    }

    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }
}
