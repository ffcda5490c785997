/*
 * Wraps one WebView: the constructor enables JavaScript and DOM storage and installs both clients,
 * and navigation calls pass straight through. An upload needs two steps in order: the chooser
 * request stores the page's callback and launches the picker, then the activity must forward its
 * onActivityResult here to answer and clear it.
 */
package com.fennolor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the page's WebView and is its UIController: a file chooser request starts a content
 * picker, and its activity result answers the page's callback.
 */
public class WebViewWrapper implements UIController
{
    /**
     * Results under any other request code are ignored by onActivityResult.
     */
    public static final int FILE_CHOOSER_REQUEST = 10002;

    private Activity mActivity;
    private WebView mWebView;
    private OnPageFinishListener mOnPageFinishListener;
    /**
     * Pending callbacks, one per chooser path; each is null while no request waits.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMsg;

    public WebViewWrapper(Activity activity, WebView webView)
    {
        mActivity = activity;
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new CustomWebChromeClient(this));
        // The listener is read when a page finishes, so one set after construction still receives
        // events.
        webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    if(mOnPageFinishListener != null)
                    {
                        mOnPageFinishListener.onPageFinished(view, url);
                    }
                }
            });
    }

    public void loadUrl(String url)
    {
        mWebView.loadUrl(url);
    }

    public boolean canGoBack()
    {
        return mWebView.canGoBack();
    }

    public boolean canGoForward()
    {
        return mWebView.canGoForward();
    }

    public void goBack()
    {
        mWebView.goBack();
    }

    public void goForward()
    {
        mWebView.goForward();
    }

    public void reload()
    {
        mWebView.reload();
    }

    public void setOnTouchListener(View.OnTouchListener listener)
    {
        mWebView.setOnTouchListener(listener);
    }

    public void setOnPageFinishListener(OnPageFinishListener listener)
    {
        mOnPageFinishListener = listener;
    }

    @Override
    public void onProgressChanged(int newProgress)
    {
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback)
    {
        mFilePathCallback = filePathCallback;
        // No accept type on this path, so any content type is offered.
        startChooser("*/*");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        mUploadMsg = uploadMsg;
        startChooser(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
    }

    private void startChooser(String type)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        mActivity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }

    /** Answers a pending chooser: the picked URI, or null when cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode != FILE_CHOOSER_REQUEST)
        {
            return;
        }
        // Cancelled picks and results without data both yield null, telling the page nothing was
        // chosen.
        Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        if(mFilePathCallback != null)
        {
            // A single pick becomes a one-element array; null stays null.
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] {result});
            // Cleared after answering so a later result cannot answer it again.
            mFilePathCallback = null;
        }
        if(mUploadMsg != null)
        {
            mUploadMsg.onReceiveValue(result);
            mUploadMsg = null;
        }
    }
}
