/*
 * Loads channels for the switch-channel view. It calls SwitchChannelManager.getAllChannels only
 * when the manager's cached classifyDataList is null or empty, and otherwise tells the view to
 * show channels at once.
 */
package com.galmevel.module_my.presenter.switchchannel

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager

class SwitchChannelPresenter(view: SwitchChannelContract.View) :BasePresenter<SwitchChannelContract.View>(view)
    ,SwitchChannelContract.Presenter {
    override fun loadChannels() {
        // showChannels takes no arguments, so the fetched list is not passed on here; a null
        // getView() skips the call.
        if (SwitchChannelManager.classifyDataList.isNullOrEmpty()){
            // the first parameter is left at its default value
            SwitchChannelManager.getAllChannels(listener = object : ResponseListener<List<ClassifyData>>{
                override fun onSuccess(t: List<ClassifyData>) {
                    getView()?.showChannels()
                }

                override fun onFail(e: Throwable) {

                }
            })
        }else{
            getView()?.showChannels()
        }
    }
}
