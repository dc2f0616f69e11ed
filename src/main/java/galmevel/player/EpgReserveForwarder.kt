/*
 * Value half of EpgReserveProcessor's subscription: each state emitted by the dispatcher's subject
 * is re-emitted unchanged on the subject the processor returned.
 */
package galmevel.player

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Forwards each reservation state to the subject.
 */
internal class EpgReserveForwarder(
    private val subject: PublishSubject<Boolean>,
) : Consumer<Boolean> {
    override fun accept(t: Boolean) = forwardReserveResult(t)
    private fun forwardReserveResult(b: Boolean) { subject.onNext(b) }
}
