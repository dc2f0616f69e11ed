/*
 * Runs as an IOTask: doOnIOThread reads every FavoriteVideo row through the DAO sorted by
 * CreateTime descending, copies each into a FavoriteData and filters by filterType, then
 * onComplete hands the list to onResult. Any exception during the read yields an empty list, so
 * callers cannot tell a failed read from having no favorites.
 */
package galmevel.player

import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.FavoriteVideoDao
import com.galmevel.module_page.bean.FavoriteData

/**
 * Loads the favorites, newest first. With filterType 1 only entries of video
 * type 1 are kept, otherwise only the others.
 */
internal class FavoriteQueryTask(
    private val filterType: Int,
    private val onResult: (List<FavoriteData>) -> Unit,
) : IOTask<List<FavoriteData>> {

    override fun doOnIOThread(): List<FavoriteData> = try {
        val dao = DbService.getInstance()
            .getNoteDao(FavoriteVideo::class.java) as FavoriteVideoDao

        // Filtering runs in memory after mapping, so all rows are loaded and their order is kept;
        // for example filterType 2 keeps types 0 and 2 and drops 1.
        dao.queryBuilder()
            .orderDesc(FavoriteVideoDao.Properties.CreateTime)
            .build()
            .list()
            .map { video ->
                FavoriteData().apply {
                    videoType = video.videoType
                    videoId = video.videoId
                    showId = video.showId
                    channelImage = video.channelImage
                    title = video.title
                    tag = video.tag
                    image = video.image
                    showName = video.showName
                }
            }
            .filter { if (filterType == 1) it.videoType == 1 else it.videoType != 1 }
    } catch (e: Exception) {
        // Only Exception is caught here; an Error still propagates.
        emptyList()
    }

    override fun onComplete(t: List<FavoriteData>) = deliverResult(t)

    override fun onFail(t: Throwable) {
        super.onFail(t)
    }

    private fun deliverResult(value: List<FavoriteData>) {
        onResult(value)
    }
}
