/*
 * Holds the state of a live channel's playback: the channel, its EPG map, the programme now
 * playing, review info and recommendation lists. playChannel or playEpg replaces playerFrom and
 * pushes new LiveData. A fetch through MediaRepository then has handleLiveDetail or
 * handleReviewDetail apply the response to channelLive.value and post to inherited LiveData. The
 * EPG callbacks store epgMap and call setupEpg, which picks or converts the programme to show. The
 * handlers read channelLive.value with !!, so a channel must be set before a response arrives, and
 * resetState returns conditionState to LOADING.
 */
package com.galmevel.module_play.play.viewmodel.live

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.ad.ChildAdManager
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspReviewDetail
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspStreamReview
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_base_component.util.getAdjustedCurrentTime
import com.galmevel.module_play.play.core.PlayLehooParser
import com.galmevel.module_play.play.repositories.MediaRepository
import com.galmevel.module_play.play.utils.DailyTaskReportUtil
import com.galmevel.module_play.play.utils.findSpecificEpg
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.seltara.ad.AdEnvironment
import com.selnofen.sdk.player.PlayerFrom
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class LiveDataViewModel : MediaDataViewModel() {


    /**
     * When set, setupEpg looks this entry up in the fetched EPGs instead of picking a programme by
     * time; resetState clears it.
     */
    var searchEpg: RspSearchResult.DataBean.ResultBean.EpgsBean? = null
    var epgDetail: EpgBean? = null
    /**
     * Filled lazily by selectEpgs and kept afterwards, so later selections reuse the same instant;
     * resetState does not clear it.
     */
    var currentTime: Long? = null

    var playPosition: String? = null


    /**
     * With no channel loaded, the elvis gives false and this returns true; only a channel with
     * noAd set is unplayable.
     */
    override fun isPlayable(): Boolean = !(channelLive.value?.noAd ?: false)


    val channelLive = MutableLiveData<ChannelLive>()
    val channelChangeSignal = MutableLiveData<Unit>()
    val epgMap = MutableLiveData<Map<String, List<EpgBean>>>()
    val epgLive = MutableLiveData<EpgBean?>()
    val playingEpgLive = MutableLiveData<EpgBean?>()
    val epgChangeSignal = MutableLiveData<Unit>()
    // 回看信息
    val reviewLive = MutableLiveData<ReviewBean?>()

    val streamReviewsLive = MutableLiveData<List<RspStreamReview>>()
    // 推荐视频页对应落地页视频
    val recommendsLive = MutableLiveData<List<RspRecommends.DataBean>>()
    // 标志位
    var playerFromLive : MutableLiveData<PlayerFrom> = MutableLiveData<PlayerFrom>()

    /**
     * The order matters: the change signal fires and the EPGs are cleared before the channel is
     * set last, so channelLive observers already see cleared EPG state and the new playerFrom,
     * with forceDisableAd off.
     */
    fun playChannel(channelLive: ChannelLive, position: String) {
        channelChangeSignal.value = Unit

        epgLive.value = null
        playingEpgLive.value = null
        playerFrom = PlayerLauncherOption.From().apply {
            this.position = position
            forceDisableAd = false
        }

        this.channelLive.value = channelLive
    }

    /**
     * True only when position equals "回看"; a null playerFrom or position gives false.
     */
    fun isReview() = playerFrom?.position?.run { this == "回看" } ?: false

    /**
     * Replaces playerFrom with only position set, so forceDisableAd keeps whatever default From
     * has when handleLiveDetail reads it.
     */
    fun playEpg(bean: EpgBean?, pos: String?) {
        epgChangeSignal.value = Unit

        playerFrom = PlayerLauncherOption.From().apply {
            this.position = pos
        }

        playingEpgLive.value = bean
    }

    fun getLiveInfo(activity: RxAppCompatActivity, channelLive: ChannelLive?) {
        if (channelLive == null) return
        // The callbacks are, in order: the detail, an EPG error that is only logged, the EPG map,
        // and a failure that sets FAILED. A pageId that is not numeric is sent as null.
        MediaRepository.liveInfo(
            activity,
            channelLive,
            playerFrom?.pageId?.toIntOrNull(),
            { detail ->
                handleLiveDetail(detail)
            },
            { epgs ->
                Log.i(tag, "/epg/list response.code == ${epgs?.err_code}")
            },
            { epgs ->
                epgMap.value = epgs.mapValues { it.value.orEmpty() }
                Log.i(tag, "epgs map response.size == ${epgs.size}")
                // epgMap stores null lists as empty ones, while setupEpg gets the raw map, and no
                // review detail on this path.
                setupEpg(epgs, null)
            },
            {
                loadState.value = LoadState.FAILED
                Log.e(tag, it.message, it)
            }
        )
    }

    fun getLiveRecommendDetail(activity: RxAppCompatActivity, channelLive: ChannelLive?) {
        if (channelLive == null) return
        val repo = MediaRepository
        repo.getLiveRecommendDetail(
            activity,
            channelLive.id,
            { detail ->
                handleReviewDetail(detail)

                // 查询正在播放的节目epg信息
                val stream = detail.data?.stream
                // With no stream in the detail, the EPG request still goes out, with id -1.
                val streamId = stream?.id ?: -1
                repo.getEpgList(
                    activity,
                    streamId,
                    { epgs ->
                        epgMap.value = epgs.mapValues { it.value.orEmpty() }
                        Log.i(tag, "epgs map response.size == ${epgs.size}")
                        setupEpg(epgs, detail)
                    },
                    {
                        Log.e(tag, "getEpgList failed")
                        // An empty map still reaches setupEpg, so a playType 41 review can be
                        // built from the detail; otherwise selectEpgs reports NO_EPG.
                        setupEpg(emptyMap(), detail)
                    }
                )
            },
            {
                loadState.value = LoadState.FAILED
                Log.e(tag, it.message, it)
            }
        )
    }

    fun getRecommends(activity: RxAppCompatActivity, page: Int, size: Int) {
        val repo = MediaRepository
        repo.getRecommends(activity, page, size,
            {
                recommendsLive.value = it
            },
            {
                // A failure is only logged, and recommendsLive keeps its previous value.
                Log.e(tag, "getRecommends failed! msg:" + it.message)
            }
        )
    }

    fun getLiveRecommend(activity: RxAppCompatActivity, channelLive: ChannelLive?) {
        if (channelLive == null) return
        val repo = MediaRepository
        repo.getLiveRecommend(activity, channelLive,
            { list ->
                streamReviewsLive.value = list
            },
            {
                // A failure is only logged, and streamReviewsLive is left unchanged.
                Log.i(tag, "getLiveRecommend error,${it.message}")
            }
        )
    }

    /**
     * Success needs both err_code 0 and non-null data; anything else, including a null detail,
     * posts FAILED.
     */
    private fun handleReviewDetail(detail: RspReviewDetail?) {
        if (detail?.err_code == 0 && detail.data != null) {
            Log.i(tag, "parseReviewDetail() response.")
            // The parser fills in channelLive.value, and the URLs, noAd flag and ids below are
            // read back from that same object.
            PlayLehooParser.applyReviewDetail(detail, channelLive.value)
            channelUrls.postValue(channelLive.value!!.channelUrls)
            // Unlike handleLiveDetail, forceDisableAd is not consulted here; ads follow only the
            // channel's noAd flag.
            AdEnvironment.getInstance().setChannelAdEnabled(!channelLive.value!!.noAd)
            ChildAdManager.getInstance()
                .switchChildConfig(
                    channelLive.value!!.videoId.toString(),
                    channelLive.value!!.playType, null
                )
            // Uses postValue, so observers see these values later than the setValue calls in
            // setupEpg.
            streamTabs.postValue(detail.data!!.stream_tabs)
            // Falls back to false when the detail carries no stream.
            playing.postValue(detail.data!!.stream?.commentable ?: false)
            loadState.postValue(LoadState.SUCCESS)
            DailyTaskReportUtil.stopRecordTime()
            DailyTaskReportUtil.updateRecordPending(true, -1)
        } else {
            Log.i(tag, "getLiveDetail() empty.")
            loadState.postValue(LoadState.FAILED)
        }
    }

    private fun handleLiveDetail(detail: RspLiveDetail?) {
        if (detail?.err_code == 0 && detail.data != null) {
            Log.i(tag, "getLiveDetail() response.")
            PlayLehooParser.applyLiveDetail(detail, channelLive.value)
            channelUrls.postValue(channelLive.value!!.channelUrls)

            // forceDisableAd always wins; otherwise, and when playerFrom is null, ads are enabled
            // exactly when noAd is false.
            playerFrom?.let {
                if (it.forceDisableAd) {
                    AdEnvironment.getInstance().setChannelAdEnabled(false)
                } else {
                    AdEnvironment.getInstance().setChannelAdEnabled(!channelLive.value!!.noAd)
                }

            } ?: run {
                AdEnvironment.getInstance().setChannelAdEnabled(!channelLive.value!!.noAd)
            }

            loadState.postValue(LoadState.SUCCESS)
            ChildAdManager.getInstance()
                .switchChildConfig(
                    channelLive.value!!.videoId.toString(),
                    channelLive.value!!.playType, null
                )
            // ready receives the detail's blocked flag, and playing receives its commentable flag.
            ready.postValue(detail.data!!.blocked)
            streamTabs.postValue(detail.data!!.stream_tabs)
            playing.postValue(detail.data!!.commentable)
            DailyTaskReportUtil.stopRecordTime()
            DailyTaskReportUtil.updateRecordPending(true, -1)
        } else {
            Log.i(tag, "getLiveDetail() empty.")
            loadState.postValue(LoadState.FAILED)
        }
    }

    /**
     * 找到正在播放的节目信息, 之后, 更新EPG信息
     */
    private fun setupEpg(epgs: Map<String, List<EpgBean>?>, reviewDetail: RspReviewDetail?) {
        Log.i(tag, "setupEpg()### map size == ${epgs.size}")
        Log.i("epgdebug", "desEpg == null? :" + (searchEpg == null))
        // With a searched entry, only three outcomes exist: it is absent from the map
        // (NO_CURRENT_EPG), it is blocked (BLOCKED), or it becomes reviewLive with showId, or 0
        // when there is no channel.
        searchEpg?.let { desEpg ->
            val targetEpg = epgs.findSpecificEpg(desEpg)
            if (targetEpg == null) {
                conditionState.value = ConditionState.NO_CURRENT_EPG
            } else {
                if (targetEpg.blocked) {
                    conditionState.value = ConditionState.BLOCKED
                } else {
                    reviewLive.value =
                        ReviewBean.convert(
                            channelLive.value?.showId ?: 0,
                            searchEpg!!
                        )
                }
            }
        } ?: run {
            // The !== is a reference comparison with NORMAL. When reviewDetail is null, as from
            // getLiveInfo or refreshEpg, this branch sets nothing and leaves conditionState
            // unchanged.
            if (channelLive.value?.playType == 41 && playerFromLive.value !== PlayerFrom.NORMAL) {
                reviewDetail?.data?.let { reviewLive.value = ReviewBean.convert(it) }
            } else {
                selectEpgs(epgs)
            }
        }
    }

    /**
     * All lists are flattened, and the first programme whose inclusive range holds now is played.
     * For example, with now = 1000 and EPGs [0,1000] and [1000,2000], both match, and the one met
     * first in map iteration wins.
     */
    private fun selectEpgs(map: Map<String, List<EpgBean>?>) {
        currentTime = currentTime ?: getAdjustedCurrentTime()

        val epgList = ArrayList<EpgBean>()
        for (list in map.values) {
            epgList.addAll(list ?: emptyList())
        }
        if (epgList.isEmpty()) {
            conditionState.value = ConditionState.NO_EPG
        } else {
            val now = currentTime!!
            val targets = epgList.filter {
                it.startTimeMills <= now && now <= it.endTimeMills
            }
            if (targets.isEmpty()) {
                conditionState.value = ConditionState.NO_CURRENT_EPG
            } else {
                playingEpgLive.value = targets.firstOrNull() ?: epgList.firstOrNull()
            }
        }
    }

    /**
     * Uses the same inclusive range rule as selectEpgs over the stored epgMap, and returns null
     * when no map is loaded or nothing covers timeMillis.
     */
    fun findEpgAt(timeMillis: Long): EpgBean? {
        val epgList = ArrayList<EpgBean>()
        val map = epgMap.value
        map?.let { for (list in it.values) epgList.addAll(list ?: emptyList()) }
        return epgList.firstOrNull { it.startTimeMills <= timeMillis && timeMillis <= it.endTimeMills }
    }

    /**
     * Does nothing before a map arrives. It passes no review detail, so the playType 41 review
     * path cannot set reviewLive here.
     */
    fun refreshEpg() {
        epgMap.value?.let {
            setupEpg(it, null)
        }
    }

    /**
     * Raw system time, unlike the getAdjustedCurrentTime value selectEpgs uses.
     */
    fun getNowMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun buyVip() {
        // In child mode, only a toast is shown and no purchase state changes.
        if (SharedPreferencesUtil.isChildModeOpen()) {
            ToastUtil.customToast("青少年模式下该功能不可用")
        } else {
            // The purchase state is set before navigation, so the purchase screen sees it when it
            // opens.
            VipPurchaseManager.state = 1
            ARouterUtil.instance.buildPostcard("/vip/purchase_vip_activity")
                    .navigation()
        }

    }

    /**
     * channelLive, playingEpgLive, reviewLive and currentTime survive this reset; only the lists,
     * the tabs, searchEpg and the condition are cleared.
     */
    override fun resetState() {
        super.resetState()

        epgMap.value = null
        epgLive.value = null
        streamTabs.value = null
        streamReviewsLive.value = null
        recommendsLive.value = null

        searchEpg = null
        conditionState.value = ConditionState.LOADING
    }
}
