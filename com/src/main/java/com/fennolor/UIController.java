package com.fennolor;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What CustomWebChromeClient hands the page's progress and file-chooser requests to.
 */
public interface UIController
{
    void onProgressChanged(int newProgress);

    void showFileChooser(ValueCallback<Uri[]> filePathCallback);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
}
