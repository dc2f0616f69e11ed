/*
 * Forwards a reservation event's type, show name, channel name and start time unchanged to
 * DataRangerHelper for reporting.
 */
package galmevel.player

import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper

internal object ReportItemReserve : (String, String, String, String) -> Unit {
    override fun invoke(reserveType: String, showName: String, channelName: String, startTime: String) {
        DataRangerHelper.reportItemReserve(reserveType, showName, channelName, startTime)
    }

}
