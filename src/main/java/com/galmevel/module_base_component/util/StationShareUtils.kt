/*
 * Opens the Umeng share panel for a channel page with WeChat, WeChat Moments, QQ, Qzone and Sina
 * Weibo as targets. The shared web card is built from the page bean: the link is the configured
 * server URL followed by share_url, the title embeds the channel name, and the thumbnail is the
 * page icon or a bundled drawable. Only a failed share gives feedback, shown as a toast with the
 * error message or a fixed fallback text.
 */
package com.galmevel.module_base_component.util

import android.app.Activity
import android.content.Context
import com.galmevel.common.AppConfig
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object StationShareUtils {

    /**
     *
     * 分享频道图文到微信,微信朋友圈,QQ,QQ空间,新浪微博
     */
    fun shareSubStation(pagesBean: RspConfig.DataBean.PagesBean, activity: Activity) {
        // Media, display list and callback are set on the builder first, and open() then shows the
        // panel with that configuration.
        ShareAction(activity).withMedia(buildWebShare(activity, pagesBean))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(object : UMShareListener {
                    //分享回调函数
                    override fun onResult(share_media: SHARE_MEDIA) {
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        // When the error has no message, a fixed failure text is shown instead.
                        ToastUtil.shortToast(throwable.message ?: "分享失败")
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }
                }).open()
    }

    /**
     * 创建图文分享
     */
    private fun buildWebShare(context: Context, bean: RspConfig.DataBean.PagesBean): UMWeb {
        // share_url must be non-null, because the !! throws before any panel opens. The path is
        // appended directly to the server URL with no separator added.
        val web = UMWeb(AppConfig.instance.getServer().getUrl() + bean.share_url!!)
        web.title = "Contoso手机电视${bean.name}频道"
        // A null or empty icon falls back to the local for_share drawable, so the card always has
        // a thumbnail.
        val image: UMImage = if (bean.icon.isNullOrEmpty())
            UMImage(context, R.drawable.for_share)
        else UMImage(context, bean.icon)
        web.setThumb(image)
        web.description = "更多本地生活资讯,新鲜八卦\n点击观看最先知道"
        return web
    }
}
