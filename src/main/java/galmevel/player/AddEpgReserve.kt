/*
 * Reserves a program through ReserveManager with the stream name, the channel name and a label
 * made of a fixed prefix plus the program's title.
 */
package galmevel.player

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.play.ReserveManager

internal object AddEpgReserve : (EpgBean, String, String) -> Unit {
    override fun invoke(epgBean: EpgBean, streamName: String, channelName: String) {
        ReserveManager.reservation(streamName, epgBean, "节目单_${epgBean.title}", channelName)
    }
}
