/*
 * Rx step that books a program reservation as a side effect and then passes its incoming Boolean
 * on unchanged.
 */
package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_page.bean.PageDetailBean

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
internal class ReservationHandler(
    private val isSubscribe: Boolean,
    private val epgBean: EpgBean,
    private val feedBean: PageDetailBean.SectionBean.FeedBean
) : Function<Boolean, Single<Boolean>> {
    override fun apply(t: Boolean): Single<Boolean> {
        // When isSubscribe is set, the reservation also carries the column title as its channel
        // name. Otherwise the untitled variant is used, and null names become empty strings.
        if (isSubscribe) {
            AddEpgReserve.invoke(epgBean, epgBean.streamName ?: "", feedBean.subscribeFeedInfo?.columnTitle ?: "")
        } else {
            AddEpgReserveNoTitle.invoke(epgBean, epgBean.streamName ?: "")
        }
        return Single.just(t)
    }

}
