/*
 * Bridges Java calls from the Unity and native side to Android device services: network type,
 * screen brightness, clipboard, storage, battery, permissions, audio check, soft keyboard, APK
 * install and image picking. Most calls arrive as a function name plus string map through
 * action(), which dispatches to an instance method and turns every result into a string, with ""
 * for unknown names and for failures. The constructor must run first, since it sets the activity,
 * the shared clipboard manager, the permission manager and the static currentZLUtility that static
 * helpers and onActivityResult depend on. Asynchronous results such as battery changes and picked
 * images go back through native callbacks.
 */
package com.fennolor.ZLUtility;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.unity3d.player.UnityPlayer;
import com.fennolor.WebViewActivity;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.ZLPermission;
import com.fennolor.sdk.photo.ZLPhotoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZLUtility {
    ////////////////////////////////////////////////////////////////////////
    private Activity mActivity;
    private static final String TAG = "zlutility";

    public static native void beforeLoadLuajit();

    public static native void afterLoadLuajit();


    ////////////////////////Utilty Begin ///////////////////////////////////////////////
    /*返回参数。返回以参数1为key查询的参数，没有则返回参数2*/
    public static String getValue(HashMap<String, String> params, String key,
                                  String ifNull) {
        // A missing key and a key mapped to null both give ifNull, so a caller cannot tell them
        // apart; a null map throws, and action() catches that.
        String result = params.get(key);
        if (result != null) {
            return result;
        } else {
            return ifNull;
        }
    }

    ///////////////////////////////网络/////////////////////////////////////////////////
    final static int CONNECT_TYPE_UNAVAILABLE = -1;
    final static int CONNECT_TYPE_UNKNOWN = 0;
    final static int CONNECT_TYPE_WIFI = 100;
    final static int CONNECT_TYPE_MOBILE = 200;

    /**
     * Maps a TelephonyManager subtype to a generation digit: 2 for 2G types, 3 for 3G types, 4 for
     * LTE, and 0 for any type not listed, including newer ones. getNetworkState adds this digit to
     * CONNECT_TYPE_MOBILE.
     */
    protected int getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;

            default:
                return 0;
        }
    }

    /**
     * Results are -1 with no usable network, 100 for connected Wi-Fi, 200 plus the generation
     * digit for mobile, and 0 when neither is connected. Example: an LTE active network on mobile
     * gives 200 + 4 = 204; an HSPA one gives 203, and an unlisted subtype gives 200.
     */
    public int getNetworkState() {
        int state;
        ConnectivityManager cm;
        cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // 判断是wifi还是2G/3G网络
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                state = CONNECT_TYPE_WIFI;
            } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
                // The subtype comes from the active network info, not from the mobile network info
                // tested on this line.
                state = CONNECT_TYPE_MOBILE + getNetworkClass(info.getSubtype());
            } else {
                state = CONNECT_TYPE_UNKNOWN;
            }
        } else {
            state = CONNECT_TYPE_UNAVAILABLE;
        }

        return state;
    }


    /**
     * Returns the first five characters of the subscriber ID, which in an IMSI are the three-digit
     * country code and the first two digits of the network code; a null or shorter ID gives "".
     */
    public String getNetworkProviderID() {
        TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = manager.getSubscriberId();
        String result = "";
        if (imsi != null && imsi.length() >= 5) {
            result = imsi.substring(0, 5);
        }
        return result;
    }

    ///////////////////////////////App调用/////////////////////////////////////////////////
    public void startWebView(String url) {
        try {
            // WebViewActivity reads the "type" and "url" extras; "SimpleURL" selects plain page
            // loading there. Launch failures are only printed.
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("type", "SimpleURL");
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//-------------------------------------------------------////-------------------------------------------------------////


    ///////////////////////////////亮度/////////////////////////////////////////////////////

    private static float screenBrightness = -1.0f;

    /**
     * Window attributes may only be changed on the UI thread, so the change is posted there and
     * this method returns before it takes effect. A value of -1 means the window follows the
     * system brightness setting.
     */
    public void setBrightness(final float brightness) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Only starts an asynchronous read into the static screenBrightness; the value is not
     * available until the posted task has run on the UI thread.
     */
    @SuppressWarnings("unused")
    public void getBrightness() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screenBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            }
        });
    }

    //每次获取亮度之前要先调用一次getBrightness
    @SuppressWarnings("unused")
    public float getOldBrightness() {
        // Returns whatever the last completed getBrightness task stored, or -1.0 if none has run
        // yet, so a call made right after getBrightness can still see the older value.
        return screenBrightness;
    }

    ///////////////////////////////ANR////////////////////////////////////////////////

    public static void checkForceANR(Context context) {
        // Returns quietly when external storage is unavailable, because there is then no place to
        // look for the flag file.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return;
        }

        File file = new File(externalFilesDir.getAbsolutePath() + "/force-anr");
        if (file.exists()) {
            Log.i("ForceANR", "force anr flag detected");
            // Sending SIGQUIT to its own process makes the Android runtime dump all thread stacks,
            // as it does for an ANR; deleting the file afterwards makes the flag act once per
            // file.
            Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
            file.delete();
        }
    }

    ///////////////////////////////重启/////////////////////////////////////////
    // "com.jakewharton.processphoenix"
    public void restart() {
        Log.i(TAG, "Restarting application...");
        try {
            // ProcessPhoenix starts the app again in a new process and ends the current one; any
            // failure is logged and the app keeps running.
            ProcessPhoenix.triggerRebirth(mActivity);
        } catch (Exception e) {
            Log.e(TAG, "Unable to restart application");
        }
    }

    /////////////////////////// 剪贴板/////////////
    private static android.text.ClipboardManager clipboardManager;

    /**
     * The clipboard manager is static and set by the constructor, so both clipboard methods do
     * nothing, or return "", until an instance has been made.
     */
    public void setClipboard(String text) {
        if (clipboardManager != null) {
            clipboardManager.setText(text);
        }
    }

    public String getClipboard() {
        String val = "";
        if (clipboardManager != null) {
            // getText() returns the clipboard contents as a CharSequence; if it throws, action()
            // catches the exception and returns "".
            val = clipboardManager.getText().toString();
        }
        return val;
    }


    //---------------------------------------------------
    public static int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * Uses the old int-based StatFs getters, hence the deprecation suppression.
     */
    @SuppressWarnings("deprecation")
    public float getInternalStorageAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Bytes are converted to megabytes as a float. Example: 4096-byte blocks with 262144 free
        // blocks give 1073741824 bytes, divided by 1048576, which is 1024.0.
        return (blockSize * availableBlocks) / (1024 * 1024.0f);
    }

    /**
     * Posts a task with an empty body to the UI thread; the call returns at once and changes no
     * state.
     */
    public void initApollo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //=======================================

    public ZLUtility(Activity unityPlayerNativeActivity) {
        // The activity passed here is used for system services, the UI thread, permissions and
        // picked-image paths for the life of this object.
        Log.i(TAG, "ZLUtility Constructor called with currentActivity = " + unityPlayerNativeActivity);
        mActivity = unityPlayerNativeActivity;
        // Each new instance replaces the static reference, so static helpers and onActivityResult
        // always use the most recently constructed instance.
        currentZLUtility = this;
        // The clipboard service is taken from the application context, and the manager is stored
        // in a static field shared with later instances.
        clipboardManager = (android.text.ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        m_PermissionMgr = new ZLPermission(mActivity);
    }

    /**
     * Null until the first constructor call; setMyExceptionHandler and
     * restoreDefaultExceptionHandler check for that, while onActivityResult reads it directly.
     */
    static public ZLUtility currentZLUtility;

    private void getAppDetailSettingIntent() {
        if (m_PermissionMgr != null) {
            m_PermissionMgr.GetAppDetailSettingIntent();
        }
    }

    /**
     * Static entry point; the install intent is built and started on the UI thread of Unity's
     * current activity.
     */
    @SuppressWarnings("unused")
    static public void InstallApk(final String apkPath) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                installApkInUIThread(apkPath);
            }
        });
    }

    private static void installApkInUIThread(String apkFile) {
        Activity currentActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkFile);
            // The authority is the package name plus ".fileprovider", and it must match a
            // FileProvider declared with that authority and covering the APK's directory.
            Uri apkUri = FileProvider.getUriForFile(currentActivity, currentActivity.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // setFlags replaces all existing flags, so it has to come before the addFlags call
            // below, or FLAG_ACTIVITY_NEW_TASK would be lost.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(new File(apkFile));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * The three sets of dialog strings are handed to ZLPermission in fixed order, as entries 0, 1
     * and 2. The int result comes from ZLPermission.GetPermission, and 0 is returned when there is
     * no permission manager.
     */
    private int getPermission(boolean isNormalPermission, String permission, String title1, String content1, String confirmButtonStr1, String cancelButtonStr1, String title2, String content2, String confirmButtonStr2, String cancelButtonStr2, String title3, String content3, String confirmButtonStr3, String cancelButtonStr3) {
        Log.i("ZLUtility", "getPermission " + title1 + " " + permission + " " + content1 + " " + cancelButtonStr1 + " " + title2 + " " + content2 + " " + cancelButtonStr2 + " " + title3 + " " + content3 + " " + cancelButtonStr3);
        int result = 0;
        if (m_PermissionMgr != null) {
            List<ZLPermission.AlterDialogStr> dialogList = new ArrayList<ZLPermission.AlterDialogStr>();
            dialogList.add(new ZLPermission.AlterDialogStr(title1, content1, confirmButtonStr1, cancelButtonStr1));
            dialogList.add(new ZLPermission.AlterDialogStr(title2, content2, confirmButtonStr2, cancelButtonStr2));
            dialogList.add(new ZLPermission.AlterDialogStr(title3, content3, confirmButtonStr3, cancelButtonStr3));
            result = m_PermissionMgr.GetPermission(isNormalPermission, permission, dialogList);
        }
        return result;
    }

    /**
     * Returns false when there is no permission manager, so callers see a missing manager as a
     * permission that was not granted.
     */
    private boolean checkPermission(String permission) {
        boolean isGrant = false;
        if (m_PermissionMgr != null) {
            isGrant = m_PermissionMgr.CheckSelfPermission(permission);
        }
        return isGrant;
    }

    /**
     * Also returns false without a manager.
     */
    private boolean shouldShowRequestPermissionRationale(String permission) {
        boolean isShow = false;
        if (m_PermissionMgr != null) {
            isShow = m_PermissionMgr.ShouldShowRequestPermissionRationale(permission);
        }
        return isShow;
    }

    private void showAppDetailSettingAlterDialog(boolean isNormalPermission, String permission, String title, String content, String confirmButtonStr, String cancelButtonStr) {
        if (m_PermissionMgr != null) {
            m_PermissionMgr.ShowAppDetailSettingAlterDialog(isNormalPermission, permission, title, content, confirmButtonStr, cancelButtonStr);
        }
    }

    private IntentFilter batteryLevelFilter;
    private BroadcastReceiver batteryLevelRcvr;

    /**
     * The receiver runs on the main thread and reports each battery change through the native
     * onBattery callback. ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state
     * arrives right after registration.
     */
    private void monitorBatteryState() {
        batteryLevelRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

                    // Missing extras default to -1, which the checks below turn into an unknown
                    // level.
                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    int status = intent.getIntExtra("status", -1);
                    int temperature = intent.getIntExtra("temperature", -1);
                    int level = -1; // percentage, or -1 for unknown

                    // Level is a whole-number percentage from integer division. Example: level 45
                    // on a scale of 50 gives 4500 / 50 = 90; a zero or missing scale leaves -1.
                    if (rawlevel >= 0 && scale > 0) {
                        level = (rawlevel * 100) / scale;
                    }
                    // Only the four listed statuses count as known; any other status, such as
                    // unknown, forces the level to -1 while the raw status and temperature are
                    // still passed on.
                    if (BatteryManager.BATTERY_STATUS_CHARGING == status ||
                            BatteryManager.BATTERY_STATUS_FULL == status ||
                            BatteryManager.BATTERY_STATUS_DISCHARGING == status ||
                            BatteryManager.BATTERY_STATUS_NOT_CHARGING == status) {
                    } else {
                        level = -1;
                    }

                    onBattery(level, temperature, status);
                }
            }
        };

        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver stays registered on the activity for as long as it lives; nothing in this
        // class unregisters it.
        mActivity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    }

    private void getBattery() {
        // The receiver is registered only once. Later calls do nothing, and updates keep arriving
        // through the existing receiver. A second call before the first task runs is caught there.
        if (batteryLevelRcvr == null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (batteryLevelRcvr == null) {
                        monitorBatteryState();
                    }
                }
            });
        }
    }

    /**
     * Created in the constructor; all permission wrappers check it for null and fall back to
     * false, 0 or doing nothing.
     */
    private ZLPermission m_PermissionMgr;

    /**
     * Dispatches by exact, case-sensitive function name; parameter keys are strings, and
     * brightness uses the key "1". Calls that only start work return "", as do unknown names, a
     * failed isAllowed op parse or an op of -1, and any exception thrown inside, which is printed
     * and swallowed.
     */
    @SuppressWarnings("static-access")
    public String action(String func, HashMap<String, String> params) {
        try {
            if (func.equals("getBattery")) {
                getBattery();
            } else if (func.equals("setBrightness")) {
                // Without key "1" the default "1" sets full brightness; a value that cannot be
                // parsed throws NumberFormatException, which ends in "".
                setBrightness(Float.parseFloat(getValue(params, "1", "1")));
            } else if (func.equals("getBrightness")) {
                getBrightness();
            } else if (func.equals("getOldBrightness")) {
                return Float.toString(getOldBrightness());
            } else if (func.equals("getNetworkState")) {
                return Integer.toString(getNetworkState());
            } else if (func.equals("getNetworkProviderID")) {
                return getNetworkProviderID();
            } else if (func.equals("openUrl")) {
                startWebView(getValue(params, "url", "www.163.com"));
            } else if (func.equals("getPermission")) {
                // isNativeReq must be present, because calling equals on a missing value throws
                // and the whole call returns ""; the other strings may be null and are passed
                // through as they are.
                return Integer.toString(getPermission(params.get("isNativeReq").equals("true"), params.get("permissionStr"), params.get("title1"), params.get("content1"),
                        params.get("confirmButtonStr1"), params.get("cancelButtonStr1"), params.get("title2"), params.get("content2"),
                        params.get("confirmButtonStr2"), params.get("cancelButtonStr2"), params.get("title3"), params.get("content3"),
                        params.get("confirmButtonStr3"), params.get("cancelButtonStr3")));
            } else if (func.equals("showAppDetailSettingAlterDialog")) {
                showAppDetailSettingAlterDialog(params.get("isNativeReq").equals("true"), params.get("permissionStr"), params.get("title"),
                        params.get("content"), params.get("confirmButtonStr"), params.get("cancelButtonStr"));
            } else if (func.equals("checkPermission")) {
                return Boolean.toString(checkPermission(params.get("permissionStr")));
            } else if (func.equals("shouldShowRequestPermissionRationale")) {
                return Boolean.toString(shouldShowRequestPermissionRationale(params.get("permissionStr")));
            } else if (func.equals("getAppDetailSettingIntent")) {
                getAppDetailSettingIntent();
                return "";
            } else if (func.equals("restart")) {
                restart();
                return "";
            } else if (func.equals("initApollo")) {
                initApollo();
                return "";
            } else if (func.equals("getCpuName")) {
                return getCpuName();
            } else if (func.equals("isAllowed")) {
                // -1 is the default when "op" is missing, so an absent op gives "" instead of
                // "true" or "false".
                int op = Integer.parseInt(getValue(params, "op", "-1"));
                if (op != -1) {
                    if (isAllowed(mActivity, op)) {
                        return "true";
                    } else {
                        return "false";
                    }
                }
            } else if (func.equals("checkAudioRecordPermission")) {
                if (checkAudioRecordPermission()) {
                    return "true";
                } else {
                    return "false";
                }
            } else if (func.equals("setClipboard")) {
                setClipboard(params.get("text"));
                return "";
            } else if (func.equals("getClipboard")) {
                return getClipboard();
            } else if (func.equals("getInternalStorageAvailableSize")) {
                return Float.toString(getInternalStorageAvailableSize());
            } else if (func.equals("getImage")) {
                getImage(params);
                return "";
            } else if (func.equals("getOsSdk")) {
                return Integer.toString(getOsSdk());
            } else if (func.equals("getOsVersion")) {
                return getOsVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scans /proc/cpuinfo for the first line containing "Hardware" and returns the text between
     * its first and second colon, with leading spaces kept. If no line matches, the result is "$"
     * plus Build.HARDWARE.
     */
    public String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            String result = "";
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    // A matching line without a colon makes index 1 out of bounds, and that
                    // exception leads to the "$$" fallback below.
                    result = text.split(":")[1];
                    br.close();
                    return result;
                }
            }
            br.close();
        } catch (Exception e) {
            // Two dollar signs mark that reading or parsing failed, while one dollar sign marks a
            // file with no Hardware line, so callers can tell the cases apart.
            return "$$" + Build.HARDWARE;
        }
        return "$" + Build.HARDWARE;
    }

    /**
     * Checks recording access by trying to record: the result is true only when recording starts,
     * the recorder reports the recording state, and a read returns at least one sample. A failed
     * start releases the recorder and returns false.
     */
    public boolean checkAudioRecordPermission() {
        // 44.1 kHz mono 16-bit PCM is used only for the probe; the minimum buffer size is then
        // used both for the recorder and as the read length in shorts.
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.w("CheckPermission", String.format("Exception occured when CheckAudioRecordPermission, exception info is: %s", e.toString()));
            audioRecord.release();
            return false;
        }
        try {
            boolean result = false;
            // RECORDSTATE_RECORDING is a static constant, read here through the instance.
            if (audioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState()) {
                short[] buffer = new short[bufferSize];
                // read returns the number of shorts read, or a negative error code, so any result
                // of 0 or less counts as no access.
                int audioStatus = audioRecord.read(buffer, 0, bufferSize);
                result = audioStatus > 0;
            }
            audioRecord.stop();
            audioRecord.release();
            return result;
        } catch (Exception e) {
            Log.w("CheckPermission", String.format("Exception occured when CheckAudioRecordPermission after startRecording, exception info is: %s", e.toString()));
            return false;
        }
    }

    /**
     * Reads an AppOps mode through reflection on checkOpNoThrow(op, uid, package) and returns true
     * only when it gives MODE_ALLOWED. Any other mode, a result that is not an Integer, or any
     * reflection error gives false; below KitKat the answer is always true.
     */
    public static boolean isAllowed(Context context, int op) {
        Log.d("msdk", "api level: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String packageName = context.getApplicationContext().getPackageName();
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = appOpsManager.getClass().getDeclaredMethod(
                        "checkOpNoThrow", int.class, int.class, String.class);
                // Binder.getCallingUid() returns this process's own uid when it is not called
                // while handling a binder transaction, so the op is checked for this app.
                Object result = method.invoke(appOpsManager, op, Binder.getCallingUid(),
                        packageName);
                Log.d("msdk", "invoke checkOpNoThrow: " + result);
                if (result instanceof Integer) {
                    if (((Integer) result).intValue() == AppOpsManager.MODE_ALLOWED) {
                        Log.d("msdk", "allowed");
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("msdk", "invoke error: " + e);
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    ///////////////////////////////回调函数/////////////////////////////////
    public native void onBattery(int level, int temperature, int status);

    /**
     * Native callback for image picking: the path with 0 on success, or "failed" with 1 when the
     * user cancels.
     */
    private static native void onGetImage(String filePath, int ifFail);

    public static native void onLowMemory(int level);

    ///////////////////////////////GetImage/////////////////////////////////
    public void getImage(HashMap<String, String> params) {
        // While a pick is already in progress, no second picker is opened; ZLPhotoUtils only
        // decides whether its pending state should be reset.
        if (ZLPhotoUtils.getInstance().isGetImage()) {
            ZLPhotoUtils.getInstance().checkNeedReSetGetImage();
        } else {
            ZLPhotoUtils.getInstance().getImage(mActivity);
        }
    }

    /**
     * Must be forwarded from the activity's own onActivityResult, and it needs currentZLUtility to
     * be set already. Gallery results carry the URI in the intent, while camera results use the
     * URI ZLPhotoUtils stored before capture. Result codes other than OK and CANCELED send no
     * callback, but the pick state is still reset.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        switch (requestCode) {
            // gallery pick
            case ZLPhotoUtils.REQUEST_GALLERY: {
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    String path = ImageFilePath.getPath(currentZLUtility.mActivity, uri);
                    onGetImage(path, 0);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage("failed", 1);
                }
                break;
            }
            // camera capture
            case ZLPhotoUtils.REQUEST_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    uri = ZLPhotoUtils.getInstance().getImageUri();
                    String path = ImageFilePath.getPath(currentZLUtility.mActivity, uri);
                    onGetImage(path, 0);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage("failed", 1);
                }
                break;
            }
            default:
                // Request codes that are not photo requests return before the reset, so an
                // unrelated activity result does not clear a pick that is still pending.
                return;
        }
        // Clearing the in-progress state here lets the next getImage call open a picker again.
        ZLPhotoUtils.getInstance().reSetGetImage();
    }

    ///////////////////////////StaticMethod////////////////////////////////////////////////
    static public void onRequestPermissionsResult() {
        // Forwards the system permission result to ZLPermission, which keeps its own
        // pending-request state.
        ZLPermission.OnRequestPermissionsResult();
    }

    //----------------------------------------------
    static public void setMyExceptionHandler() {
        // Both static exception-handler wrappers do nothing until an instance exists, because the
        // handler is set up with that instance's activity.
        if (currentZLUtility != null) {
            currentZLUtility._setMyExceptionHandler();
        }
    }

    public void _setMyExceptionHandler() {
        CrashExceptionHandler.getInstance().init(mActivity);
    }

    static public void restoreDefaultExceptionHandler() {
        if (currentZLUtility != null) {
            currentZLUtility._restoreDefaultExceptionHandler();
        }
    }

    public void _restoreDefaultExceptionHandler() {
        CrashExceptionHandler.getInstance().restore();
    }

    /**
     * Call to show soft input.
     *
     * @param showflag the flag for allowing soft input
     */
    static public void showSoftInput(final int showflag) {
        // Each soft-input helper logs on the calling thread and then posts the work to the UI
        // thread, since the input method manager must be used from there.
        Activity currentActivity = UnityPlayer.currentActivity;
        Log.i(TAG, "ZLUtility call showSoftInput showflag：" + showflag);
        currentActivity.runOnUiThread(new java.lang.Runnable() {
            public void run() {
                // The current activity is read again inside the task, because Unity may switch it
                // between the post and the run.
                Activity currentActivity = UnityPlayer.currentActivity;
                InputMethodManager im = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = currentActivity.getWindow().getDecorView();
                if (view != null) {
                    im.showSoftInput(view, showflag);
                    Log.i(TAG, "ZLUtility showSoftInput in uithread");
                }
            }
        });
    }

    /**
     * Call to hide soft input.
     *
     * @param hideflag the flag for forbidden soft input
     */
    static public void hideSoftInput(final int hideflag) {
        Activity currentActivity = UnityPlayer.currentActivity;
        Log.i(TAG, "ZLUtility call hideSoftInput hideflag：" + hideflag);
        currentActivity.runOnUiThread(new java.lang.Runnable() {
            public void run() {
                Activity currentActivity = UnityPlayer.currentActivity;
                InputMethodManager im = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = currentActivity.getWindow().getDecorView();
                if (view != null) {
                    // Hiding needs the decor view's window token; the flag value is passed to the
                    // input method manager without change.
                    im.hideSoftInputFromWindow(view.getWindowToken(), hideflag);
                    Log.i(TAG, "ZLUtility showSoftInput in uithread");
                }
            }
        });
    }


    /**
     * Call to toggle soft input.
     *
     * @param showflag the flag for showing soft input
     * @param hideflag the flag for hiding soft input
     */
    static public void toggleSoftInput(final int showflag, final int hideflag) {
        Activity currentActivity = UnityPlayer.currentActivity;
        Log.i(TAG, "ZLUtility call toggleSoftInput showflag" + showflag + "hideflag:" + hideflag);
        currentActivity.runOnUiThread(new java.lang.Runnable() {
            public void run() {
                Activity currentActivity = UnityPlayer.currentActivity;
                InputMethodManager im = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling needs no view or token; the input method manager picks the show or hide
                // flag depending on whether the keyboard is showing.
                im.toggleSoftInput(showflag, hideflag);
                Log.i(TAG, "ZLUtility toggleSoftInput inuithread new");
            }
        });
    }
}
