/*
 * Forwards WebView chrome events to a UIController: page-load progress, and file-chooser requests
 * from both the multi-file onShowFileChooser and the single-file openFileChooser overloads. Each
 * chooser path hands its callback to the controller when one is set, and the controller then
 * answers the page.
 */
package com.fennolor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient
{
    /**
     * Set once by the constructor; the chooser methods check it for null before using it.
     */
    private UIController mUIController;

    public CustomWebChromeClient(UIController uiController)
    {
        mUIController = uiController;
    }

    /**
     * WebView reports newProgress as a percentage from 0 to 100, and the controller is told before
     * the default handling runs.
     */
    public void onProgressChanged(WebView view, int newProgress)
    {
        mUIController.onProgressChanged(newProgress);

        super.onProgressChanged(view, newProgress);
    }

    /**
     * Returning true takes ownership of filePathCallback, so the controller is then responsible
     * for answering it; the default handler runs only without a controller.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        System.out.println("onShowFileChooser");
        if(mUIController != null)
        {
            mUIController.showFileChooser(filePathCallback);
            return true;
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        System.out.println("openFileChooser1");
        if(mUIController != null)
        {
            // With no accept type from the page, the wildcard accepts files of any MIME type.
            mUIController.openFileChooser(uploadMsg, "*/*");
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        System.out.println("openFileChooser2");
        if(mUIController != null)
        {
            mUIController.openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * The capture hint is dropped; only the accept type is passed on.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        System.out.println("openFileChooser3");
        if(mUIController != null)
        {
            mUIController.openFileChooser(uploadMsg, acceptType);
        }
    }
}
