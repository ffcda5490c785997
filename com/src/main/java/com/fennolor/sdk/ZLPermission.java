/*
 * Runs Android runtime-permission requests one at a time, each with up to three custom tip
 * dialogs. Each final result goes to a native method for native requests and to one static Java
 * callback. GetPermission queues a request, and _GetPermission starts the head of the queue only
 * when no request is current, showing tip 0 before the system prompt. The static
 * OnRequestPermissionsResult fans out to every live instance, which rechecks the grant itself. A
 * first denial leads to tip 1 (settings) or tip 2 (retry), depending on the rationale flag, and
 * clearing m_CurrRequest is what lets the next queued request start.
 */
package com.fennolor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.WeakHashMap;

public class ZLPermission {
    /**
     * Request code passed to the system with every permission request; the result handling here
     * never reads it and rechecks the grant instead.
     */
    private static final int MY_PERMISSIONS_REQUEST = 410;
    private Activity m_Activity = null;
    /**
     * Pending requests in arrival order; the head is polled only while m_CurrRequest is null.
     */
    private Queue<OneRequest> requestQueue = new LinkedList<>();
    /**
     * The request whose dialog or system prompt is in progress. While it is set, new requests only
     * queue, and each path that ends a request sets it back to null.
     */
    private OneRequest m_CurrRequest = null;
    /**
     * Weak keys let an instance be collected once nothing else holds it; the Boolean value is
     * never read. The map is how the static result entry point reaches each live instance.
     */
    private static WeakHashMap<ZLPermission, Boolean> m_instanceMap = new WeakHashMap<>();
    /**
     * One callback shared by all instances; setting it again replaces the previous one, and null
     * means no Java report is made.
     */
    private static PermissionCallback m_permissionCallBack = null;

    /**
     * Text for one tip dialog; a null or empty cancel string leaves only the confirm button, since
     * both dialog builders skip the negative button then.
     */
    public static class AlterDialogStr {
        private String m_CancelButtonStr;
        private String m_Content;
        private String m_ConfirmButtonStr;
        private String m_Title;

        public AlterDialogStr(String title, String content, String confirm, String cancel) {
            this.m_Title = null;
            this.m_Content = null;
            this.m_ConfirmButtonStr = null;
            this.m_CancelButtonStr = null;
            this.m_Title = title;
            this.m_Content = content;
            this.m_ConfirmButtonStr = confirm;
            this.m_CancelButtonStr = cancel;
        }

        public final String GetTitle() {
            return this.m_Title;
        }

        public final String GetContent() {
            return this.m_Content;
        }

        public final String GetConfirmButtonStr() {
            return this.m_ConfirmButtonStr;
        }

        public final String GetCancelButtonStr() {
            return this.m_CancelButtonStr;
        }
    }

    /**
     * One queued permission request and its tips: index 0 is shown before the first system prompt,
     * index 1 when the system denies and no rationale should be shown (the settings dialog), and
     * index 2 when it denies and a rationale should be shown (the retry dialog).
     */
    private class OneRequest {
        private List<AlterDialogStr> m_AlterDialogStrList;
        private boolean m_IsCritical = false;
        /**
         * True while the next system result is the first answer, so a denial leads to a follow-up
         * dialog; false makes the next result final. Critical requests set it back to true before
         * each new prompt, which keeps the loop going until the permission is granted or the user
         * cancels.
         */
        private boolean m_IsFirstReq = false;
        private boolean m_IsNativeReq;
        private String m_PermissionStr;

        public OneRequest(boolean isNative, String permissionStr, boolean isCritical, List<AlterDialogStr> alterDialogStrList) {
            this.m_IsNativeReq = true;
            this.m_PermissionStr = null;
            this.m_AlterDialogStrList = null;
            this.m_IsNativeReq = isNative;
            this.m_PermissionStr = permissionStr;
            this.m_IsCritical = isCritical;
            this.m_AlterDialogStrList = alterDialogStrList;
        }

