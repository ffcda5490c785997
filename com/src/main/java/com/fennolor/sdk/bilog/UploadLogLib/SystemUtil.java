/*
 * Static helpers that report app, device, screen and network facts and build a persistent device
 * identifier. getDeviceId is the main flow: it reads an id file from up to three folders, takes
 * the first non-empty one in a fixed priority, copies it to the other folders, and only when all
 * are empty builds a new id from the Android ID, the IMEI and the Wi-Fi MAC through getDeviceIdSB.
 * Most helpers catch exceptions, log them and fall back to an empty string, zero, null or false
 * instead of throwing. getDeviceId holds the class lock, so two threads of the process cannot each
 * create and write a different new id.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 工具 系统类
 */
public class SystemUtil {
    public final static String TAG = "SystemUtil";

    /**
     * Root of the fixed second location checked by getDeviceId.
     */
    private static final String DEF = "/sdcard";
    /**
     * Separator placed between the three parts of a generated id.
     */
    private static final char SEP = '?';
    /**
     * File name the id is stored under in each folder.
     */
    private static final String KEY = ".zldeviceid_20170824";

    private static String combinePath(String root) {
        // Example: "/x" gives "/x/.fennolor/"; the trailing separator lets callers append KEY
        // directly.
        return root + File.separator + ".fennolor" + File.separator;
    }

    public static String md5(String source) {
        // Null or empty input and any failure return "" rather than a digest.
        String result = "";
        try {
            if (!TextUtils.isEmpty(source)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(source.getBytes("UTF-8"));
                result = new String(Hex.encodeHex(digest.digest()));
            }
        } catch (Exception e) {
            Log.e(TAG, "SystemUtil md5 Exception:" + e.getMessage());
        }
        return result;
    }

