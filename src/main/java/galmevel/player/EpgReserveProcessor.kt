package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean

import io.reactivex.subjects.PublishSubject

/**
 * Toggles the reservation of an EPG entry, using its stream name as both channel
 * and stream name, and mirrors the result into a new subject.
 */
internal object EpgReserveProcessor : (EpgBean) -> PublishSubject<Boolean> {
    override fun invoke(epg: EpgBean): PublishSubject<Boolean> {
        val subject = PublishSubject.create<Boolean>()

        // The stream name fills both the channel and stream slots. A null name becomes an empty
        // string.
        EpgReserveDispatcher(
            epg,
            epg.streamName.orEmpty(),
            epg.streamName.orEmpty(),
        ).subscribe(
            EpgReserveForwarder(subject),
            EpgReserveErrorForwarder(subject),
        )

        // Values and errors from the dispatcher are mirrored, but completion is not.
        return subject
    }
}
