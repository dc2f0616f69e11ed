/*
 * Drives VOD playback. onReady fetches the VodBean for vodId and sourceId, toggling loading around
 * the request. An episode is then picked, and its first URL is posted to message, either as a P2P
 * URL from P2PSdk or as the raw URL. urlProviders flattens all URLs of the current episode, and
 * onBuffering switches among them by index. Failures are posted to error as VodViewModelError
 * values, and onSeek swaps the ids and fetches again.
 */
package com.galmevel.module_player.vod

import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.PlayableItem
import com.galmevel.module_player.bean.IProvideUrl
import com.galmevel.module_player.bean.VodBean
import com.galmevel.module_player.bean.VodBean.EpisodeBean
import com.galmevel.module_player.repository.vod.VodRepository
import com.galmevel.module_player.utils.P2PSdk

class VodViewModel(
  //contentId
  var vodId : Long,
  var sourceId: Int,
  private val repository: VodRepository,
) : MediaViewModel() {

  companion object {
    private const val TAG = "VodViewModel"
  }

  var currentEpisode: EpisodeBean? = null
    private set

  private var vodBean: VodBean? = null

  val vodInfo: VodBean?
    get() = vodBean

  override val urlProviders: List<VodProviderUrl>
    get() = currentEpisode?.allUrlBeans() ?: emptyList()

  override val playableItem: PlayableItem
    get() = PlayableItem(vodId, sourceId)

  private var position:Long = 0
  fun setPosition(value:Long){
    this.position = value
  }
  override val currentPosition: Long
    get() = position

  override fun onReady() {
    progressDisposable?.dispose()
    // Any earlier fetch is disposed first, so a stale response cannot overwrite vodBean after a
    // seek.
    progressDisposable = createFetchObservable()
      .subscribe({
        progressDisposable?.dispose()
        progressDisposable = null
        vodBean = it
        finished.postValue(Unit)
      }, {
       progressDisposable?.dispose()
        error.postValue(it)
      })
  }

  override fun onStateChanged(episodeId: Int) {
    // If no episode has this id, currentEpisode becomes null and selectFirstEpisode posts
    // NoEpisode.
    currentEpisode = vodBean?.episodes?.firstOrNull { it?.id == episodeId }
    selectFirstEpisode()
  }

  override fun onBuffering(index:Int,time: Long) {
    // An index outside urlProviders does nothing.
    val url = urlProviders.getOrNull(index)
    if (url != null){
      this.urlId = time
      postPlayUrl(url)
    }
  }

  private fun selectFirstEpisode() {
    currentEpisode ?: let { error.postValue(VodViewModelError.NoEpisode); return }
    this.currentProvider = urlProviders.firstOrNull()
    postPlayUrl(currentProvider)
  }

  private fun postPlayUrl(url: IProvideUrl?) {
    val playUrl = url?.url
    if (playUrl.isNullOrEmpty()) { error.postValue(VodViewModelError.NoAvailablePlayUrl); return }
    // When buildP2pUrl returns false the raw URL is posted directly; otherwise posting is left to
    // the callback.
    if (!P2PSdk.buildP2pUrl(url!!.id, playUrl) { message.postValue(it) }) message.postValue(playUrl)
  }

  override fun onPositionChanged(time: Long) {
    // Falls back to the first episode only when none is selected yet.
    currentEpisode ?: let { currentEpisode = vodBean?.episodes?.firstOrNull()}
    selectFirstEpisode()
  }

  override fun onSeek(newVodId:Long,newSourceID:Int) {
    super.onSeek(newVodId,newSourceID)
    this.vodId = newVodId
    this.sourceId = newSourceID
    onReady()
  }

  private fun createFetchObservable() =
    repository.fetchVideoByContentId(vodId,sourceId).doOnSubscribe { loading.postValue(true) }
      .doFinally { loading.postValue(false) }

  override fun onDurationChanged(duration: Long) {
    super.onDurationChanged(duration)
    // The reported duration is what currentPosition later returns.
    setPosition(duration)
  }
}

/**
 * Keeps the order of beans and URLs: beans with 2 and 3 URLs give 5 providers. A null bean or null
 * url list adds nothing.
 */
fun EpisodeBean.allUrlBeans(): List<VodProviderUrl> {
  return mutableListOf<VodProviderUrl>().apply {
    playUrls?.forEach { bean ->
      this@apply.addAll(bean?.urls?.map { VodProviderUrl(it, bean!!) } ?: emptyList())
    }
  }
}
