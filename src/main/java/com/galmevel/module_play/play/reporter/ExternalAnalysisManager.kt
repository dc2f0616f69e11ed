/*
 * Holds the ChannelInfo handed to setChannel and copies its fields into a string map that
 * reportAspectRatio and reportKeyword extend with a "keyword" entry. The channel must be set
 * before reporting, or the map starts empty. The singleton state is shared by every caller.
 */
package com.galmevel.module_play.play.reporter

import android.content.Context
import android.util.Log

import com.galmevel.common.BaseApplication
import com.selnofen.sdk.base.types.ChannelInfo

object ExternalAnalysisManager {

    var TAG = "ExternalAnalysisManager"
        private set

    private val appContext: Context

    private var channelInfo: ChannelInfo? = null

    private var lastSetTime: Long = 0

    init {
         // The application context is read once, when the object is first touched.
         appContext = BaseApplication.getAppContext()
    }



    /**
     * Returns an empty map when no channel has been set. A NullPointerException raised while
     * copying fields is caught, so the map may hold only the fields copied before it.
     */
    private  fun buildParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            channelInfo?.run {
                params.put("videoid", videoId.toString())
                params.put("videoname", videoName)
                params.put("videotype", playType.toString())
                params.put("videoflag", videoFlag)
                params.put("showid", showId.toString())
                params.put("showname", showName)
                params.put("url", videoUrl)
                params.put("vip", if (isVipOnly) "1" else "0")
            }

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return params
    }

    fun setChannel(channel: ChannelInfo){
        channelInfo = channel
        Log.d(TAG,"setChannel| videoName =  ${channel.videoName}, startTime = ${channel.startTime}")
    }

    fun reportAspectRatio(videoLayoutStyle: Int) {

        val params = buildParams()

        // Layout codes 0, 1, 4 and 5 get their own label. Any other code, for example 2 or 3,
        // falls to the "未知" label.
        when(videoLayoutStyle) {

            0 -> { //原始
                params.put("keyword","原始")
            }
            1 -> {
                params.put("keyword","全屏")
            }
            4 -> { //16:9
                params.put("keyword","16:9")
            }
            5 -> { //4:3
                params.put("keyword","4:3")
            }
            else -> {
                params.put("keyword","未知")
            }

        }


    }


    fun reportKeyword(code: Int) {

        val params = buildParams()

        params.put("keyword",code.toString())

    }




}
