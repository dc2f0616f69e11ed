/*
 * Runs as an IOTask: doOnIOThread checks FavoriteModel for videoId, deletes or inserts
 * accordingly, logs a MobclickAgent event on either path and returns the new state, which
 * onComplete passes to onResult. The stored row is built from videoInfo, so a second toggle
 * removes it only when videoInfo.videoId matches videoId.
 */
package galmevel.player

import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_page.bean.FavoriteData
import com.umeng.analytics.MobclickAgent

/**
 * Adds the video to the favorites or removes it if it is already there; reports
 * whether it is a favorite afterwards.
 */
internal class FavoriteToggleTask(
    private val videoId: Long,
    private val videoInfo: FavoriteData,
    private val onResult: (Boolean) -> Unit,
) : IOTask<Boolean> {

    override fun doOnIOThread(): Boolean {
        val isFav = FavoriteModel.isAlreadyFavorite(videoId)
        if (isFav) {
            FavoriteModel.deleteFavorite(videoId)
            MobclickAgent.onEvent(BaseApp.context, "cancel_favorite")
            // False here means the video is no longer a favorite after the deletion.
            return false
        }

        // Missing fields default to videoId 0, showId 0 and videoType 1, which places such an
        // entry in FavoriteQueryTask's filterType 1 list.
        FavoriteModel.insertFavorite(
            FavoriteVideo().apply {
                this.videoId = videoInfo.videoId ?: 0
                this.showId = videoInfo.showId ?: 0L
                this.videoType = videoInfo.videoType ?: 1
                this.title = videoInfo.title
                this.showName = videoInfo.showName
                this.channelImage = videoInfo.channelImage
                this.image = videoInfo.image
            },
        )
        MobclickAgent.onEvent(BaseApp.context, "playing_favorite")
        return true
    }

    override fun onComplete(t: Boolean) = deliverResult(t)

    override fun onFail(t: Throwable) {
        super.onFail(t)
    }

    private fun deliverResult(isFavorite: Boolean) {
        onResult(isFavorite)
    }
}
