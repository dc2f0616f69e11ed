/*
 * Reports a detailed reservation event to DataRangerHelper. Its fields come from the feed's
 * subscribe info, the feed content and the page entity's name.
 */
package galmevel.player

import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_page.PageEntity
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.getContent

internal object ReportItemReserveDetail :
    (String, PageDetailBean.SectionBean.FeedBean, PageEntity?) -> Unit {
    override fun invoke(reserveType: String, feedBean: PageDetailBean.SectionBean.FeedBean, entity: PageEntity?) {
        val columnTitle = feedBean.subscribeFeedInfo?.columnTitle ?: ""
        val describe = feedBean.subscribeFeedInfo?.columnDescribe ?: ""
        val streamTitle = feedBean.subscribeFeedInfo?.streamTitle ?: ""
        // playTime is sent as the times field. Any missing source value, including a null
        // subscribe info or a null entity, is reported as an empty string rather than skipped.
        val streamId = feedBean.subscribeFeedInfo?.playTime ?: ""
        val contentId = feedBean.getContent() ?: ""
        val subTitle = entity?.name ?: ""
        DataRangerHelper.reportItemReserveDetail(
            reserveType = reserveType,
            reserveName = columnTitle,
            episode = describe,
            videaName = streamTitle,
            times = streamId,
            showName = contentId,
            pagename = subTitle
        )
    }

}
