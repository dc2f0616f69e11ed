package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_page.utils.utcTimeToMillisecond

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Takes the current reservation state of an EPG entry, reports it and sends the
 * reserve or cancel request for the entry's time range.
 */
internal class EpgReserveFunction(
    private val bean: EpgBean,
    private val channelName: String,
) : Function<Boolean, Single<Boolean>> {

    override fun apply(t: Boolean): Single<Boolean> = applyEpgReserve(t)

    private fun applyEpgReserve(reserve: Boolean): Single<Boolean> {
        // The flag is the state before the toggle: false reports "0" and sends event 1, true
        // reports "1" and sends event 2.
        val reserved = if (!reserve) "0" else "1"
        val event = if (!reserve) 1 else 2

        ReportItemReserve.invoke(
            reserved,
            bean.title.orEmpty(),
            channelName,
            bean.start.orEmpty(),
        )

        // Missing or unparsable times count as 0
        val startMillis = bean.start?.utcTimeToMillisecond() ?: 0L
        // Times go out in whole seconds with the remainder dropped, e.g. 90500 ms becomes 90.
        val startSecs = startMillis / 1000
        val endSecs = (bean.end?.utcTimeToMillisecond() ?: 0L) / 1000

        return SubscribeContent.invoke(
            event,
            bean.stream_id,
            startSecs,
            endSecs,
            REPLAY_TYPE,
        ).flatMap(NegateResult(reserve))
    }

    private companion object {
        private const val REPLAY_TYPE = 4
    }
}
