/*
 * Posts a user task upload: the caller's parameters become a JSON body sent with the stored token,
 * and the response or error reaches the listener's handleSuccess or handleFailure.
 */
package com.galmevel.module_base_component.data.net.module

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspTaskUploadBean
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.user.UserInstance

object ShopModel {

    fun userTaskUpload(paramsBuilder: ParamsBuilder,
                       listener: TryCatchResponse<RspTaskUploadBean>) {
        // No fragment or activity is taken, so backgroundToMain is called without one.
        getRequest()
                .userTaskUpload(UserInstance.getToken(), paramsBuilder.toJsonBody())
                .backgroundToMain()
                .subscribe({ listener.handleSuccess(it) }, { listener.handleFailure(it) })
    }
}
