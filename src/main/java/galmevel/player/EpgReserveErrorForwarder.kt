/*
 * Error half of EpgReserveProcessor's subscription: an error from the dispatcher's subject is
 * passed on, terminating the subject the processor returned.
 */
package galmevel.player

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Forwards an error to the subject.
 */
internal class EpgReserveErrorForwarder(
    private val subject: PublishSubject<Boolean>,
) : Consumer<Throwable> {
    override fun accept(t: Throwable) = forwardReserveError(t)
    private fun forwardReserveError(e: Throwable) { subject.onError(e) }
}
