package galmevel.player

import android.net.Uri
import android.util.Log

import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.util.SchemeHandler
import com.galmevel.module_page.PlayerStraightTopActivity

internal object OpenReserveTopic : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // Both values come from query parameters. The title may be null and is passed on as it is.
        val tempId: String? = uri.getQueryParameter(SchemeHandler.getIdParam())
        val title = uri.getQueryParameter(SchemeHandler.getTitleParam())
        // 如果id是空的，只记录日志
        if (tempId.isNullOrEmpty()) {
            Log.i("ReserveTopicOperate", "openReserveTopicPage id is Null")
        } else {
            // Reached only when the id is non-empty.
            PlayerStraightTopActivity.jumpTo(BaseApp.getAppContext(), id = tempId, title = title)
        }
    }
}
