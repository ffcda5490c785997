/*
 * Checks ZLUtility's string-keyed actions and static entry points against Robolectric shadows.
 * Each answer is read either from the returned string or from the native calls that NativeRecorder
 * logs. Setup builds a fresh ZLPlayerActivity and notes how many native calls already exist, so
 * calls() shows only the current test's. p() turns alternating keys and values into the parameter
 * map that actions take.
 */
package com.fennolor.ZLUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.seldenia.ZLPlayerActivity;
import com.unity3d.player.NativeRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLUtilityTest {
    private ZLPlayerActivity activity;
    private ZLUtility zl;
    private int seen;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        zl = new ZLUtility(activity);
        seen = NativeRecorder.calls().size();
    }

    /** The native calls since the test began. */
    private List<String> calls() {
        List<String> all = NativeRecorder.calls();
        return all.subList(seen, all.size());
    }

    private static HashMap<String, String> p(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        // Reads arguments in key-value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last key, and a repeated key keeps its later value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void deviceInfoAndBattery() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The LTE network is set both as the active network and as the TYPE_MOBILE entry, so
        // either lookup finds it.
        shadowOf(cm).setActiveNetworkInfo(lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        // 204 is the answer expected for a connected LTE mobile network.
        assertEquals("204", zl.action("getNetworkState", p()));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        // The provider ID is the first five digits of the subscriber ID, so 460011234567890 gives
        // 46001.
        assertEquals("46001", zl.action("getNetworkProviderID", p()));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 512);
        // 512 available blocks at the shadow's 4096-byte block size make 2,097,152 bytes, which is
        // 2 MiB, answered as 2.0.
        assertEquals("2.0", zl.action("getInternalStorageAvailableSize", p()));
        // 35 is the SDK level the test expects Robolectric to emulate.
        assertEquals("35", zl.action("getOsSdk", p()));
        // isAllowed with no parameters answers an empty string.
        assertEquals("", zl.action("isAllowed", p()));

        // The test reads nothing from getBattery's return; the reading arrives later through
        // onBattery, once the sticky broadcast is delivered on the main looper.
        zl.action("getBattery", p());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, 2).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        activity.sendStickyBroadcast(battery);
        shadowOf(activity.getMainLooper()).idle();
        // Level 45 of scale 50 is reported as 90 percent, while temperature 312 and status 2 pass
        // through unchanged.
        assertEquals(List.of("ZLUtility.onBattery(90, 312, 2)"), calls());
    }

    @Test
    public void brightnessIsReadBackAfterGetBrightness() {
        // Parameter key 1 carries the brightness, and the window is set to 0.3.
        zl.action("setBrightness", p("1", "0.3"));
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // getOldBrightness answers the value that this getBrightness call captured.
        zl.action("getBrightness", p());
        assertEquals("0.3", zl.action("getOldBrightness", p()));
    }

    @Test
    public void clipboardKeepsTheText() {
        zl.action("setClipboard", p("text", "room 42"));
        assertEquals("room 42", zl.action("getClipboard", p()));
    }

    @Test
    public void restartStartsPhoenixWithTheLaunchIntent() {
        // restart goes through ProcessPhoenix: its activity is started carrying the app's launcher
        // intent for ZLPlayerActivity under phoenix_restart_intents.
        zl.action("restart", p());
        Intent phoenix = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", phoenix.getComponent().getClassName());
        Intent launch = phoenix.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(ZLPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void galleryPickAnswersThePathOrFailed() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Once a gallery resolves the pick intent, the gallery path with request 10001 is the one
        // taken.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);

        zl.action("getImage", p());
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        // A second pick is accepted after the first result, and its cancellation is answered with
        // failed and result 1.
        zl.action("getImage", p());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Each result is reported twice: once as a CInterface onAction map and once as
        // ZLUtility.onGetImage with the path and code.
        assertEquals(List.of("CInterface.onAction(onGetImage, {result=0, localpath=/sdcard/DCIM/a.jpg})", "ZLUtility.onGetImage(/sdcard/DCIM/a.jpg, 0)",
                "CInterface.onAction(onGetImage, {result=1, localpath=failed})", "ZLUtility.onGetImage(failed, 1)"), calls());
    }

    @Test
    public void staticEntryPoints() throws Exception {
        File apk = new File(activity.getExternalFilesDir(null), "game.apk");
        ZLUtility.InstallApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The apk in external files is exposed through the app's file provider as
        // external_files/game.apk.
        assertEquals("content://com.zalmemex.eu.wok.fileprovider/external_files/game.apk", install.getData().toString());
        // The install intent grants read access to that Uri and starts in a new task.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());

        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ZLUtility.showSoftInput(0);
        assertTrue(shadowOf(im).isSoftInputVisible());
        ZLUtility.hideSoftInput(0);
        assertFalse(shadowOf(im).isSoftInputVisible());

        // Restoring first makes before the handler that restoreDefaultExceptionHandler sets, so
        // the final assertSame compares like with like.
        ZLUtility.restoreDefaultExceptionHandler();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ZLUtility.setMyExceptionHandler();
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ZLUtility.restoreDefaultExceptionHandler();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());

        File flag = new File(activity.getExternalFilesDir(null), "force-anr");
        assertTrue(flag.createNewFile());
        // The force-anr flag file is deleted once checkForceANR has seen it.
        ZLUtility.checkForceANR(activity);
        assertFalse(flag.exists());
    }
}
