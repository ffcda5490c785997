/*
 * Loads the native libraries in a class initializer, wraps the luajit load in ZLUtility hooks, and
 * blocks all input until game code calls InitFinish. onCreate sets the cutout mode before the
 * Unity player is created and then starts the GCloudVoice engine. Activity results, low-memory and
 * trim-memory events are handed to ZLUtility, and onResume runs its ANR check before resuming the
 * player.
 */
package com.seldenia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.ZLUtility.ZLUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Has the same native load order and input gate as ZLPlayerActivity, with no UniSDK forwarding.
 */
public class ZLShadowPlayerActivity extends UnityPlayerActivity {
    /**
     * While false, every key, touch and generic-motion handler returns true, so no event reaches
     * the Unity player. onCreate resets it to false; only InitFinish sets it true.
     */
    protected boolean bEnableInput = false;

    static {
        // Runs once, when the class loads and before any instance exists. The hooks bracket the
        // AzureMobile load, so their order matters. A failed load throws UnsatisfiedLinkError and
        // the class cannot be used.
        System.loadLibrary("preluajit");
        ZLUtility.beforeLoadLuajit();
        System.loadLibrary("AzureMobile");
        ZLUtility.afterLoadLuajit();
    }

    /**
     * Takes effect only on API 28 and up. A cutout_hide.flag file in the external files directory,
     * or a null directory, keeps the default mode. onCreate calls this before super.onCreate.
     */
    private void SetupCutoutMode() {
        File externalFilesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (externalFilesDir = getExternalFilesDir(null)) != null && !new File(externalFilesDir.getAbsolutePath() + File.separator + "cutout_hide.flag").exists()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Context context;

        public UncaughtExceptionHandler(Context context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("ZLShadowPlayerActivity", "Exception caught by ZLShadowPlayerActivity");
            Map<String, String> json = new HashMap<>();
        }
    }

    /**
     * Can be called once the game is ready for input. The gate stays open until the next onCreate
     * closes it.
     */
    public void InitFinish() {
        this.bEnableInput = true;
    }

    /**
     * Hands the level to the game: 80 from onLowMemory or the raw level from onTrimMemory.
     */
    protected void _onLowMemory(int level) {
        ZLUtility.onLowMemory(level);
    }

    // input is swallowed until InitFinish() has been called
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return !this.bEnableInput || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !this.bEnableInput || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZLUtility receives every request code and result code, after the Unity player has seen
        // them.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ZLShadowPlayerActivity", "onActivityResult");
        ZLUtility.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GCloudVoice is not loaded explicitly here. A nonzero init result is only logged and onCreate
     * continues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.bEnableInput = false;
        SetupCutoutMode();
        super.onCreate(savedInstanceState);
        int nret = GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        if (nret != 0) {
            Log.i("ZLShadowPlayerActivity", "To Init GVoiceEngine Failed ...........");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ZLShadowPlayerActivity", "onDestroy");
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return !this.bEnableInput || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike ZLPlayerActivity, no SDK gets the first chance at key-down events.
        return !this.bEnableInput || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return !this.bEnableInput || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        // Low memory is reported as the most severe trim level.
        _onLowMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("ZLShadowPlayerActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // The ANR check runs before super.onResume.
        ZLUtility.checkForceANR(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.bEnableInput || super.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        // Level is passed on unchanged. For example, TRIM_MEMORY_RUNNING_LOW arrives as 10.
        _onLowMemory(level);
    }
}
