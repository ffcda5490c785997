/*
 * Starts a ZLPlayerActivity under Robolectric. It then checks what start-up left behind: the
 * native calls NativeRecorder holds, the activity handed to UnityPlayer, and a GCloud voice load
 * reported as failed. It also checks that input is consumed only until InitFinish is called.
 */
package com.seldenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.NativeRecorder;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLPlayerActivityTest {
    @Test
    public void startLoadsEngineGatesInputAndMissesGCloudVoice() {
        ZLPlayerActivity activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        List<String> calls = NativeRecorder.calls();
        // indexOf gives -1 for a call never recorded, so the check below passes only when both
        // calls were recorded with beforeLoadLuajit first; its message lists every recorded call.
        int before = calls.indexOf("ZLUtility.beforeLoadLuajit()");
        int after = calls.indexOf("ZLUtility.afterLoadLuajit()");
        assertTrue(calls.toString(), before >= 0 && after > before);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(ZLPlayerActivity.IsGcloudVoiceLoadFailed());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Before InitFinish, touch and key dispatch both report the event as handled.
        assertTrue(activity.dispatchTouchEvent(down));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // After InitFinish, the same key press is no longer handled, so dispatch returns false.
        activity.InitFinish();
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
