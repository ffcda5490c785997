/*
 * A Unity player activity that loads native libraries once when the class is initialized and
 * blocks user input until InitFinish is called. onCreate sets up the window cutout mode, the data
 * directory, several SDK helpers and optional voice and UniSDK support. It also decides, from
 * whether the UniSDK.config asset exists, whether CInterface is used at all. The later lifecycle,
 * key, permission and activity-result callbacks then forward to LBSLuaInterface, to ZLUtility and,
 * when that flag is set, to CInterface. Helper methods read assets and work out a storage path for
 * persistent data.
 */
package com.seldenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.ZLUtility.CrashExceptionHandler;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.daizong.DaiZong;
import com.fennolor.gamesdk.ZlGameSdk;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.util.lbs.actions.LBSLuaInterface;
import com.fennolor.utilities.UnityJniPatch;
import com.fennolor.utils.ImmersiveModeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ZLPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "ZLPlayerActivity";
    /**
     * Set only when loading GCloudVoice in onCreate throws UnsatisfiedLinkError. It is static, so
     * it persists for the whole process across activity instances, and IsGcloudVoiceLoadFailed
     * exposes it.
     */
    private static boolean m_isGcloudVoiceLoadFailed = false;
    /**
     * Input gate: onCreate resets it to false and only InitFinish sets it to true.
     */
    protected boolean bEnableInput = false;
    /**
     * Set to true in onCreate when the UniSDK.config asset exists. Most callbacks read it to
     * decide whether to forward to CInterface.
     */
    protected boolean bUseUnisdk = false;
    protected boolean bUseImmersiveMode = true;
    /**
     * Assigned only in onCreate when bUseUnisdk is true, so it stays null otherwise.
     */
    protected CInterface uniInterface = null;

    static {
        // These four steps run once per process, in this fixed order, when the class is first
        // initialized, which is before any onCreate. An UnsatisfiedLinkError from either
        // loadLibrary is not caught here.
        System.loadLibrary("preluajit");
        ZLUtility.beforeLoadLuajit();
        System.loadLibrary("AzureMobile");
        ZLUtility.afterLoadLuajit();
    }

    public static boolean IsGcloudVoiceLoadFailed() {
        return m_isGcloudVoiceLoadFailed;
    }

    /**
     * API 28+ only. A cutout_hide.flag file in the external
     * files directory, or a null directory, keeps the default. onCreate calls this before
     * super.onCreate.
     */
    private void SetupCutoutMode() {
        File externalFilesDir;
        // The && chain short-circuits, so below API 28 getExternalFilesDir is never called. The
        // flag file checked is <external files dir>/cutout_hide.flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (externalFilesDir = getExternalFilesDir(null)) != null && !new File(externalFilesDir.getAbsolutePath() + File.separator + "cutout_hide.flag").exists()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The modified LayoutParams are written back with setAttributes so the window applies
            // the new cutout mode.
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Prints a marker line and the throwable's toString to standard output and does nothing else
     * with the thread or the exception. The stored context is not read.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Context context;

        public UncaughtExceptionHandler(Context context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            System.out.println("Exception caught by ZLPlayerActivity");
            System.out.println("ZLPlayerActivity:" + ex.toString());
        }
    }

    /**
     * Only logs whether getExternalFilesDir(null) returned a directory. Any exception is caught
     * and logged, so onCreate continues either way.
     */
    private void initDataDirectory() {
        try {
            File tmpDir = getExternalFilesDir(null);
            if (tmpDir != null) {
                Log.d("JoyStick", "external path:" + tmpDir.getAbsolutePath());
            } else {
                Log.d("JoyStick", "external path init failed: get directory is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JoyStick", "external path init failed: get directory exception");
        }
    }

    /**
     * Reads until read returns 0 or -1, then closes the stream and returns the bytes decoded with
     * the platform default charset. For example, a 10000-byte asset is read as chunks of 4096,
     * 4096 and 1808 before -1 ends the loop. Any exception prints a message and returns null.
     */
    private static String readContent(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            while (true) {
                int len = is.read(buff);
                if (len <= 0) {
                    break;
                }
                bos.write(buff, 0, len);
            }
            is.close();
            System.out.println("config:" + bos.toString());
            return bos.toString();
        } catch (Exception e) {
            System.out.println("failed to read config file");
            return null;
        }
    }

    public static String readFile(Context context, String filename) {
        try {
            // A missing asset makes open throw IOException, which is reported as null, the same
            // result readContent gives on its own failures.
            return readContent(context.getAssets().open(filename));
        } catch (IOException e) {
            System.out.println("failed to read config file");
            return null;
        }
    }

    private void record() {
        Log.i("efun", "\u8930\u66e2\u7176\u6d93\ufffd");
    }

    /**
     * Constructing StatFs throws IllegalArgumentException for a path it cannot stat, and the catch
     * turns that into false. Otherwise the result is true only when the path exists and is a
     * directory.
     */
    public boolean DirectoryAccessable(String path) {
        try {
            File f = new File(path);
            StatFs ss = new StatFs(path);
            System.out.println("StatFs Is Ok");
            boolean result = f.exists();
            if (!result || !f.isDirectory()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the input gate. Nothing in this class calls it, so the gate stays closed until outside
     * code does.
     */
    public void InitFinish() {
        this.bEnableInput = true;
    }

    public void ShowAndroidAlertDialog(final String title, final String msg) {
        // The dialog is built and shown inside runOnUiThread, so callers on any thread can use
        // this method. The dialog has a title and a message but no buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(ZLPlayerActivity.this).setTitle(title).setMessage("\u93c2\u56e6\u6b22\u7eef\u8364\u7cba\u5bee\u509a\u7236\u951b\u5c83\ue1ec\u95b2\u5d85\u60ce\u7481\u60e7\ue62c\u935a\u5ea1\u5540\u704f\u6fca\u762f").create();
                dialog.show();
            }
        });
    }

    // input is swallowed until InitFinish() has been called
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the gate is closed this short-circuits to true, which marks the event as handled
        // without passing it to the superclass. Once the gate is open, the superclass decides. The
        // touch, generic-motion and key-up handlers below use the same pattern.
        return !this.bEnableInput || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !this.bEnableInput || super.dispatchTouchEvent(ev);
    }

    public String getPersistentDataPath() {
        // Tries getExternalFilesDir(null) first. If that is null or throws, the method builds
        // <external storage>/Android/data/<package>/files when the storage state is "mounted", and
        // otherwise uses the literal /sdcard path. For example, with storage unmounted the result
        // becomes "", fails the length check, and /sdcard/Android/data/<package>/files is
        // returned. No path through this method returns null.
        String result = null;
        try {
            File tmpDir = getExternalFilesDir(null);
            if (tmpDir != null) {
                result = tmpDir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JoyStick", "use getExternalFilesDir().getAbsolutePath() raise exception");
        }
        if (result != null) {
            Log.d("JoyStick", "use getExternalFilesDir().getAbsolutePath() succeed");
            Log.d("JoyStick", result);
        } else {
            File sdDir;
            if (!Environment.getExternalStorageState().equals("mounted") || null == (sdDir = Environment.getExternalStorageDirectory())) {
                result = "";
            } else {
                result = sdDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "files";
            }
            // Only the empty string from the unmounted branch fails this check.
            if (result == null || result.length() <= 0) {
                return "/sdcard/Android/data/" + getPackageName() + "/files";
            }
            return result;
        }
        return result;
    }

    /**
     * Probes by opening the asset and closing it at once. A missing asset makes open throw
     * IOException, which gives false. onCreate uses this to detect UniSDK.config.
     */
    public boolean isAssetsFileExist(String filename) {
        try {
            InputStream is = getApplicationContext().getAssets().open(filename);
            if (is != null) {
                is.close();
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Result codes other than RESULT_OK and RESULT_CANCELED send nothing to CInterface. Any
     * exception in here is printed and not thrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Both photo request codes report to CInterface.currentCInterface with the action
            // "onGetImage". Success sends result "0" with the resolved local path, and cancel
            // sends result "1" with localpath "failed".
            if (requestCode == ZLPhotoUtils.REQUEST_CAMERA) {
                // image stored at the URI held by ZLPhotoUtils
                if (resultCode == RESULT_OK) {
                    String imagePath = ImageFilePath.getPath(this, ZLPhotoUtils.getInstance().getImageUri());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", "0");
                    params.put("localpath", imagePath);
                    CInterface.currentCInterface.onAction("onGetImage", params);
                } else if (resultCode == RESULT_CANCELED) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", "1");
                    params.put("localpath", "failed");
                    CInterface.currentCInterface.onAction("onGetImage", params);
                }
                // The reset runs for this request code whatever the result code was, after any
                // report has been sent.
                ZLPhotoUtils.getInstance().reSetGetImage();
            } else if (requestCode == ZLPhotoUtils.REQUEST_GALLERY) {
                // image returned through the result intent
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    String imagePath = ImageFilePath.getPath(this, originalUri);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", "0");
                    params.put("localpath", imagePath);
                    CInterface.currentCInterface.onAction("onGetImage", params);
                } else if (resultCode == RESULT_CANCELED) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", "1");
                    params.put("localpath", "failed");
                    CInterface.currentCInterface.onAction("onGetImage", params);
                }
                ZLPhotoUtils.getInstance().reSetGetImage();
            }
            // Every result, including photo results, is then forwarded to CInterface when UniSDK
            // is on, and to ZLUtility in every case. Because they share the try block, an
            // exception in the photo handling skips both forwards.
            if (this.bUseUnisdk) {
                CInterface.onActivityResult(requestCode, resultCode, data);
            }
            ZLUtility.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resetting the gate here means a recreated activity ignores input until InitFinish is
        // called again.
        this.bEnableInput = false;
        SetupCutoutMode();
        super.onCreate(savedInstanceState);
        initDataDirectory();
        UnityJniPatch.afterUnityActivityOnCreate(this);
        DaiZong.setActivity(this);
        DaiZong.initZLSDK();
        // Whether UniSDK is used depends only on whether this asset exists. The flag set here is
        // then read by the later callbacks.
        if (isAssetsFileExist("UniSDK.config")) {
            this.bUseUnisdk = true;
        }
        Log.i("efun", "UniSDK init");
        if (this.bUseUnisdk) {
            // CInterface is set up in a fixed order: construct it with this activity, turn debug
            // off, call init, then forward onCreate with the saved state.
            this.uniInterface = new CInterface(this);
            CInterface.SetDebug(false);
            CInterface.init(0, "");
            CInterface.onCreate(savedInstanceState);
        }
        if (this.bUseImmersiveMode) {
            ImmersiveModeUtil.start(this);
        }
        try {
            // GCloudVoice is loaded here rather than in the static block. A missing library
            // therefore only sets m_isGcloudVoiceLoadFailed and startup continues, and a non-zero
            // init return is logged as a warning and startup also continues.
            System.loadLibrary("GCloudVoice");
            int nret = GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
            if (nret != 0) {
                Log.i("GCloudVoiceEngine", "Warning! the gvoice engine init failed ......" + nret);
            } else {
                Log.i("GCloudVoiceEngine", "gvoice engine init success");
            }
        } catch (UnsatisfiedLinkError e) {
            m_isGcloudVoiceLoadFailed = true;
            System.err.println("load library GCloudVoice failed!!!");
        }
        ZlGameSdk.setContext(getApplicationContext());
        LBSLuaInterface.init(this);
        LBSLuaInterface.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // CrashExceptionHandler is initialized before super.onDestroy. LBSLuaInterface and, when
        // enabled, CInterface are torn down after it.
        CrashExceptionHandler.getInstance().init(getApplicationContext());
        super.onDestroy();
        LBSLuaInterface.onDestroy();
        if (this.bUseUnisdk) {
            CInterface.onDestroy();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return !this.bEnableInput || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When UniSDK is on, CInterface sees the key first. If it returns true, the event counts
        // as handled even while the input gate is open. Otherwise the usual gate applies.
        if (this.bUseUnisdk && CInterface.onKeyDown(keyCode, event)) {
            return true;
        }
        return !this.bEnableInput || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return !this.bEnableInput || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.bUseUnisdk) {
            CInterface.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LBSLuaInterface.onPause();
        if (this.bUseUnisdk) {
            CInterface.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // ZLUtility is notified without arguments, while LBSLuaInterface and, when enabled,
        // CInterface receive the request code, permissions and grant results.
        ZLUtility.onRequestPermissionsResult();
        LBSLuaInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.bUseUnisdk) {
            CInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Log.i("ZLPlayerAcitivity", "onRequestPermissionsResult...----------- " + requestCode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.bUseUnisdk) {
            CInterface.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LBSLuaInterface.onResume();
        if (this.bUseUnisdk) {
            CInterface.onResume();
        }
        // Pairs with ImmersiveModeUtil.start in onCreate, and both calls check the same flag.
        if (this.bUseImmersiveMode) {
            ImmersiveModeUtil.onResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only LBSLuaInterface receives the saved state here. CInterface is not called in this
        // callback.
        LBSLuaInterface.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // In onStart, onResume, onPause and onStop the superclass runs first, then
        // LBSLuaInterface, then CInterface when bUseUnisdk is true.
        super.onStart();
        LBSLuaInterface.onStart();
        if (this.bUseUnisdk) {
            CInterface.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LBSLuaInterface.onStop();
        if (this.bUseUnisdk) {
            CInterface.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.bEnableInput || super.onTouchEvent(event);
    }
}