    private static void createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "createDir isEmpty");
        } else {
            File file = new File(path);
            if (file.exists() == false) {
                // A second mkdirs is tried if the first left no folder; any failure is otherwise
                // silent.
                file.mkdirs();
                if (file.exists() == false) {
                    file.mkdirs();
                }
            }
        }
    }

    // 获取appversionCode
    public static int getAppVersionCode(Context context) {
        // Stays 0 when the context is null or the package lookup fails.
        int versionCode = 0;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        versionCode = pi.versionCode;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取appversionName
    public static String getAppVersionName(Context context) {
        // Stays "" when the context is null or the package lookup fails.
        String versionName = "";
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        versionName = pi.versionName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取设备标识，并同步保存到多个位置的文件中
     *
     * @return
     */
    public static String getDeviceId(Context context) {
        synchronized (SystemUtil.class) {
            String result = "";
            // KEY is a non-empty constant, so only a null context leads to the empty result.
            if (context != null && !TextUtils.isEmpty(KEY)) {
                String esDeviceId = null;
                String sdDeviceId = null;
                String mDeviceId = null;
                String esPath = null;
                String sdPath = null;
                String mPath = null;
                File dir = context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when storage is unavailable; esPath then stays
                // null and that location is skipped by readFile and writeFile.
                if (dir != null) {
                    esPath = combinePath(dir.getAbsolutePath());
                }
                // Priority is app-specific directory, then fixed path, then shared external
                // storage, then a new id.
                esDeviceId = readFile(esPath != null ? esPath + KEY : null);
                // The folder is created after the read so it exists before any writeFile below.
                createDir(esPath);

                sdPath = combinePath(DEF);
                sdDeviceId = readFile(sdPath != null ? sdPath + KEY : null);
                createDir(sdPath);

                String state = Environment.getExternalStorageState();
                // The third location is used only while external storage is mounted; otherwise
                // mPath stays null and writes to it are skipped.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    mPath = combinePath(Environment.getExternalStorageDirectory().getAbsolutePath());
                    mDeviceId = readFile(mPath != null ? mPath + KEY : null);
                    createDir(mPath);
                }

                if (TextUtils.isEmpty(esDeviceId)) {
                    // Example: the app-specific file is missing and the fixed path holds an id:
                    // that id is copied to the other two folders and returned.
                    if (!TextUtils.isEmpty(sdDeviceId)) {
                        // esDeviceId is empty here, so this check always passes and the id is
                        // copied.
                        if (!sdDeviceId.equals(esDeviceId)) {
                            writeFile(esPath, KEY, sdDeviceId);
                        }
                        if (!sdDeviceId.equals(mDeviceId)) {
                            writeFile(mPath, KEY, sdDeviceId);
                        }
                        result = sdDeviceId;
                    } else {
                        if (!TextUtils.isEmpty(mDeviceId)) {
                            if (!mDeviceId.equals(esDeviceId)) {
                                writeFile(esPath, KEY, mDeviceId);
                            }
                            if (!mDeviceId.equals(sdDeviceId)) {
                                writeFile(sdPath, KEY, mDeviceId);
                            }
                            result = mDeviceId;
                        } else {
                            // No folder holds an id, so a new one is built and written to every
                            // available location.
                            result = getDeviceIdSB(context);
                            if (TextUtils.isEmpty(result)) {
                                result = "";
                            } else {
                                writeFile(esPath, KEY, result);
                                writeFile(sdPath, KEY, result);
                                writeFile(mPath, KEY, result);
                            }
                        }
                    }
                } else {
                    // An id in the app-specific folder wins and overwrites differing copies
                    // elsewhere.
                    if (!esDeviceId.equals(sdDeviceId)) {
                        writeFile(sdPath, KEY, esDeviceId);
                    }
                    if (!esDeviceId.equals(mDeviceId)) {
                        writeFile(mPath, KEY, esDeviceId);
                    }
                    result = esDeviceId;
                }
            } else {
                Log.e(TAG, "getInfoFromFile isEmpty");
            }
            return result;
        }
    }

    private static String readFile(String path) {
        // Only the first line is returned; null comes back for an empty path, a missing file or a
        // read error, and callers treat null and "" alike through TextUtils.isEmpty.
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            BufferedReader in = null;
            if (file.exists() && file.isFile()) {
                try {
                    in = new BufferedReader(new FileReader(path));
                    result = in.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "readFile Exception" + e.getMessage() + ",filePath=" + path);
                } finally {
                    try {
                        if (null != in) {
                            in.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    private static void writeFile(String path, String key, String val) {
        // Skips the write if any argument is empty, which covers a location whose path stayed
        // null.
        if ((!TextUtils.isEmpty(path)) && (!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(val))) {
            FileWriter fw = null;
            try {
                // path and key are joined without a separator, so path must end in one, as
                // combinePath gives; the file is overwritten, not appended.
                fw = new FileWriter(path + key);
                fw.write(val);
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "setInfoToSystemSetting IOException" + e.getMessage());
            } finally {
                try {
                    if (null != fw) {
                        fw.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static String getDeviceIdSB(Context context) {
        // Result has the form androidId?imei?mac; an empty part still leaves both separators, so a
        // device with no IMEI gives androidId??mac.
        StringBuilder deviceId = new StringBuilder();
        try {
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                deviceId.append(androidId);
            }
            deviceId.append(SEP);
            String imei = getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append(imei);
            }
            deviceId.append(SEP);
            String mac = getMac(context);
            if (!TextUtils.isEmpty(mac)) {
                deviceId.append(mac);
            }
            Log.d(TAG, "androdId:" + androidId);
            Log.d(TAG, "imei:" + imei);
            Log.d(TAG, "mac:" + mac);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil:" + e.getMessage());
        }
        return deviceId.toString();
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        StringBuffer buffer = new StringBuffer();
        // Joined as MODEL_PRODUCT_BRAND.
        buffer.append(Build.MODEL).append("_");
        buffer.append(Build.PRODUCT).append("_");
        buffer.append(Build.BRAND);
        return buffer.toString();
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getDeviceSystem() {
        StringBuffer buffer = new StringBuffer();
        // Joined as the release string, an underscore, then the SDK level string.
        buffer.append(Build.VERSION.RELEASE).append("_");
        buffer.append(Build.VERSION.SDK);
        return buffer.toString();
    }

    private static String getMac(Context context) {
        String mac = getMacSB(context);
        // Falls back to "g" plus 11 random characters, so the result is never empty but changes on
        // each call unless getDeviceId has stored it.
        if (TextUtils.isEmpty(mac)) {
            mac = "g" + getRandomStr(11);
        }
        return mac;
    }

    private static String getMacSB(Context context) {
        // The sysfs file is tried first and WifiManager only when it gives nothing; either way
        // letters are lowercased and colons removed.
        String mac = getMacFromAddress();
        String ret = "";
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toLowerCase(Locale.CHINA);
            ret = mac.replaceAll(":", "");
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                    if (!TextUtils.isEmpty(mac)) {
                        mac = mac.toLowerCase(Locale.CHINA);
                        ret = mac.replaceAll(":", "");
                    }
                }
            }
        }
        return ret;
    }

    private static String getMacFromAddress() {
        String text = "";
        try {
            // Reads the interface address through a shell command and returns the first output
            // line, trimmed.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            LineNumberReader input = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            // The loop ends after the first line, or with text null when the command printed
            // nothing; an exception before reading leaves "".
            while (text != null) {
                text = input.readLine();
                if (text != null) {
                    text = text.trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil:" + e.getMessage());
        }
        return text;
    }

    private static String getIMEI(Context context) {
        String sIMEI = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (tm != null) {
                // Without the phone-state permission this call throws a SecurityException, which
                // the catch below turns into "".
                imei = tm.getDeviceId();
            }
            // Null, empty and the listed placeholder values are discarded, leaving "".
            if (imei != null && !"".equals(imei) && !"000000000000000".equals(imei) && !"0".equals(imei)) {
                sIMEI = imei.toLowerCase(Locale.CHINA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil getIMEI Exception ", e);
        }
        return sIMEI;
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && !id.equals("")) {
                // An id equal to the listed value or shorter than 15 characters is replaced with
                // "g" plus 15 random characters; a null or empty id leaves "".
                if ("9774d56d682e549c".equals(id) || id.length() < 15) {
                    androidId = "g" + getRandomStr(15);
                } else {
                    androidId = id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil getAndroidId Exception ");
        }
        return androidId;
    }

    /**
     * 功能描述：获取length 长度的随机字符串
     *
     * @param length
     * @return
     */
    private static String getRandomStr(int length) {
        Random random = new Random();
        // Each character is drawn from this 15-character alphabet, and java.util.Random is not a
        // secure source.
        String alphabet = "abcde0123456789";
        StringBuffer sb = new StringBuffer();
        // One random alphabet character per position, so length 11 gives 11 characters.
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /**
     * 判断手机使用的是wifi、2G、3G还是其他网络。
     *
     * @param context 上下文环境
     * @return 返回‘wifi’、‘2g’、‘3g’、‘4g’、‘5g’或空字符串
     */
    public static String getNetWorkType(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil getNetWorkType context is null");
            return "";
        }
        if (context == null)
            return "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network falls through to the final return of "".
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes are grouped by network generation into the labels below.
                    switch (mNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_NR:// 20
                            return "5g";
                        case TelephonyManager.NETWORK_TYPE_LTE:// 13
                        case TelephonyManager.NETWORK_TYPE_IWLAN:// 18
                            return "4g";
                        case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                        case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                        case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                        case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                        case TelephonyManager.NETWORK_TYPE_IDEN:// 11
                            return "2g";
                        case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                        case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12
                        case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                        case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                        case TelephonyManager.NETWORK_TYPE_EHRPD:// 14
                        case TelephonyManager.NETWORK_TYPE_HSPAP:// 15
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:// 17
                            return "3g";
                        // An unknown mobile subtype returns "", which is the same value as having
                        // no network.
                        default:
                            return "";
                    }
                } else {
                    // 非wifi、非移动网络按4g处理
                    return "4g";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isNetworkAvailable Exception ", e);
        }
        return "";
    }

    /**
     * 获取屏幕宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidthSize(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil getScreenWidthSize context is null");
            return 0;
        }

        int nWidth;
        WindowManager mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When the display reports a width of 0, the width is taken from DisplayMetrics instead.
        // Nothing here catches exceptions, so failures reach the caller.
        nWidth = mManager.getDefaultDisplay().getWidth();
        if (nWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            mManager.getDefaultDisplay().getMetrics(dm);
            nWidth = dm.widthPixels;
        }
        return nWidth;
    }

    /**
     * 获取屏幕高
     *
     * @param context
     * @return
     */
    public static int getScreenHeightSize(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil getScreenHeightSize context is null");
            return 0;
        }

        int nHeight;
        WindowManager mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When the display reports a height of 0, the height is taken from DisplayMetrics instead.
        nHeight = mManager.getDefaultDisplay().getHeight();
        if (nHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            mManager.getDefaultDisplay().getMetrics(dm);
            nHeight = dm.heightPixels;
        }
        return nHeight;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil getResolution context is null");
            return "";
        }
        StringBuilder nReolutionSb = new StringBuilder();
        // Formatted as width*height, for example 1080*1920.
        nReolutionSb.append(getScreenWidthSize(context) + "");
        nReolutionSb.append("*");
        nReolutionSb.append(getScreenHeightSize(context) + "");
        return nReolutionSb.toString();
    }

    /**
     * 判断App在前后台
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil isAppOnForeground context is null");
            return false;
        }

        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return isOnForeground;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package counts; processes with other names are
            // ignored.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isOnForeground = true;
                    break;
                }
            }
        }
        return isOnForeground;
    }

    public static List<String> getInstallAppList(Context context) {
        List<String> appNames = new ArrayList<String>();
        if (context != null) {
            try {
                PackageManager pManager = context.getPackageManager();
                if (pManager != null) {
                    List<PackageInfo> pInfos = pManager.getInstalledPackages(0);
                    for (PackageInfo pInfo : pInfos) {
                        // Only apps without the FLAG_SYSTEM bit are listed, by their display
                        // label.
                        if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = pInfo.applicationInfo.loadLabel(pManager).toString();
                            appNames.add(appName);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through returns the labels gathered so far.
                e.printStackTrace();
            }
        }
        return appNames;
    }
}
