/*
 * Shows a share dialog with a QR code for the app download URL, the current username and a
 * horizontal row of four share channels. showShareDialog builds the QR bitmap off the main thread.
 * When a bitmap comes back, it builds the dialog through createDialog and shows it. A null bitmap
 * or an error shows a toast instead. The caller decides what a channel click does: the callback
 * receives the tapped ShareChannel and the dialog's share_content view. adapter, items and
 * lastClickTime live on the instance, so every dialog that one instance shows shares them.
 */
package com.galmevel.module_base_component.util

import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.galmevel.common.AppConfig
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.UserInstance
import com.selnofen.util.qr_maker.QRCodeUtil
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class AppShareDialog {
    val tag = AppShareDialog::class.java.simpleName
    var adapter = MultiTypeAdapter()//dialog中RecycleView的Adapter
    var items = Items()//dialog中RecycleView的数据
    var disposable: Disposable? = null
    /**
     * Built once when the instance is created, from the server URL configured at that moment.
     */
    var downloadUrl: String = AppConfig.instance.server.url + "/cms/v1.0/download/app"//二维码中的下载地址
    var shareText: String = ""
    /**
     * Starts at 0, so the first click always passes the interval check.
     */
    private var lastClickTime: Long = 0//dialog中子控件的上一次点击的时间
    private val clickIntervalMs: Long = 2000//dialog中子控件的点击时间间隔
    private val shareChannels = arrayOf(
            ShareChannel(
                    R.drawable.icon_share_channel_wx,
                    SHARE_MEDIA.WEIXIN,
                    "微信"),
            ShareChannel(
                    R.drawable.icon_share_channel_py,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    "朋友圈"),
            ShareChannel(
                    R.drawable.icon_share_channel_qq,
                    SHARE_MEDIA.QQ,
                    "QQ"),
            ShareChannel(
                    R.drawable.icon_share_channel_wb,
                    SHARE_MEDIA.SINA,
                    "微博")
    )//dialog中RecycleView的静态数据

    fun showShareDialog(context: FragmentActivity, onShareChannelClick: ((ShareChannel, View) -> Unit)? = null) {
        // createQRCode runs inside fromCallable on the io thread, and the dialog is built on the
        // main thread.
        disposable = Observable.fromCallable { QRCodeUtil().createQRCode(downloadUrl, context.dip(70), R.color.white) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    if (bitmap != null) {
                        // Reaching the dialog needs a non-null bitmap; its size is 70 dip
                        // converted to pixels for this context.
                        createDialog(
                                context = context,
                                bitmap = bitmap,
                                onShareChannelClick = onShareChannelClick
                        ).show()
                    } else {
                        Log.i(tag, "share code create failed")
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show()
                    }
                    // The callable emits a single value, so the subscription has no further use
                    // after the first result.
                    disposable?.dispose()
                }
                ) {
                    // An exception thrown while creating the QR code ends up here and gets the
                    // same log and toast as a null bitmap.
                    Log.i(tag, "share code create failed")
                    Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show()
                    disposable?.dispose()
                }
    }

    private fun createDialog(context: FragmentActivity, bitmap: Bitmap, onShareChannelClick: ((ShareChannel, View) -> Unit)?): CustomDialog {
        // Fills the whole screen and can be dismissed with the back key or with the close button
        // below.
        val mDialog = CustomDialog(context, R.layout.dialog_share_substation, width = matchParent, height = matchParent, gravity = Gravity.CENTER)
        mDialog.setCancelable(true)
        mDialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener { mDialog.dismiss() }//关闭按钮点击后关闭弹窗
        mDialog.findViewById<TextView>(R.id.tv_name).text = UserInstance.getUsername()
        adapter.register(ShareChannel::class.java, ShareChannelBinder {
            // Clicks inside the interval are ignored: after a handled click at 1000 ms, one at
            // 2500 ms (1500 ≤ 2000) is dropped, while one at 3100 ms (2100 > 2000) is handled.
            if (System.currentTimeMillis() - lastClickTime > clickIntervalMs) {//每次点击时间间隔超过2000毫秒事件处理
                lastClickTime = System.currentTimeMillis()
                // The view passed is the share_content area of this dialog, so the callback can
                // work with what the dialog is showing.
                onShareChannelClick?.invoke(
                        it,
                        mDialog.findViewById<ConstraintLayout>(R.id.share_content)
                )
            }
        })
        mDialog.findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
        mDialog.findViewById<RecyclerView>(R.id.share_channel_recycle).adapter = adapter
        mDialog.findViewById<RecyclerView>(R.id.share_channel_recycle).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // items is cleared before the channels are added; without that, a second dialog from the
        // same instance would list eight channels instead of four.
        adapter.items = items
        items.clear()
        items.addAll(shareChannels)
        adapter.notifyDataSetChanged()
        return mDialog
    }
}
