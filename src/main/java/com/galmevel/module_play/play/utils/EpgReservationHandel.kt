/*
 * Holds a settable callback turning an EpgBean into an Observable of Boolean; it is null until
 * assigned.
 */
package com.galmevel.module_play.play.utils

import com.galmevel.module_base_component.data.net.bean.EpgBean
import io.reactivex.Observable

object EpgReservationHandel {
    var epgHandler: ((epg: EpgBean) -> Observable<Boolean>)? = null
}
