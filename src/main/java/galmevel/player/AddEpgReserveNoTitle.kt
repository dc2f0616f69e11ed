/*
 * Reserves a program through ReserveManager using only the stream name and the program, with no
 * label or channel name.
 */
package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.play.ReserveManager

internal object AddEpgReserveNoTitle : (EpgBean, String) -> Unit {
    override fun invoke(epgBean: EpgBean, streamName: String) {
        ReserveManager.reserve(streamName, epgBean)
    }
}
