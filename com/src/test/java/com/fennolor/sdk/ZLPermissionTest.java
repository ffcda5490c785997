/*
 * Robolectric test of the camera permission flow that ZLUtility.action runs on ZLPlayerActivity. A
 * request with isNativeReq set shows numbered explanation dialogs around the system prompt. Only
 * one request runs at a time, and later ones wait in line. The helpers read each dialog's title to
 * tell which step is on screen, answer the system prompt by calling onRequestPermissionsResult
 * directly, and count NativeRecorder calls to see what reached the native side.
 */
package com.fennolor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fennolor.ZLUtility.ZLUtility;
import com.seldenia.ZLPlayerActivity;
import com.unity3d.player.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private ZLPlayerActivity activity;

    /**
     * Each text is its own key, e.g. title2 maps to "title2" and confirmButtonStr2 to "ok2", so a
     * dialog's title names the step that opened it.
     */
    private static HashMap<String, String> request() {
        HashMap<String, String> p = new HashMap<>();
        p.put("isNativeReq", "true");
        p.put("permissionStr", CAMERA);
        for (int i = 1; i <= 3; i++) {
            p.put("title" + i, "title" + i);
            p.put("content" + i, "content" + i);
            p.put("confirmButtonStr" + i, "ok" + i);
            p.put("cancelButtonStr" + i, "no" + i);
        }
        return p;
    }

    /** Presses a button of the dialog on top and returns its title. */
    private String press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title is read before the click, since the click can dismiss this dialog and open the
        // next one.
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as the next dialog or the
        // permission request.
        shadowOf(activity.getMainLooper()).idle();
        return title;
    }

    private String confirm() {
        return press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The system prompt answers "deny", with or without a rationale due. */
    private void deny(boolean rationale) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
        // Calling onRequestPermissionsResult directly skips the Activity dispatch that clears this
        // flag. Left set, the next requestPermissions call would be treated as overlapping one
        // still pending.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(410, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void dialogsLeadToTheAnswerOnTheNativeSide() {
        activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        ZLUtility zl = new ZLUtility(activity);
        // Calls recorded before this point, from setup or from other tests, are left out of the
        // later checks.
        int seen = NativeRecorder.calls().size();

        assertEquals("0", zl.action("getPermission", request()));
        // A second request while the first is running is queued and answered with -1.
        assertEquals("-1", zl.action("getPermission", request()));
        assertEquals("title1", confirm());
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // With a rationale due, the denial leads to the third dialog rather than the second.
        deny(true);
        assertEquals("title3", confirm());
        deny(false);
        // Only one native call follows: the final denial, reported with the permission name.
        assertEquals(List.of("ZLPermission.OnRequestPermissionsResult(false, " + CAMERA + ")"), NativeRecorder.calls().subList(seen, NativeRecorder.calls().size()));

        // the queued request starts once the first ends, and the next one once it is cancelled
        assertEquals("-1", zl.action("getPermission", request()));
        assertEquals("title1", press(DialogInterface.BUTTON_NEGATIVE));
        // denied without a rationale due, it offers the settings
        assertEquals("title1", confirm());
        deny(false);
        assertEquals("title2", confirm());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // Three native calls in all since the mark, one of them the answer checked above.
        assertEquals(seen + 3, NativeRecorder.calls().size());
        // The permission was never granted, so checkPermission reports false.
        assertEquals("false", zl.action("checkPermission", request()));
    }
}
