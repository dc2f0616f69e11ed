/*
 * Declares the contract between the mine screen's view and its presenter. The presenter loads the
 * user, the watch history and the life data, and shares the app, and the view receives each result
 * through one of its callbacks.
 */
package com.galmevel.module_my.presenter.mine

import android.support.v4.app.FragmentActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_my.entry.LifeDataBean
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class HomeMineContract {

    interface View : BaseContract.View {

        /**
         * Called when the user response is missing, carries a nonzero err_code or the request
         * fails.
         */
        fun isParentInvisible()

        fun showHistory(list: MutableList<HistoryVideo>)

        fun showHistoryEmpty()

        fun onUserLoggedIn()

        fun showMessage(message: String)

        fun showLifeData(list: MutableList<LifeDataBean>)

    }

    interface Presenter : BaseContract.Presenter {
        fun loadUser()

        fun loadHistory()

        fun getLifeData()

        fun shareApp(activity: FragmentActivity, share_media: SHARE_MEDIA, view: android.view.View,
                     width: Int, height: Int, listener: UMShareListener? = null)
    }
}
