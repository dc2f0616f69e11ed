/*
 * Drives live and lookback playback for one channel. onReady loads the channel with its programme
 * guide. After that, every play request goes through fetchP2pUrlAndCheckEpg: position changes,
 * buffering retries, user seeks and lookback. That method turns a provider URL into a playable
 * address through P2PSdk and looks up the programme at the time the SDK returns. Results reach the
 * UI through LiveData: the URL on message, programme changes on epgLiveData and period, seeks on
 * seekLiveData or seekTime, and failures as LiveViewModelError on error. currentChannel,
 * currentProvider and currentEpg are shared state, so urlProviders stays empty until onReady
 * succeeds.
 */
package com.galmevel.module_player.live

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.galmevel.apiservice.util.addDays
import com.galmevel.module_player.MediaItemPeriod
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.PlayableItem
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.bean.StreamBean
import com.galmevel.module_player.live.LiveViewModelError.BlockedEpg
import com.galmevel.module_player.live.LiveViewModelError.EpgNoeExist
import com.galmevel.module_player.live.LiveViewModelError.FetchDataFailed
import com.galmevel.module_player.live.LiveViewModelError.FetchP2pUrlFailed
import com.galmevel.module_player.live.LiveViewModelError.NoAvailablePlayUrl
import com.galmevel.module_player.live.LiveViewModelError.StartP2pFailed
import com.galmevel.module_player.repository.live.Channel
import com.galmevel.module_player.repository.live.LiveRepository
import com.galmevel.module_player.utils.P2PSdk
import com.galmevel.module_player.utils.SCLogger
import com.galmevel.tools.Encrypt
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date

/**
 * The constructor values only seed the mutable channelId and streamIndex, so switchChannel can
 * retarget the same instance.
 */
