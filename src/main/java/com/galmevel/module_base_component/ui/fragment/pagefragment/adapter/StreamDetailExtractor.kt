/*
 * A flatMap step that unwraps RspLiveDetail.data into a one-item Observable, or fails the stream
 * with RowError.ParseData when data is null.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object StreamDetailExtractor : Function<RspLiveDetail, Observable<RspLiveDetail.DataBean>> {
    override fun apply(it: RspLiveDetail): Observable<RspLiveDetail.DataBean> {
        return if (it.data != null) {
            Observable.just(it.data)
        } else {
            // Because this is a RowError, error actions that test for RowError show it as it is
            // rather than replacing it with NetWorkError.
            Observable.error(ChannelRow_LivePlayer_ViewBinder.RowError.ParseData())
        }
    }
}
