/*
 * Holds the LiveData state of one on-demand video screen: the current program, its episode list,
 * the chosen episode and short-video card, and switch events that observers react to. A caller
 * first sets the program through playChannel, then asks loadVodDetail or loadEpisodeDetail to
 * fetch details for that program from MediaRepository. Both hand the response to applyVideoDetail,
 * which fills play URLs and episodes, picks a playable episode, sets the channel ad switch and
 * updates the load and condition states inherited from MediaDataViewModel. Short videos take a
 * separate path, where loadShortVideo validates the response and playShortVideo replaces the
 * channel. The VIP and web-play helpers read channel and episode as they stand at call time.
 */
package com.galmevel.module_play.play.viewmodel.vod

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import com.galmevel.module_base_component.data.net.bean.RspVipPackage
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_base_component.util.LehooParser
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_play.play.repositories.MediaRepository
import com.galmevel.module_play.play.utils.DailyTaskReportUtil
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.seltara.ad.AdEnvironment
import com.trello.rxlifecycle2.LifecycleTransformer

class VodDataViewModel : MediaDataViewModel() {

    //当前正在播放的节目（剧集）信息
    val channel = MutableLiveData<ChannelVod>()

    /**
     * 当在当前频道数据上发生 频道（集）切换动作时 抛出的"频道（集）切换事件"
     */
    val switchEvent = MutableLiveData<Unit>()

    /**
     * Card of author, title and like count that loadShortVideo builds from the first episode of a
     * short-video response.
     */
    val shortVideo = MutableLiveData<ShortVideoData>()

    //当前播放的节目的所有剧集信息
    val episodes = MutableLiveData<List<Episode>>()

    //当前正在播放的剧集信息
    val episode = MutableLiveData<Episode>()

    //当在当前节目数据上发生剧集切换时触发的事件
    val episodeSwitch = MutableLiveData<Unit>()

    val progress = MutableLiveData<Int>()

    val details = MutableLiveData<List<RspVideoDetail.DataBean>>()

    /** The finance tycoon of this video, when it has one: the screen then shows his research report tab. */
    val tycoonId = MutableLiveData<Int>()

    /**
     * Requests details for whatever program playChannel stored last; with no channel set, the
     * repository receives null.
     */
    fun loadVodDetail(lifecycle: LifecycleTransformer<RspVideoDetail>) {
        val poster = channel.value

        val repo = MediaRepository
        // The page id is parsed to a number when it can be, so "12" gives 12 while a missing or
        // non-numeric id gives null.
        val epgId = playerFrom?.pageId?.toIntOrNull()
        repo.video(lifecycle, poster, epgId, { detail ->
            applyVideoDetail(detail)
        }, {
            loadState.value = LoadState.FAILED
            Log.i(tag, "video failed")
            Log.e(tag, it.message, it)
        })
    }

    var isReady = false
    fun playChannel(channelVod: ChannelVod, position: String) {
        // LiveData setValue notifies active observers at once, so switchEvent observers run while
        // channel still holds the previous program.
        switchEvent.value = Unit

        playerFrom = PlayerLauncherOption.From().also {
            it.position = position
            /** 播放新视频时置空**/
            it.forceDisableAd = false
        }
        channel.value = channelVod
    }

    fun playEpisode(episode: Episode?, position: String) {
        // As with playChannel, the event fires before the new episode is stored.
        episodeSwitch.value = Unit

        playerFrom = PlayerLauncherOption.From().also {
            it.position = position
        }
        this.episode.value = episode
    }

