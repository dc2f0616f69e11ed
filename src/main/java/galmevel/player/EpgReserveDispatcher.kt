package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Toggles the reservation of an EPG entry and emits the resulting state.
 */
internal object EpgReserveDispatcher : (EpgBean, String, String) -> Observable<Boolean> {
    override fun invoke(
        oldEpgBean: EpgBean,
        channelName: String,
        streamName: String,
    ): Observable<Boolean> {
        // A new subject per call. It replays nothing, so only subscribers attached before the
        // result arrives receive it.
        val subject = PublishSubject.create<Boolean>()

        // Check the current state off the main thread, send the request, then handle the result on the main thread
        Single.fromCallable { IsReservedCheck(oldEpgBean.stream_id, oldEpgBean.startTimeMills / 1000) }
            .subscribeOn(Schedulers.io())
            .flatMap(EpgReserveFunction(oldEpgBean, channelName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                EpgReserveResultConsumer(oldEpgBean, streamName, channelName, subject),
                EpgReserveErrorConsumer(subject),
            )

        // The chain is already running when this returns. Callers should subscribe straight away
        // or they may miss the result.
        return subject
    }
}
