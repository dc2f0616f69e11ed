/*
 * Wraps UMShareAPI and ShareAction for third-party login, logout and web-link sharing. Each method
 * takes the application context from BaseApplication and delivers results to the caller's listener
 * instead of returning them.
 */
package com.galmevel.common.util

import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity

import com.galmevel.common.BaseApplication
import com.galmevel.common.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ThirdUtil {

    /**
     * An AppCompatActivity argument selects this overload because AppCompatActivity is a subclass
     * of FragmentActivity. Both overloads make the same getPlatformInfo call.
     */
    fun login(activity: AppCompatActivity, share: SHARE_MEDIA, listener: UMAuthListener) {
        UMShareAPI.get(BaseApplication.getAppContext())
                .getPlatformInfo(activity, share, listener)
    }

    fun login(activity: FragmentActivity, share: SHARE_MEDIA, listener: UMAuthListener) {
        UMShareAPI.get(BaseApplication.getAppContext())
                .getPlatformInfo(activity, share, listener)
    }

    /**
     * Removes the stored authorization for the given platform, and the outcome arrives through the
     * listener.
     */
    fun logout(activity: AppCompatActivity, share: SHARE_MEDIA, listener: UMAuthListener) {
        UMShareAPI.get(BaseApplication.getAppContext())
            .deleteOauth(activity, share, listener)
    }

    fun logout(activity: FragmentActivity, share: SHARE_MEDIA, listener: UMAuthListener) {
        UMShareAPI.get(BaseApplication.getAppContext())
            .deleteOauth(activity, share, listener)
    }

    /**
     * Builds a UMWeb card whose link is videoUrl. An empty picUrl falls back to the
     * icon_default_share drawable, an empty title falls back to the app_name string, and desc
     * defaults to a single space. A null listener means no share callbacks.
     */
    fun share(activity: AppCompatActivity, share: SHARE_MEDIA, videoUrl: String,
              picUrl: String, title: String, desc: String = " ", listener: UMShareListener?) {
        val web: UMWeb = UMWeb(videoUrl)
        if (picUrl.isEmpty()) {
            web.setThumb(UMImage(BaseApplication.getAppContext(), R.drawable.icon_default_share))
        } else {
            web.setThumb(UMImage(BaseApplication.getAppContext(), picUrl))
        }
        if (title.isEmpty()) {
            web.setTitle(toResString(R.string.app_name))
        } else {
            web.setTitle(title)
        }
        web.setDescription(desc)
        ShareAction(activity)
            .setPlatform(share)
            .withMedia(web)
            .setCallback(listener)
            .share()
    }

}