     fun loadShortVideo(lifecycle: LifecycleTransformer<RspVideoDetail>, videoType: Int, sourceId: String) {
        MediaRepository.video(lifecycle, videoType, sourceId,40, { detail->
            //无当前选集
            if (detail?.data?.episodes?.size?:0<=0){
                loadState.value = LoadState.FAILED
                conditionState.value = ConditionState.ERROR
                return@video
            }
            // The response must give a first episode with a first play_urls entry whose first URL
            // is not blank; every other case ends with FAILED and ERROR.
            if (detail!!.data!!.episodes!![0].play_urls?.size?:0<=0){
                loadState.value = LoadState.FAILED
                conditionState.value = ConditionState.ERROR
                return@video
            }
            if (detail.data!!.episodes!![0].play_urls!![0].urls?.size?:0<=0){
                loadState.value = LoadState.FAILED
                conditionState.value = ConditionState.ERROR
                return@video
            }
            //无播放链接
            val videoUrl = detail.data!!.episodes!![0].play_urls!![0].urls!![0]
            if (videoUrl.isBlank()){
                loadState.value = LoadState.FAILED
                conditionState.value = ConditionState.ERROR
                return@video
            }

            if (detail.data!!.episodes?.size?:0>0){
                val e = detail.data!!.episodes!![0]
                val poster = ShortVideoData().apply {
                    icon =e.author_image
                    name = e.author_name
                    copyright = e.copyright
                    likeNum = e.like_num
                    this.title = e.title?:""
                    this.source_id = sourceId
                    this.type = 40
                    this.releaseTime = e.released_at?:""
                    commentEnable = detail.data!!.commentable
                }
                shortVideo.value= poster
            }
            // playShortVideo replaces channel with a new ChannelVod built from the card and URL.
            playShortVideo(shortVideo.value,videoUrl)

            loadState.value = LoadState.SUCCESS
            // Sets playing from the response's commentable flag, the same way applyVideoDetail
            // does.
            playing.value = detail.data!!.commentable
        },{
            loadState.value = LoadState.FAILED
            Log.i(tag, "video failed")
            Log.e(tag, it.message, it)
        })
    }

    fun loadEpisodeDetail(lifecycle: LifecycleTransformer<RspVideoDetail>) {
        val poster = channel.value

        val repo = MediaRepository
        repo.episode(lifecycle, poster, { detail ->
            applyVideoDetail(detail)
        }, {
            loadState.value = LoadState.FAILED
            Log.i(tag, "video failed")
            Log.e(tag, it.message, it)
        })
    }

    fun loadVipPackageVideos(lifecycle: LifecycleTransformer<RspVipPackage>) {
        val poster = channel.value
        val repo = MediaRepository
        repo.packageList(lifecycle, poster, {
            Log.i(tag, "getVideoOfVipPackage()### success. package size :${it.data?.size}")
            // Only success stores the response; a failure just logs, leaving vipPackage and
            // loadState as they were.
            vipPackage = it
        }, {
            Log.i(tag, "getVideoOfVipPackage()### failed.")
        })
    }

    private fun applyVideoDetail(detail: RspVideoDetail?) {
        // 请求成功时 载入详情
        if (detail == null || detail.err_code != 0 || detail.data == null) {
            Log.i(tag, "rsp data is null or errorCode == 0")
            loadState.value = LoadState.FAILED
            return
        }
        // ready takes the response's blocked flag.
        ready.value = detail.data!!.blocked
        // 延展数据和默认配置
        Log.i(tag, "vod is bld:${ready.value}")
        loadState.value = LoadState.SUCCESS

        // When a channel is already set it is kept and newChan is not stored, so the URLs and
        // episodes below are read from channel.value.
        val newChan = LehooParser.toChannelVod(detail, false, channel.value)
        if (channel.value == null) {
            channel.value = newChan
        }

        //更新播放地址信息
        channelUrls.value = channel.value?.channelUrls
        Log.i(tag, "channelUrls.length == ${channelUrls.value?.size}")

        //更新剧集列表
        episodes.value = channel.value?.mEpisodes
        Log.i(tag, "episodes isNullOrEmpty :${episodes.value.isNullOrEmpty()}")
        // An empty or missing episode list sets NO_EPISODE and skips episode choice and the ad
        // switch.
        if (episodes.value.isNullOrEmpty()) {
            conditionState.value = ConditionState.NO_EPISODE
        } else {
            // 准备初始的播放剧集
            // 优先选择与当前节目 videoId 相同且未屏蔽的剧集
            var episode: Episode? = episodes.value?.firstOrNull { it.videoId == channel.value!!.videoId && !it.blocked }

            if (episode == null) {
                episode = episodes.value?.firstOrNull { it.videoId == channel.value?.videoId && !it.blocked }
            }

            // 否则选择第一个未屏蔽的剧集
            if (episode == null) {
                // Example: with episodes [A id 7 blocked, B id 9, C id 7] and a program videoId of
                // 7 the choice is C; with videoId 3 it falls back to B; if all are blocked it
                // stays null.
                episode = episodes.value?.firstOrNull { !it.blocked }
            }
            // When ads are not forced off, they are on only if noAd is false; a missing channel or
            // noAd value turns them off.
            if (playerFrom?.forceDisableAd == true) {
                //将频道的广告开关
                AdEnvironment.getInstance().setChannelAdEnabled(false)
            } else {
                //将频道的广告开关
                AdEnvironment.getInstance().setChannelAdEnabled(!(channel.value?.noAd ?: true))
            }

            Log.i(tag, "episode choose episode:alias:${episode?.alias},bld:${episode?.blocked}")

            // 防止可能的所有剧集都不可播放的集锦
            if (episode == null) {
                conditionState.value = ConditionState.BLOCKED
            } else {
                this.episode.value = episode
            }

        }


        //到这里业务差不多完成
        loadState.value = LoadState.SUCCESS

        //简单判定 vod的 commentable 用isplaying一个字段
        playing.value = detail.data!!.commentable

        // 更新播放时长
        DailyTaskReportUtil.stopRecordTime()
        // The record is updated with the program's providerId, or with -1 when channel has no
        // value.
        DailyTaskReportUtil.updateRecordPending(true, channel.value?.providerId ?: -1)
    }

