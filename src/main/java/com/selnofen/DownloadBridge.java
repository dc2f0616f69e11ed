/*
 * Declares the one method that page JavaScript may call to ask for a file, given by URL and name,
 * to be downloaded.
 */
package com.selnofen;

import android.webkit.JavascriptInterface;

public abstract interface  DownloadBridge
{
    @JavascriptInterface
    public abstract void download(String url, String fileName);
}
