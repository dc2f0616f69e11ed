/*
 * Builds a subscribe request from the arguments and sends it through the ContentSubscriber
 * obtained with the application context. The Result that comes back is then flattened into a plain
 * Boolean by SubscribeStateMapper.
 */
package galmevel.player

import com.galmevel.contentsubscribe.ContentSubscriber
import com.galmevel.contentsubscribe.bean.ContentSubScribeRequest
import com.galmevel.module_base_component.app.BaseApp

import io.reactivex.rxjava3.core.Single

/**
 * Sends a content subscribe request and emits whether it succeeded.
 */
internal object SubscribeContent : (Int, Int, Long, Long, Int) -> Single<Boolean> {
    /**
     * The status argument comes first here but fills contentSubscribeStatus; the start and end
     * times are passed on with no unit conversion.
     */
    override fun invoke(status: Int, contentId: Int, startTime: Long, endTime: Long, contentType: Int) =
        ContentSubScribeRequest(
            contentType = contentType,
            contentId = contentId,
            epgStartTime = startTime,
            epgEndTime = endTime,
            contentSubscribeStatus = status
        ).let { request ->
            return@let ContentSubscriber.getInstance(BaseApp.getAppContext())
                .contentSubscribe(request)
                .flatMap(SubscribeStateMapper)
        }
}