        public void SetFirstReq(boolean firstReq) {
            this.m_IsFirstReq = firstReq;
        }

        public final boolean IsFirstReq() {
            return this.m_IsFirstReq;
        }

        public final boolean IsNativeReq() {
            return this.m_IsNativeReq;
        }

        public final String GetPermissionStr() {
            return this.m_PermissionStr;
        }

        public final boolean IsCritical() {
            return this.m_IsCritical;
        }

        public final AlterDialogStr GetAlterDialogStr(int index) {
            // The list must hold non-null entries at each index the flow reads: 0 always, then 1
            // or 2 after a first denial.
            if (index > this.m_AlterDialogStrList.size()) {
                return null;
            }
            return this.m_AlterDialogStrList.get(index);
        }
    }

    /**
     * Receives each reported outcome: true only when CheckSelfPermission confirms the grant, false
     * when a dialog button or a final system answer ends the request denied.
     */
    public interface PermissionCallback {
        void onResult(String permissionStr, boolean isGranted);
    }

    /**
     * Returns -1 when a request is already current, which leaves the new one queued. Otherwise it
     * returns 0, whether it started the next request or the queue was empty. A started request is
     * marked first-round before tip 0 shows, so its first system result counts as a first answer.
     */
    private int _GetPermission() {
        OneRequest nextRequest;
        OneRequest oneRequest = this.m_CurrRequest;
        if (oneRequest != null) {
            System.out.println("Wait currRequest to finish  " + oneRequest.GetPermissionStr());
            return -1;
        } else if (this.requestQueue.isEmpty() || (nextRequest = this.requestQueue.poll()) == null) {
            return 0;
        } else {
            this.m_CurrRequest = nextRequest;
            AlterDialogStr firstTip = nextRequest.GetAlterDialogStr(0);
            nextRequest.SetFirstReq(true);
            _RequestPermissons(nextRequest.IsNativeReq(), nextRequest.GetPermissionStr(), nextRequest.IsCritical(), firstTip.GetTitle(), firstTip.GetContent(), firstTip.GetConfirmButtonStr(), firstTip.GetCancelButtonStr());
            return 0;
        }
    }

    /**
     * Registers the instance so the static result entry point reaches it; the activity is used for
     * the dialogs, the system request and the settings screen.
     */
    public ZLPermission(Activity activity) {
        this.m_Activity = activity;
        m_instanceMap.put(this, true);
    }

    public static void SetPermissionCallback(PermissionCallback cb) {
        m_permissionCallBack = cb;
    }

    /**
     * Takes no result arrays: each instance reads the grant state itself, so the request code and
     * grant arrays of the system result play no part. An instance with no current request only
     * tries to start its next queued one.
     */
    public static void OnRequestPermissionsResult() {
        for (ZLPermission z : m_instanceMap.keySet()) {
            if (z != null) {
                z.OnRequestPermissionsResultInner();
            }
        }
    }

