package com.fennolor.util.lbs;

/**
 * The end of a map operation that runs on after the call, such as a camera move.
 */
public interface CompleteCallback {
    void onFinish();

    void onCancel();

    void onFailed();
}
