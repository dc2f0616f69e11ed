/*
 * Broadcast receiver that, on any broadcast, rechecks every sign the manager is tracking and
 * ignores the intent; each check runs findDownload on an RxJava io thread through an Observable
 * that never emits.
 */
package com.galmevel.module_ad_snmi.utils.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SnmiDownloadManagerNewReceiver(private val manager: SnmiDownloadManager) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        manager.downloadApkSign.forEach {
            Observable.create<Boolean> { _ -> manager.findDownload(context, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe()
        }
    }
}
