/*
 * Serves as the error handler in EpgReserveDispatcher's chain, so a failed state check or reserve
 * request terminates the returned subject with that error.
 */
package galmevel.player

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Forwards a reserve failure to the subject.
 */
internal class EpgReserveErrorConsumer(
    private val subject: PublishSubject<Boolean>,
) : Consumer<Throwable> {
    override fun accept(t: Throwable) = onReserveError(t)

    private fun onReserveError(e: Throwable) {
        subject.onError(e)
    }
}