class LiveViewModel(
        channelId: Long,
        streamIndex: Int,
        private val repository: LiveRepository
) : MediaViewModel() {


    /*** 基础数据源 (不会改变) ***/
    private val lookbackEnabled = true

    /*** 参数 (外部传入) ***/
    var channelId = channelId
    var streamIndex = streamIndex

    /*** 中间属性 (内部逻辑需要) ***/
    private var playDisposable: Disposable? = null

    /*** 待观察的属性 (暴露给 UI) ***/
    val epgLiveData = MutableLiveData<Pair<EpgBean?, EpgBean?>>()
    /**
     * Carries an absolute seek target and is posted only for requests made with isLiving; user
     * seeks go to seekTime instead.
     */
    val seekLiveData = MutableLiveData<Long>() //seek


    /*
     * 衍生属性（Derived Property)
     */
    var currentEpg: EpgBean? = null
        /**
         * The (old, new) pair is posted before the field changes, so observers can tell which
         * programme was left. period is posted only for a non-null programme whose start differs,
         * so setting null or the same programme again leaves it alone.
         */
        private set(value) {
            val oldValue = currentEpg
            epgLiveData.postValue(oldValue to value)
            if (value != null) {
                if (value.start != oldValue?.start) {
                    // A missing start or end is sent as 0.
                    period.postValue(MediaItemPeriod(value.start ?: 0, value.end ?: 0))
                }
            }
            field = value
        }
    var currentChannel: Channel? = null

    val epgStartTime: Long
        get() = currentEpg?.start ?: 0L
    val epgEndTime: Long
        get() = currentEpg?.end ?: 0L
    val epgDuration: Long
        get() = if (currentEpg?.end != null && currentEpg?.start != null) currentEpg!!.end!! - currentEpg!!.start!! else 0L

    //ViewModel 基类必实现
    override val urlProviders: List<StreamProviderUrl>
        get() = currentChannel?.stream?.toStreamProviderUrls() ?: listOf()
    override val isReleased: Boolean
        get() = lookbackEnabled
    override val playableItem: PlayableItem
        get() = PlayableItem(channelId, streamIndex)

    override val currentPosition: Long get() = P2PSdk.getCurrentPosition()

    override fun release() {
        super.release()
        playDisposable?.dispose()
        playDisposable = null
    }

    /**
     * Cancels any fetch still running. On success it stores the channel and signals finished; on
     * failure it posts FetchDataFailed and leaves currentChannel unchanged.
     */
    override fun onReady() {
        progressDisposable?.dispose()
        progressDisposable = fetchChannelInfo()
                .subscribe({
                    progressDisposable?.dispose()
                    progressDisposable = null
                    currentChannel = it
                    finished.postValue(Unit)
                }, {
                    Log.e(TAG, "request failed。 $it")
                    progressDisposable?.dispose()
                    error.postValue(FetchDataFailed)
                })
    }

    override fun onPositionChanged(position: Long) {
        // Only the first provider is tried here; with none, NoAvailablePlayUrl is posted and
        // nothing starts.
        val provider = urlProviders.firstOrNull() ?: let {
            error.postValue(NoAvailablePlayUrl)
            return
        }
        val urlRoot = (provider.url ?: "")
        currentProvider = provider
        fetchP2pUrlAndCheckEpg(urlRoot, position, isLiving = false, isUser = false)
    }

    /**
     * Each call replaces the previous request. If an earlier, slower P2P start were left running,
     * it could post its URL after a newer one.
     */
    private fun fetchP2pUrlAndCheckEpg(urlRoot: String, seekTo: Long = 0L, isLiving: Boolean = false, isUser: Boolean = false) {
        Log.i(TAG, "fetchP2pUrlAndCheckEpg url:" + urlRoot)
        // Taken before the new stream starts, so it is relative to the position at request time;
        // at 1000 seeking to 1300 gives 300.
        val seekOffset = seekTo - currentPosition
        playDisposable?.dispose()
        playDisposable = startP2pForUrl(urlRoot, seekTo).subscribe { it ->
            Log.i(TAG, "p2p加载成功, time: ${it.second}")
            playDisposable?.dispose()
            playDisposable = null

            val finalUrl = dealP2pResult(it)
            if (finalUrl != null) {
                message.postValue(finalUrl)
                // With isLiving the absolute target goes to seekLiveData, with isUser the offset
                // and target go to seekTime, otherwise only the URL is posted.
                if (isLiving) {
                    seekLiveData.postValue(seekTo)
                }else if(isUser) {
                    seekTime.postValue(MediaViewModel.SeekTime(seekOffset, seekTo))
                }
            }
        }
    }

    /**
     * 利用p2p sdk服务将urlRoot转换真实连接
     */
    private fun startP2pForUrl(encryptUrl: String, time: Long = 0L): Observable<Pair<String,Long>> {
        // 非 p2p:// 开头的地址需先解密拿到真实地址
        Log.i(TAG,"decodeUrl encryptUrl: $encryptUrl")
        val decryptUrl = if (encryptUrl.startsWith("p2p://")) encryptUrl
                         else Encrypt.instance.desDecode(encryptUrl) ?: ""


        Log.i(TAG,"decodeUrl: $decryptUrl")
        // SDK errors become ("", 0), so the subscriber, which has no error handler, always gets a
        // value, and dealP2pResult reports it as FetchP2pUrlFailed.
        return P2PSdk.startP2pForChannel(decryptUrl,time)
                .onErrorReturn {  "" to 0L  }
    }


    /**
     * 处理p2p结果, 并查找对应时间点的节目单
     * @return 最终播放地址url
     */
    private fun dealP2pResult(returnUrl:Pair<String,Long>): String? {
        // An empty address is how a failed start shows up after onErrorReturn.
        if(returnUrl.first.length==0){
            error.postValue(FetchP2pUrlFailed)
            return null

        }

        // The lookup uses the time the SDK returned, not the requested one. Assigning here always
        // posts to epgLiveData, even when the result is null.
        currentEpg = currentChannel?.epgs?.findEpgAtTime(returnUrl.second)
        Log.i(TAG, "dealP2pResult find epg:$currentEpg, postion: ${returnUrl.second}")

        // A URL is returned only for a programme that was found and is not blocked. A missing
        // programme reports the time looked up, and a blocked one reports the programme.
        if (currentEpg == null) {
            error.postValue(EpgNoeExist(returnUrl.second))
        }else if (currentEpg?.blocked == true) {
            error.postValue(BlockedEpg(currentEpg!!))
        }else{
            currentEpg?.let {
                Log.i(TAG, "currentEpg: $it")
                if(returnUrl.first.length==0){
                    error.postValue(StartP2pFailed)
                }else{
                    return returnUrl.first
                }
            }
        }
        return null

    }



    /**
     * release cancels any pending P2P start first. Clearing currentEpg last posts (old, null), so
     * the UI drops the old programme.
     */
    private fun switchChannel(channelId: Long,streamIndex:Int) {
        release()

        this.channelId = channelId
        this.streamIndex = streamIndex

        currentProvider = null
        currentChannel = null
        disposables.clear()
        currentEpg = null
    }

    /**
     * Resets all per-channel state, then reloads channel data for the new id and stream.
     */
    override fun onSeek(channelId: Long,streamIndex:Int) {
        switchChannel(channelId,streamIndex)
        onReady()
    }

    /**
     * A provider index out of range, or a provider without a URL, is ignored silently.
     */
    override fun onBuffering(providerIndex: Int, seekTo: Long) {
        urlProviders.getOrNull(providerIndex)?.let { provider ->
            provider.url?.let {
                currentProvider = provider
                fetchP2pUrlAndCheckEpg(it, seekTo, isLiving = false, isUser = false)
            }
        }
    }


    override fun onDurationChanged(position: Long) {
        val newEpg = currentChannel?.epgs?.findEpgAtTime(position)
        // Errors are posted on every call that lands outside a known or playable programme.
        // currentEpg changes only when the start differs, so staying inside one programme posts
        // nothing.
        if (newEpg == null) {
            error.postValue(EpgNoeExist(position))
        } else if (newEpg.blocked == true) {
            error.postValue(BlockedEpg(newEpg))
        } else if (newEpg.start != currentEpg?.start) {
            Log.i(TAG, "currentTimeChanged newEpg: $newEpg")
            currentEpg = newEpg
        }
    }


    /**
     * 主动去seek
     */
    fun seekToTime(position: Long):Boolean {
        // 不能跳到将来的时间点
        if(position >= System.currentTimeMillis() / 1000L){
            return false
        }
        SCLogger.info(TAG, "seekToTime $position")
        // Falls back to an empty string when no provider has been chosen yet.
        val urlRoot = currentProvider?.url ?: ""
        fetchP2pUrlAndCheckEpg(urlRoot, position, isLiving = false, isUser = true)
        return true
    }

    /**
     * Works like seekToTime, but a future start is dropped without a result, and isUser is false,
     * so only the new URL is posted.
     */
    fun lookback(startTime: Long) {
        if(startTime >= System.currentTimeMillis() / 1000L){
            return
        }
        SCLogger.info(TAG, "lookback $startTime")
        val urlRoot = currentProvider?.url ?: ""
        fetchP2pUrlAndCheckEpg(urlRoot, startTime, isLiving = false, isUser = false)
    }


    /**
     * 请求频道信息：频道详情(包括epg)、频道源地址
     */
    private fun fetchChannelInfo(): Observable<Channel> {
        val now = Date()
        // Offsets -3 through 1 give five dates: three days back through one day ahead of now.
        val days = (-3..1).map { now.addDays(it) }
        // loading goes true on subscribe and false when the request completes, fails or is
        // disposed.
        return repository.fetchChannel(channelId, days)
                .doOnSubscribe { loading.postValue(true) }
                .doFinally { loading.postValue(false) }
    }

    companion object {
        const val TAG = "LiveViewModel"
    }
}

/**
 * Positions of zero or less return null. Days are scanned in list order, and the first programme
 * whose half-open range [start, end) holds the position wins; with start 100 and end 200, position
 * 200 falls to the next entry. A missing end counts as 0, so that entry never matches.
 */
fun List<DateEpgBean>.findEpgAtTime(position: Long): EpgBean? {
    if (position <= 0L) return null
    forEach { dateEpgBean ->
        dateEpgBean.epg?.find { it.start ?: 0 <= position && position < it.end ?: 0 }?.let { return it }
    }
    return null
}

/**
 * Flattens the providers in order, pairing each kept URL with the provider it came from; null
 * lists count as empty.
 */
fun StreamBean.toStreamProviderUrls(): List<StreamProviderUrl> {
    val result = mutableListOf<StreamProviderUrl>()
    for (provider in providerPlayUrls ?: ArrayList()) {
        val streamProviderUrl: List<StreamProviderUrl> = provider.urls?.mapNotNull {
            // providerId 为 7 的地址被过滤掉
            if (it.providerId != 7) {
                StreamProviderUrl(it, provider)
            }else{
                null
            }
        } ?: listOf()
        result.addAll(streamProviderUrl)
    }
    return result
}
