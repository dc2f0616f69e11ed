package com.galmevel.module_play.play.core

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.play.P2pSDKWrapper
import com.norleria.sdk.P2PModule
import com.selnofen.sdk.base.types.ChannelInfo

/** P2P */
object P2PManager {
    private val tag: String = "P2PManager"
    /**
     * Handler() binds to the looper of the thread that first initializes this object; the urlId
     * route posts its listener call through it.
     */
    private val handler = Handler()
    /**
     * 是否已启用、开启p2p
     */
    private var enabled = false
    /**
     * 当前开启p2p的视频对象
     */
    private var currentId = 0
    /**
     * 是否已经初始化
     */
    private var initialized = false

    interface GetP2PUrlListener {
        fun onUrlReady(url: String, time: Long, isP2p: Boolean)
    }

    fun getContext(): Context {
        return BaseApplication.getAppContext()
    }

    fun getEmptyUrl(): String {
        if (enabled) {
        }
        return ""
    }

    /**
     * Truncates the module's Long position to Int; returns 0 while no session is enabled.
     */
    fun getP2pStat(): Int {
        if (enabled) {
            val mP2PModule = P2PModule.getInstance()
            return mP2PModule.getPosition().toInt()
        }
        return 0
    }

    fun stopP2p() {
        if (enabled) {
            // Cleared before stopPlay, so repeated calls reach the module only once per session.
            enabled = false
            P2PModule.getInstance().stopPlay()
        }
    }

    /**
     * Read only by stopP2pIfCurrent; createP2PUrl never sets it.
     */
    fun setCurrentId(id: Int) {
        currentId = id
    }

    private fun isP2pUrl(url: String?): Boolean {
        // A null url counts as not P2P.
        return url?.startsWith("p2p://") ?: false
    }

    private fun hasP2pUrl(info: ChannelInfo): Boolean {
        val oldUrl = info.videoUrl
        val newUrl = info.newP2pUrl
        // True if either field has the prefix, but the p2p branch parses only videoUrl, so a
        // prefix on newP2pUrl alone ends in the toast and a false return.
        return isP2pUrl(oldUrl) || isP2pUrl(newUrl)
    }

    /**
     * 获取P2P视频的播放地址
     */
    fun createP2PUrl(channelInfo: ChannelInfo, time: Int, listener: GetP2PUrlListener): Boolean {
        val mP2PModule: P2PModule = P2PModule.getInstance()
        var str = ""
        val videoUrl: String? = channelInfo.videoUrl
        var playEnable = "";
        // Missing config leaves playEnable empty, and anything other than the exact string "true"
        // skips the urlId route.
        val setting = BaseCommonModel.appConfig?.data?.setting?.enable_video_p2p
        if (setting != null)
            playEnable = setting
        if (!hasP2pUrl(channelInfo)) {
            Log.d(tag, "vod P2P enable: $playEnable")
            if ("true" == playEnable) {
                // Ends any running session before requesting a new URL, so enabled is only set
                // again by the posted callback.
                stopP2p()
                val data = channelInfo.urlId
                if (data != 0) {
                    str = mP2PModule.getVideoPlayUrl(data.toString(), channelInfo.videoUrl, 0);
                    if (!TextUtils.isEmpty(str)) {
                        handler.post {
                            if (!TextUtils.isEmpty(str)) {
                                enabled = true
                                listener.onUrlReady(str, 0, true)
                            } else {
                                ToastUtil.longToast("播放异常，请稍后再试！")
                            }
                        }
                        return true
                    }
                    // An empty URL from the module returns false without a toast or listener call.
                    return false
                } else {
                    Log.e(tag, "urlId is 0")
                }
            }
            return false
        } else {
            stopP2p()
            if (isP2pUrl(videoUrl)) {
                val p2pId = videoUrl!!.substring("p2p://".length)
                Log.i(tag, "startplay id $p2pId, time:$time,mP2pInit: $initialized")
                // initialized is never reset, so the event listener is registered once for the
                // object's lifetime.
                if (!initialized) {
                    P2PModule.getInstance().setEventListener(object : P2PModule.OnEventListener {
                        override fun onEvent(i: Int, str: String?) {
                            when (i) {
                                1, 2, 4 -> {
                                }
                                3 -> Log.i(tag, "PLAY_FAILED p1:" + str)
                                5 -> Log.i(tag, "PIECE_FAILED p1:" + str)
                            }
                        }
                    })
                    initialized = true
                }
                // A time at or after the current epoch second becomes 0; a time of 120 is below it
                // and is passed unchanged.
                val playTime: Long = if (System.currentTimeMillis() / 1000 <= time)
                    0
                else
                    time.toLong()

                Log.i("P2PMoudle", "P2PManager::createP2PUrl p2pId:$p2pId")
                P2PModule.getInstance().startPlay(0, p2pId, playTime,
                    "p2pstream.example",
                    object : P2PModule.OnStartPlayListener {
                        override fun onResult(
                            uri: String?,
                            position: Long,
                            type: Int,
                            info: String?
                        ) {
                            // Type 1 runs the wrapper's P2P init before the URI is handled.
                            if (type == 1) {
                                Log.e(tag, "p2p init ")
                                P2pSDKWrapper.initP2P(
                                    BaseApp.getAppContext2()
                                )
                            }

                            if (uri != null) {
                                enabled = true
                                Log.e(tag, "p2p get url,  $uri")
                                listener.onUrlReady(uri, position, false)
                            } else {
                                // A null URI retries with the same id and playTime.
                                createP2pUrlAgain(p2pId, playTime, listener)
                            }
                        }
                    })
            } else {
                ToastUtil.longToast("播放异常，请稍后再试！")
                return false
            }
        }
        // Reached once startPlay is issued; the URL itself arrives later through the listener.
        return true
    }

    /**
     * Mirrors the first startPlay callback without the type 1 init, and calls itself for every
     * null URI with no count or delay.
     */
    private fun createP2pUrlAgain(p2pId: String, playTime: Long, listener: GetP2PUrlListener) {
        Log.i("P2PMoudle", "P2PManager::createP2pUrlAgain p2pId:$p2pId")
        P2PModule.getInstance().startPlay(
            0, p2pId, playTime,
            "p2pstream.example",
            object : P2PModule.OnStartPlayListener {
                override fun onResult(
                    uri: String?,
                    time: Long,
                    type: Int,
                    info: String?
                ) {
                    if (uri != null) {
                        enabled = true
                        listener.onUrlReady(uri, time, false)
                    } else {
                        createP2pUrlAgain(p2pId, playTime, listener)
                    }
                }
            })
    }

    fun stopP2pIfCurrent(id: Int) {
        // Only the id last passed to setCurrentId can stop the session.
        if (currentId != id) {
            return
        }
        stopP2p()
    }
}