    private void OnRequestPermissionsResultInner() {
        OneRequest oneRequest = this.m_CurrRequest;
        if (oneRequest != null) {
            String permissionStr = oneRequest.GetPermissionStr();
            Log.i("ZLUtility", "OnRequestPermissionsResult: " + permissionStr + " " + oneRequest.IsFirstReq());
            // Second-round result: the current grant state is final, it is reported and the
            // request is cleared, so the next queued request starts below.
            if (!oneRequest.IsFirstReq()) {
                boolean isGranted = CheckSelfPermission(permissionStr);
                if (oneRequest.IsNativeReq()) {
                    OnRequestPermissionsResult(isGranted, permissionStr);
                }
                PermissionCallback permissionCallback = m_permissionCallBack;
                if (permissionCallback != null) {
                    permissionCallback.onResult(permissionStr, isGranted);
                }
                this.m_CurrRequest = null;
            } else if (CheckSelfPermission(permissionStr)) {
                if (oneRequest.IsNativeReq()) {
                    OnRequestPermissionsResult(true, permissionStr);
                }
                PermissionCallback permissionCallback = m_permissionCallBack;
                if (permissionCallback != null) {
                    permissionCallback.onResult(permissionStr, true);
                }
                this.m_CurrRequest = null;
            } else {
                // Cleared before the follow-up dialog, so that unless a critical request sets it
                // again, the next system result is final.
                oneRequest.SetFirstReq(false);
                // A false rationale after a denial means the system will not show its prompt
                // again, for example after "don't ask again", so the user is sent to the app
                // settings instead of a retry.
                if (!ShouldShowRequestPermissionRationale(permissionStr)) {
                    AlterDialogStr settingsTip = oneRequest.GetAlterDialogStr(1);
                    ShowAppDetailSettingAlterDialogInner(oneRequest.IsNativeReq(), permissionStr, oneRequest.IsCritical(), settingsTip.GetTitle(), settingsTip.GetContent(), settingsTip.GetConfirmButtonStr(), settingsTip.GetCancelButtonStr());
                } else {
                    AlterDialogStr retryTip = oneRequest.GetAlterDialogStr(2);
                    _RequestPermissons(oneRequest.IsNativeReq(), permissionStr, oneRequest.IsCritical(), retryTip.GetTitle(), retryTip.GetContent(), retryTip.GetConfirmButtonStr(), retryTip.GetCancelButtonStr());
                }
            }
        }
        // After a follow-up dialog was just shown, this returns -1 and nothing new starts.
        _GetPermission();
    }

    /**
     * Native side of the result report, called only for requests made with isNative true.
     */
    public static native void OnRequestPermissionsResult(boolean b, String permission);

