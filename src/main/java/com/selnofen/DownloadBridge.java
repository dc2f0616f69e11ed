package com.selnofen;

import android.webkit.JavascriptInterface;

public abstract interface  DownloadBridge
{
    @JavascriptInterface
    public abstract void download(String param1, String param2);
}
