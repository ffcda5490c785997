/*
 * Starts a ZLShadowPlayerActivity under Robolectric and checks that the engine load was recorded
 * and the activity handed to UnityPlayer. It also checks that key input is handled only until
 * InitFinish is called.
 */
package com.seldenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.unity3d.player.NativeRecorder;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZLShadowPlayerActivityTest {
    @Test
    public void startLoadsEngineAndGatesInput() {
        ZLShadowPlayerActivity activity = Robolectric.buildActivity(ZLShadowPlayerActivity.class).setup().get();
        assertTrue(NativeRecorder.calls().contains("ZLUtility.afterLoadLuajit()"));
        assertSame(activity, UnityPlayer.currentActivity);
        // Before InitFinish the key press counts as handled; the same press afterwards returns
        // false.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.InitFinish();
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
