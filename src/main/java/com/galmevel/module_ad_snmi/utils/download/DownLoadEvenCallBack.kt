/*
 * Listener for DownloadManager download states; each method has an empty default body, so
 * implementers override only what they need, and each receives the url and the local file path.
 */
package com.galmevel.module_ad_snmi.utils.download

import android.content.Context

interface DownLoadEvenCallBack {

    fun downloadPause(context: Context, url: String, fileAbsolutePath: String) {

    }

    fun downloadRunning(context: Context, url: String, fileAbsolutePath: String) {

    }

    fun downloadPending(context: Context, url: String, fileAbsolutePath: String) {

    }

    fun downloadSuccessful(context: Context, url: String, fileAbsolutePath: String) {

    }

    fun downloadFailed(context: Context, url: String, fileAbsolutePath: String) {

    }
}
