/*
 * Robolectric test of ZLPlayerActivity helpers: reading asset files, the persistent data path,
 * directory checks, the alert dialog and the display cutout mode. It then checks
 * ZLShadowPlayerActivity, whose setup reacts to flag files in the external files directory and
 * whose memory callbacks reach the native side.
 */
package com.seldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.unity3d.player.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelpersTest {
    @Test
    public void helpersCutoutFlagForceAnrAndLowMemory() throws Exception {
        ZLPlayerActivity player = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        assertTrue(ZLPlayerActivity.readFile(player, "UniSDK.config").contains("\"sdk\""));
        // A missing asset gives null instead of throwing.
        assertNull(ZLPlayerActivity.readFile(player, "missing.config"));
        assertFalse(player.isAssetsFileExist("missing.config"));
        File files = player.getExternalFilesDir(null);
        assertEquals(files.getAbsolutePath(), player.getPersistentDataPath());
        assertTrue(player.DirectoryAccessable(files.getPath()));
        assertFalse(player.DirectoryAccessable(new File(files, "none").getPath()));
        player.ShowAndroidAlertDialog("Notice", "ignored");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
        assertEquals(1, player.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // These files have to exist before the activity is built, since its setup looks for them.
        assertTrue(new File(files, "cutout_hide.flag").createNewFile());
        File anr = new File(files, "force-anr");
        assertTrue(anr.createNewFile());
        ActivityController<ZLShadowPlayerActivity> shadow = Robolectric.buildActivity(ZLShadowPlayerActivity.class).setup();
        // With cutout_hide.flag present the mode is 0, the default.
        assertEquals(0, shadow.get().getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Setup deletes the force-anr file.
        assertFalse(anr.exists());
        int seen = NativeRecorder.calls().size();
        shadow.get().onLowMemory();
        shadow.get().onTrimMemory(10);
        // onLowMemory reaches the native side as level 80, the value of TRIM_MEMORY_COMPLETE,
        // while onTrimMemory passes its level of 10 through as given.
        assertEquals(java.util.List.of("ZLUtility.onLowMemory(80)", "ZLUtility.onLowMemory(10)"), NativeRecorder.calls().subList(seen, seen + 2));
    }
}
