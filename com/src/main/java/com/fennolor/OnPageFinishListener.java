/*
 * Callback that WebViewWrapper invokes after its WebView finishes loading a page.
 */
package com.fennolor;

import android.webkit.WebView;

public interface OnPageFinishListener
{
    void onPageFinished(WebView webView, String url);
}
