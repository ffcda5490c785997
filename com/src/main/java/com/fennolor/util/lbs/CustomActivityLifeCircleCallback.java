package com.fennolor.util.lbs;

import android.os.Bundle;

/**
 * The activity lifecycle calls that the activity hands on.
 */
public interface CustomActivityLifeCircleCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
