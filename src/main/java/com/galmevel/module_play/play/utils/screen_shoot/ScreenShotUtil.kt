/*
 * Keeps one process-wide screenshot listener and, while the live channel type is active, reports
 * each screenshot with details of the channel being played. start records the channel type and
 * view model, replaces any running ScreenShotManager listener and begins listening. On each
 * screenshot the callback reads the current channelType. Type 1 builds parameters from the view
 * model's channel and episode data and posts them through NetworkService. Type 0 tears the
 * listener down through stop. setStartTime should be called beforehand so that app_run_times is
 * measured from that time.
 */
package com.galmevel.module_play.play.utils.screen_shoot

import android.util.Log
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.bean.RspReport
import com.galmevel.module_base_component.data.request.DeviceinfoRequest
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.seltara.ad.network.NetworkService
import com.selnofen.sdk.player.PlayerFrom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 全局截屏工具类
 */
class ScreenShotUtil private constructor(){

    /**
     * The single instance is created lazily on the first getInstance call and is then reused, so
     * channelType, startTime and manager are shared by every caller.
     */
    companion object {
        private var instance:ScreenShotUtil? = null
        private fun setInstance(screenShotUtil: ScreenShotUtil){
            instance = screenShotUtil
        }
        private fun obtainInstance():ScreenShotUtil{
            if (instance == null) setInstance(ScreenShotUtil())
            return instance!!
        }
        /**
         * 获取单例类
         */
        fun getInstance(): ScreenShotUtil = obtainInstance()
        /**
         * 获取默认下 channelType
         */
        fun getDefaultType(): Int = defaultType
        /**
         * 获取直播 channelType
         */
        fun getLiveType() = liveType
        /**
         * 默认 channel_type
         * 截屏时关闭截屏监听
         */
        private val defaultType : Int = 0
        /**
         * 直播 channel_type
         * 截屏时上报截屏事件
         */
        private var liveType : Int = 1
    }
    /**
     * 当前频道类型
     */
    private var channelType: Int = defaultType
    /**
     * 开始计时时间 用于计算 app_run_times
     */
    private var startTime: Long = 0L
    /**
     * Epoch milliseconds. reportShotEvent subtracts this value from the current time to get
     * app_run_times.
     */
    fun setStartTime(startTime:Long){
        this.startTime = startTime
    }
    /**
     * 频道 live data model
     */
    private var dataModel:MediaDataViewModel? = null
    /**
     * 截屏管理器
     */
    private var manager:ScreenShotManager? = null
    /**
     * 开始监听截屏
     * @param type channel_type
     * @param channel 未使用
     * @param dataModel 频道 viewModel
     */
    fun start(type:Int, channel:Any?, dataModel:MediaDataViewModel?){
        // Both values are read later inside the screenshot callback, so a later start call changes
        // how screenshots that arrive afterwards are handled.
        channelType = type
        this.dataModel = dataModel
        // 关闭已经存在的
        manager?.apply {
            stopListening()
            manager = null
        }
        // 开启新的
        manager = ScreenShotManager.getInstance
        // 设置监听回调
        manager!!.setOnScreenShotListener(object :ScreenShotManager.OnScreenShotListener{
            // Each branch compares against the companion values: 1 reports the event, 0 stops
            // listening, and any other type does nothing.
            override fun onScreenshotTaken() {
                Log.e("ScreenShotUtil", "onShot()  channel_type=$channelType")
                when(channelType){
                    // 上报截屏事件
                    getLiveType() ->{
                        reportShotEvent()
                    }
                    // 如果是 0 关闭 截屏
                    getDefaultType() ->{
                        // Also resets channelType and drops the manager, so later screenshots are
                        // ignored until start is called again.
                        stop()
                    }
                }
            }
        })
        // Listening starts only after the callback is set, so the first screenshot already goes to
        // this handler.
        manager!!.startListening()
    }


    /**
     * 回收截屏工具
     */
    fun stop(){
        // Resetting to the default type first means a callback that is still running takes the
        // stop branch and not the report branch.
        resetChannelType()
        manager?.stopListening()
        manager = null
    }

    /**
     * 将频道数据 回归默认设置
     */
    private fun resetChannelType(){
        channelType = defaultType
    }

    /**
     * 截屏埋点上报
     */
    private fun reportShotEvent(){
        // 解析频道数据 用以上报
        val channel:Channel = when(dataModel){
            is LiveDataViewModel ->{
                (dataModel as LiveDataViewModel).channelLive.value
            }
            else ->{
                (dataModel as VodDataViewModel).channel.value
            }
        } ?: return
        // 上报
        val paramsBuilder = ParamsBuilder()
        // Elapsed milliseconds since setStartTime. For example, a start of 10,000 and a current
        // time of 75,500 give 65,500.
        val appRunTimes = (System.currentTimeMillis() - startTime)
        val videoName = buildVideoName(channel)

        paramsBuilder.add("content_type", channel.playType)
        paramsBuilder.add("content_id",channel.showId)
        paramsBuilder.add("content_title",videoName)
        // Integer division gives whole seconds, so the 65,500 ms example is reported as 65.
        paramsBuilder.add("app_run_times",(appRunTimes/1000))
        sendReport(paramsBuilder)
    }

    /**
     * 拼接内容标题
     */
    private fun buildVideoName(channel:Channel):String{
        // 获取 内容名称
        val episodeName:String?
        episodeName = if (channel is ChannelLive){
            // 直播频道. 需要判断是在直播还是回放界面
            val liveDataModel = dataModel as? LiveDataViewModel
            // The live title comes from the EPG program when the player source is NORMAL and from
            // the review (playback) program otherwise. For a VOD channel the episode title is
            // used, and a null or empty title leaves only the channel's videoName.
            if (liveDataModel?.playerFromLive?.value == PlayerFrom.NORMAL) liveDataModel?.epgLive?.value?.title
            else liveDataModel?.reviewLive?.value?.title
        }else (dataModel as? VodDataViewModel)?.episode?.value?.title
        // 数据拼接
        return if (episodeName.isNullOrEmpty()) channel.videoName
        else channel.videoName + " - $episodeName"
    }

    /**
     * 上报截屏事件
     */
    private fun sendReport(paramsBuilder:ParamsBuilder){
        // The request runs on the io scheduler and the result is logged on the main thread.
        // channelType is read when the result arrives, so the log can show a type changed by a
        // later stop or start.
        NetworkService.get().create(DeviceinfoRequest::class.java)
                .SetDeviceinfo(UserInstance.getToken(),paramsBuilder.toJsonBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { reportModel: RspReport ->
                            Log.e("ScreenShotUtil", "report shot event success type=$channelType")
                        },{ t: Throwable? ->
                    Log.e("ScreenShotUtil", "report shot event failed type=$channelType and reason=${t?.message}")
                })

    }


}
