/*
 * Singleton that fetches cooperation data for the live screens through the same request pipeline
 * as the common model. Both methods encode their parameters with toIdentityMap, bind the request
 * to the caller's activity through backgroundToMain, and forward the outcome to the
 * TryCatchResponse handleSuccess or handleFailure callbacks.
 */
package com.galmevel.module_base_component.data.net.module

import com.galmevel.common.constant.Constant
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspCooperation
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

object LiveModel {

    /**
     * Sends an empty parameter set, so the list request carries no filter.
     */
    fun getCoopearteStationList(activity: RxAppCompatActivity, listener: TryCatchResponse<RspCooperation>) {
        val paramsBuilder = ParamsBuilder()
        val ob = backgroundToMain(request.getCooperationList(paramsBuilder.toIdentityMap()),activity)
        ob.subscribe({
            listener.handleSuccess(it)
        },{
            listener.handleFailure(it)
        })
    }

    /**
     * btnSub is sent under the key held in Constant.Key.cpIdParam to select the items of one
     * cooperation entry.
     */
    fun getCoopearteStationDetail(activity: RxAppCompatActivity,btnSub:Int, listener: TryCatchResponse<RspCooperationItemList>) {
        val paramsBuilder = ParamsBuilder().apply {
            add(Constant.Key.cpIdParam, btnSub)
        }
        val ob = backgroundToMain(request.getCooperationItemList(paramsBuilder.toIdentityMap()),activity)
        ob.subscribe({
            listener.handleSuccess(it)
        },{
            listener.handleFailure(it)
        })
    }
}
