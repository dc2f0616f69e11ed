/*
 * Loads the app config for the child-mode main screen and passes the outcome to the view. A
 * network result with err_code 0 is stored in the shared AppConfig holder and shown, and any other
 * result shows an error. If the request fails, a config string cached in preferences is parsed
 * with Gson and shown instead, or an error is shown if nothing is cached.
 */
package com.galmevel.module_child_model.presenter

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_child_model.view.ChildModeMainActivity
import com.google.gson.Gson

class ChildModeMainPresenter(
    mView: ChildModeMainContact.View,
    private val activity: ChildModeMainActivity
) :
    BasePresenter<ChildModeMainContact.View>(mView), ChildModeMainContact.Presenter {


    object AppConfig{
        /**
         * This holder is shared by the whole process and is set only by a successful network load,
         * never by the cached fallback in onFail.
         */
        var config:RspConfig?=null
    }

    override fun loadConfig() {
        val currentView = view
        currentView?.showLoading()
        BaseCommonModel.getConfigFromNet(object : ResponseListener<RspConfig> {
            override fun onSuccess(o: RspConfig) {
                val config = o as RspConfig?
                handleConfig(config)
            }

            override fun onFail(t: Throwable) {
                val configStr = SharedPreferencesUtil.getAppConfig()
                if (configStr.isNotEmpty()) {
                    val configJson =Gson().fromJson(configStr, RspConfig::class.java)
                    view?.showConfig(configJson)
                }else{
                    view?.showLoadError()
                }
            }

            /**
             * 处理config
             * */
            fun handleConfig(config: RspConfig?) {
                if (config != null && config.err_code==0) {
                   AppConfig.config=config
                    view?.showConfig(AppConfig.config!!)
                } else {
                    view?.showLoadError()
                }
            }
        }, true)
    }
}
