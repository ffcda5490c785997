package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.os.Bundle;

import com.fennolor.sdk.core.config.ConfigReader;

/**
 * The base of every channel SDK that CInterface loads. init keeps the activity and hands on to
 * the channel's initImpl; the lifecycle calls reach the channel through these methods.
 */
public abstract class SDKBase {
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
        initImpl();
    }

    public Activity getActivity() {
        return activity;
    }

    protected ConfigReader getConfigReader() {
        return new ConfigReader(activity);
    }

    protected abstract void initImpl();

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
