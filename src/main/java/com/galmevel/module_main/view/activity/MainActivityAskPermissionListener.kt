/*
 * Handles the user's answer to the prompt driven by PermissionManager for a MainActivity. Agreeing
 * posts a consent event and starts analytics and ads. An earlier agreement only reports activity.
 * Refusing closes the activity.
 */
package com.galmevel.module_main.view.activity

import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_main.utils.ReportActiveHelper
import com.galmevel.module_user_analysis.UserAnalysis
import com.selnofen.sdk.base.event.BusinessEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MainActivityAskPermissionListener(private val activity: MainActivity) : PermissionManager.Listener {

    override fun onAgreed() {
        EventBus.getDefault().post(BusinessEvent.AgreedCollectionPersonalInfo)
        activity.createPresenter().onDestroyPresenter()
        UserAnalysis.init(BaseApplication.appContext)
        callInitAdViews(activity)
        initAdsAfterAgree(activity)
    }

    override fun onAlreadyAgreed() {
        GlobalScope.launch(Dispatchers.Main) {
            // Waits 100 ms on the main thread, so reportActive runs later and not inside this
            // callback.
            delay(100)
            ReportActiveHelper.reportActive(activity)
        }
    }

    override fun onRefused() {
        activity.finish()
    }

    override fun onDialogShown() {
        // Raises the activity's dialog counter; MainActivityChildModelDismissListener lowers it
        // again.
        setDialogSize(activity, getDialogSize(activity) + 1)
    }
}
