/*
 * Fetches the app configuration from the network and hands the VIP page entry to the view. A null
 * response, a nonzero err_code or a request failure ends without any call to the view.
 */
package com.galmevel.module_vip.presenter.vippage

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.constant.Constant
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel

class VipPagePresenter(view: VipPageContract.IVipPageView) : BasePresenter<VipPageContract.IVipPageView>(view), VipPageContract.Presenter {


    override fun loadConfig() {


        BaseCommonModel.getConfigFromNet(object : TryCatchResponse<RspConfig>() {
            override fun handleSuccess(data: RspConfig?) {

                if (data == null || data?.err_code != 0) {
                    return
                }
                for (bean in data?.data?.pages ?: return) {
                    // Stops at the first page with type 1 and the VIP alias, so any later matching
                    // page is never shown.
                    if (bean.type.toInt() == 1 && bean.alias.equals(Constant.PageAlias.vipAlias)) {
                        getView()?.showPage(bean)
                        break
                    }
                }
            }

            override fun handleFailure(t: Throwable) {
            }

        }, true)


    }


}
