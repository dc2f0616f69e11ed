/*
 * Receives the new reservation state on the main thread at the end of EpgReserveDispatcher's
 * chain, so subscribers of the subject see the state only after the matching AddEpgReserve call
 * has run.
 */
package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Handles the new reservation state: navigates accordingly and forwards the state
 * to the subject.
 */
internal class EpgReserveResultConsumer(
    private val bean: EpgBean,
    private val streamName: String,
    private val channelName: String,
    private val subject: PublishSubject<Boolean>,
) : Consumer<Boolean> {
    override fun accept(t: Boolean) = onReserveResult(t)

    private fun onReserveResult(reserved: Boolean) {
        // A true state means the entry is now reserved; only this branch passes channelName along.
        if (reserved) {
            AddEpgReserve(bean, streamName, channelName)
        } else {
            AddEpgReserveNoTitle(bean, streamName)
        }
        subject.onNext(reserved)
    }
}
