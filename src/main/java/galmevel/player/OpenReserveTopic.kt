/*
 * Opens the reserve-topic page from a scheme URI by reading the page id and title from its query.
 * When an id is present, it starts PlayerStraightTopActivity with the application context. When
 * the id is missing or empty, it only writes a log line and opens nothing.
 */
package galmevel.player

import android.net.Uri
import android.util.Log

import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.util.SchemeHandler
import com.galmevel.module_page.PlayerStraightTopActivity

internal object OpenReserveTopic : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // Both values come from query parameters. A missing title is passed on empty.
        val tempId: String? = uri.getQueryParameter(SchemeHandler.idParam)
        val title = uri.getQueryParameter(SchemeHandler.titleParam)
        // 如果id是空的，只记录日志
        if (tempId.isNullOrEmpty()) {
            Log.i("ReserveTopicOperate", "openReserveTopicPage id is Null")
        } else {
            PlayerStraightTopActivity.jumpTo(BaseApp.getAppContext(), pageId = tempId, pageTitle = title.orEmpty())
        }
    }
}