    // 当前节目未标记 noAd 时为 true
    override fun isPlayable(): Boolean =
        channel.value?.noAd != true

    /**
     * Returns false with no channel and true when the current episode is missing or not VIP-only.
     * Otherwise it returns true only if some package in VipModel's stored package details lists a
     * video whose id equals the program's showId. A missing store gives false.
     */
    fun checkVipAccess(): Boolean {
        if (channel.value == null) {
            return false
        }

        if (episode.value?.isVipOnly == true) {
            //是付费视频,检查已经购买的内容中是否有这个视频
            VipModel.rspVideoPackageDetailStore?.data?.forEach {
                val video = it.videos?.firstOrNull {
                    it.id == channel.value!!.showId
                }
                if (video != null) {
                    Log.i("Vip#VodDataViewModel", "find ${channel.value!!.showId}")
                    return true
                }
            }
            Log.i("Vip#VodDataViewModel", "not find ${channel.value!!.showId}")
            //没找到购买的数据,表示没有购买
            return false
        } else {
            return true
        }
    }

    /**
     * The base state is reset first; channel is left as it was.
     */
    override fun resetState() {
        super.resetState()
        episodes.value = null
        episode.value = null
        details.value = null
    }

    /**
     * 用于跳转外链自营区，打开WEB播放
     */
    fun openWebPlay() {
        // Without a channel the method returns and no navigation happens.
        val postCard = channel.value ?: return
        val channelVod = ChannelVod().also {
            it.providerId = postCard.providerId
            it.aId = postCard.aId
            it.tvId = postCard.tvId
            it.isShareable = postCard.isShareable
        }
        var title = ""
        // The first URL entry of the episode supplies the address, its backup URL being used
        // whenever one is present. With no episode or no URLs the address and title stay empty.
        val videoUrl = if (episode.value != null && episode.value?.channelUrls?.isNotEmpty() == true) {
            val backUrl = episode.value?.channelUrls!![0].urlBackup
            val url = (if (backUrl.isNullOrEmpty()) {
                episode.value?.channelUrls!![0].url
            } else {
                episode.value?.channelUrls!![0].urlBackup
            })
            title = episode.value?.title?:""
            url
        } else {
            ""
        }
        channelVod.videoUrl=videoUrl
        channelVod.playType=postCard.playType
        channelVod.showName=postCard.videoName
        channelVod.title = title

        Log.i("VodWebPlay","videoUrl:$videoUrl")
        // Opens the web play route with the trimmed ChannelVod under the "channel" key.
        ARouterUtil.instance.buildPostcard("/play1/web_play_activity")
                .withSerializable("channel", channelVod)
                .navigation()
    }

    /**
     * Any current channel is replaced. showId falls back to 0 when no card is given, and the play
     * type is fixed at 40, the type loadShortVideo requests.
     */
    fun playShortVideo(data: ShortVideoData?, url: String) {
         val channelVod = ChannelVod().also {
             it.showId = data?.showId?:0
             it.showName = data?.title
             it.videoUrl = url
             it.playType = 40
         }
        channel.value = channelVod

    }
}
