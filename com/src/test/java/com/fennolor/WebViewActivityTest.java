/*
 * Drives WebViewActivity under Robolectric. It covers a page opened by ZLUtility's openUrl action,
 * the back, forward, reload and close buttons against the shadow WebView's history, a file chooser
 * round trip, and a game page whose query string and orientation come from intent extras.
 */
package com.fennolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import com.fennolor.ZLUtility.ZLUtility;
import com.seldenia.ZLPlayerActivity;
import com.zalmemex.eu.wok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void pageToolbarAndFileChooser() {
        ZLPlayerActivity player = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        HashMap<String, String> p = new HashMap<>();
        p.put("url", "https://example.com/");
        new ZLUtility(player).action("openUrl", p);
        Intent intent = shadowOf(player).getNextStartedActivity();
        // openUrl hands the address to WebViewActivity in an intent marked with type SimpleURL,
        // and that same intent starts the page below.
        assertEquals("SimpleURL", intent.getStringExtra("type"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // No orientation extra is given, so a SimpleURL page is expected to lock to sensor
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        WebView web = page.findViewById(R.id.zl_utilty_webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.com/", shadow.getLastLoadedUrl());
        Button back = page.findViewById(R.id.zl_utilty_webview_goback);
        Button forward = page.findViewById(R.id.zl_utilty_webview_goforward);
        assertFalse(back.isEnabled());

        // the page follows a link: two entries, so back is allowed and forward is not
        shadow.pushEntryToHistory("https://example.com/");
        shadow.pushEntryToHistory("https://example.com/news");
        // The shadow loads nothing, so the test calls the WebViewClient's onPageFinished itself
        // after changing the history and then checks the button states.
        shadow.getWebViewClient().onPageFinished(web, "https://example.com/news");
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        // Back moves the shadow history to the first entry, so after the next finished page back
        // is off and forward is on.
        back.performClick();
        shadow.getWebViewClient().onPageFinished(web, "https://example.com/");
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        page.findViewById(R.id.zl_utilty_webview_flush).performClick();
        // The flush button causes exactly one reload.
        assertEquals(1, shadow.getReloadInvocations());

        Uri[][] picked = new Uri[1][];
        // The chooser params are null here, so the page must start its picker without them; the
        // lambda keeps whatever Uri array the page passes back.
        shadow.getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // A RESULT_OK carrying one data Uri must reach the callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/1")}, picked[0]);

        page.findViewById(R.id.zl_utilty_webview_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameHtml5PageTakesParametersAndOrientation() {
        Intent intent = new Intent().putExtra("type", "GameHtml5WebPage").putExtra("url", "https://example.com/game")
                .putExtra("parameters", "uid=7").putExtra("orientation", "portrait");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The orientation extra portrait maps to SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals("https://example.com/game?uid=7", shadowOf((WebView) page.findViewById(R.id.zl_utilty_webView)).getLastLoadedUrl());
    }
}