    /**
     * Either button reports a denial at once, even the one that opens settings. For critical
     * requests both buttons keep the request current, re-arm the first-answer flag and ask the
     * system again, so its result again leads to a dialog on denial. Otherwise the request is
     * cleared and the next queued one starts.
     */
    private void ShowAppDetailSettingAlterDialogInner(final boolean isNative, final String permissionStr, final boolean isCritical, String title, String content, String confim, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(confim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCritical) {
                    // The system prompt is requested before the settings screen opens; with the
                    // flag set again, a denial there shows a follow-up dialog once more.
                    ZLPermission.this.m_CurrRequest.SetFirstReq(true);
                    ZLPermission.this._RealRequestPermissons(permissionStr);
                } else {
                    ZLPermission.this.m_CurrRequest = null;
                }
                ZLPermission.this.GetAppDetailSettingIntent();
                if (isNative) {
                    ZLPermission.OnRequestPermissionsResult(false, permissionStr);
                }
                if (ZLPermission.m_permissionCallBack != null) {
                    ZLPermission.m_permissionCallBack.onResult(permissionStr, false);
                }
                // For critical requests m_CurrRequest is still set, so this returns -1 and nothing
                // new starts.
                ZLPermission.this._GetPermission();
            }
        });
        if (!(cancel == null || cancel.isEmpty())) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isNative) {
                        ZLPermission.OnRequestPermissionsResult(false, permissionStr);
                    }
                    if (ZLPermission.m_permissionCallBack != null) {
                        ZLPermission.m_permissionCallBack.onResult(permissionStr, false);
                    }
                    if (isCritical) {
                        ZLPermission.this.m_CurrRequest.SetFirstReq(true);
                        ZLPermission.this._RealRequestPermissons(permissionStr);
                    } else {
                        ZLPermission.this.m_CurrRequest = null;
                    }
                    ZLPermission.this._GetPermission();
                }
            });
        }
        // Not cancelable, so back or an outside tap cannot close it. The request leaves only
        // through a button, and m_CurrRequest is never left set with no way forward.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows a tip dialog ahead of the system prompt, used for tip 0 and for the retry tip 2; after
     * confirm, the system's answer arrives through OnRequestPermissionsResult.
     */
    private void _RequestPermissons(final boolean isNative, final String permissionStr, final boolean isCritical, String title, String content, String confim, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m_Activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(confim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For critical requests, confirm sets the first-answer flag again, so a denied
                // retry leads to another follow-up dialog. A non-critical retry keeps the flag
                // false, and its result is final.
                if (isCritical) {
                    ZLPermission.this.m_CurrRequest.SetFirstReq(true);
                }
                ZLPermission.this._RealRequestPermissons(permissionStr);
            }
        });
        if (!(cancel == null || cancel.isEmpty())) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Whatever isCritical is, cancel reports a denial and ends the request. The
                    // next queued request then starts.
                    if (isCritical) {
                        ZLPermission.this.m_CurrRequest.SetFirstReq(true);
                    }
                    if (isNative) {
                        ZLPermission.OnRequestPermissionsResult(false, permissionStr);
                    }
                    if (ZLPermission.m_permissionCallBack != null) {
                        ZLPermission.m_permissionCallBack.onResult(permissionStr, false);
                    }
                    ZLPermission.this.m_CurrRequest = null;
                    ZLPermission.this._GetPermission();
                }
            });
        }
        // As in the settings dialog, only a button can close it, so the request always moves on
        // through one of the listeners above.
        builder.setCancelable(false);
        builder.show();
    }

    private void _RealRequestPermissons(final String permissionStr) {
        // Runs on the activity's UI thread; if the caller is already on it, runOnUiThread runs the
        // request at once.
        this.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(ZLPermission.this.m_Activity, new String[]{permissionStr}, MY_PERMISSIONS_REQUEST);
            }
        });
    }

    public boolean CheckSelfPermission(String permissionStr) {
        // Defaults to true, so below Android M, where permissions are granted at install, every
        // permission counts as granted. Any exception, such as a failed package lookup, counts as
        // denied.
        boolean result = true;
        Context context = this.m_Activity.getApplicationContext();
        try {
            int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, permissionStr) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                    }
                } else if (PermissionChecker.checkSelfPermission(context, permissionStr) != PermissionChecker.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean ShouldShowRequestPermissionRationale(String permissionStr) {
        Activity activity = this.m_Activity;
        if (activity != null) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr);
        }
        // With no activity, this returns false, which the result handler treats like "do not
        // explain" and shows the settings tip.
        return false;
    }

    public void GetAppDetailSettingIntent() {
        Context context = this.m_Activity.getApplicationContext();
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context,
        // not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API levels from GINGERBREAD up open this package's App info screen, and FROYO and below
        // use the older settings activity with the package name as an extra, so every level gets
        // one of the two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Always non-critical, so either button clears whatever request is current at the time and
     * starts the next queued one.
     */
    public void ShowAppDetailSettingAlterDialog(boolean isNative, String permissionStr, String title, String content, String confim, String cancel) {
        ShowAppDetailSettingAlterDialogInner(isNative, permissionStr, false, title, content, confim, cancel);
    }

    public int GetPermission(boolean isNative, String permissionStr, boolean isCritical, AlterDialogStr content0, AlterDialogStr content1, AlterDialogStr content2) {
        List<AlterDialogStr> alterDialogStrList = new ArrayList<>();
        // Adds the tips in index order 0, 1, 2, which is the order the flow reads them.
        alterDialogStrList.add(content0);
        alterDialogStrList.add(content1);
        alterDialogStrList.add(content2);
        return GetPermission(isNative, permissionStr, isCritical, alterDialogStrList);
    }

    public int GetPermission(boolean isNative, String permissionStr, List<AlterDialogStr> tips) {
        // Non-critical: the system result after a retry is final, and the settings dialog ends the
        // request.
        return GetPermission(isNative, permissionStr, false, tips);
    }

    public int GetPermission(boolean isNative, String permissionStr, boolean isCritical, List<AlterDialogStr> tips) {
        // Queues first, so a call made while another request is current is not lost; it starts
        // when that request ends.
        this.requestQueue.offer(new OneRequest(isNative, permissionStr, isCritical, tips));
        return _GetPermission();
    }
}
