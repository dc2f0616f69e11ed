/*
 * A singleton that wraps the VIP network calls: package lists, payment orders, order status, code
 * redemption and the videos tied to VIP packages. Each method builds a call through Request,
 * schedules it off the main thread and hands the single result or error to a TryCatchResponse or
 * Listener callback. Most calls are scheduled through backgroundToMain with the caller's activity,
 * while the status poll in getOrderStateDelayBackground and the two caching fetches set their own
 * schedulers. getVideoOfVipPackage and getAllVideoOfVipPackage also store their last successful
 * result in the object's mutable fields, so those fields are shared state for the whole process.
 */
package com.galmevel.module_base_component.data.net.module

import android.util.Log
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.AliOrderBean
import com.galmevel.module_base_component.data.net.bean.CmccOrderBean
import com.galmevel.module_base_component.data.net.bean.OrderStatusBean
import com.galmevel.module_base_component.data.net.bean.RspSimple
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_base_component.data.net.bean.RspVipPackage
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_base_component.data.net.bean.WxOrderBean
import com.galmevel.module_base_component.data.request.Request
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

object VipModel {
    private const val TAG = "VipModel"
    /**
     * Placed in front of TAG in the log lines of getAllVideoOfVipPackage.
     */
    const val VIP_TAG = "Vip#"

     /**
      * Starts as an empty instance rather than null and is replaced only when getVideoOfVipPackage
      * succeeds; the private setter lets other code read it but not assign it.
      */
     var rspVipPackage = RspVipPackage()
     private set

     /**
      * Overwritten only when getAllVideoOfVipPackage succeeds; a failed call keeps the earlier
      * value, and because the field is public and nullable, other code can also clear it.
      */
     var rspVideoPackageDetailStore: RspVideoPackageDetail? = RspVideoPackageDetail()

    fun getVipList(activity: RxAppCompatActivity, listener: TryCatchResponse<VipPackageListBean>) {
        // Builds the token from the stored session id, while the order and status methods take a
        // ready token from the caller.
        val token = "sessionid=" + UserInstance.instance.getSessionId()
        Request.getVipPackage(token, ParamsBuilder().toIdentityMap()).backgroundToMain(activity)
            .subscribe({ vipPackageListBean -> listener.handleSuccess(vipPackageListBean) }) { e -> listener.handleFailure(e) }
    }


    fun getWxPayOrder(activity: RxAppCompatActivity, token: String, requestBody: RequestBody, listener: TryCatchResponse<WxOrderBean>) {
        Request.getWxOrder(token, requestBody).backgroundToMain(activity)
                .subscribe(
                        { wxOrder -> listener.handleSuccess(wxOrder) },
                        { e -> listener.handleFailure(e) }
                )

    }

    fun getAliPayOrder(activity: RxAppCompatActivity, token: String, requestBody: RequestBody, listener: TryCatchResponse<AliOrderBean>) {
        Request.getAliOrder(token, requestBody).backgroundToMain(activity)
                .subscribe(
                        { wxOrder -> listener.handleSuccess(wxOrder) },
                        { e -> listener.handleFailure(e) })
    }

    fun getCmccPayOrder(activity: RxAppCompatActivity, token: String, requestBody: RequestBody, listener: TryCatchResponse<CmccOrderBean>) {
        Request.getCmccOrder(token, requestBody).backgroundToMain(activity)
                .subscribe({ order -> listener.handleSuccess(order) }, { e -> listener.handleFailure(e) })
    }


    /**
     * Rx delay holds back the success value by delay seconds but passes errors on at once, so with
     * delay = 3 a status arrives no sooner than 3 s after the response, while a network error
     * arrives immediately.
     */
    fun getOrderStateDelay(delay: Long, activity: RxAppCompatActivity, token: String, param: ParamsBuilder, listener: TryCatchResponse<OrderStatusBean>) {
        val observable = Request.getOrderStatus(token, param.toIdentityMap()).delay(delay, TimeUnit.SECONDS)
        observable.backgroundToMain(activity)
                .subscribe({ orderStatus -> listener.handleSuccess(orderStatus) }, { e -> listener.handleFailure(e) })
    }

    /**
     * Subscribes and observes on the io scheduler with no activity, so the listener runs on a
     * background thread and must not touch views.
     */
    fun getOrderStateDelayBackground(delay: Long, token: String, param: ParamsBuilder, listener: TryCatchResponse<OrderStatusBean>) {
        val observable = Request.getOrderStatus(token, param.toIdentityMap()).delay(delay, TimeUnit.SECONDS)
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ orderStatus -> listener.handleSuccess(orderStatus) }, { e -> listener.handleFailure(e) })
    }


    /**
     * Sends the parameters as a JSON body, unlike the map-based calls.
     */
    fun exchangeVipCode(activity: RxAppCompatActivity, token: String, param: ParamsBuilder, listener: TryCatchResponse<RspSimple>) {
        Request.exchangeVipCode(token, param.toJsonBody())
                .backgroundToMain(activity)
                .subscribe({ simple -> listener.handleSuccess(simple) }, { e -> listener.handleFailure(e) })
    }

    // 获取vip 关联 视频
    fun getVideoPackageDetail(activity: RxAppCompatActivity, param: ParamsBuilder, listener: TryCatchResponse<RspVideoPackageDetail>) {
        // Hits the same endpoint as getAllVideoOfVipPackage, but only passes the result on and
        // does not store it.
        Request.getVideoPackageDetail(param.toEncryptedListBody())
                .backgroundToMain(activity)
                .subscribe({ t -> listener.handleSuccess(t) }, { e -> listener.handleFailure(e) })
    }

    /**
     * The response may be null, in which case the call only refreshes rspVipPackage.
     */
    fun getVideoOfVipPackage(param: ParamsBuilder, response: TryCatchResponse<RspVipPackage>?) {
        Request.getVipOfPackage(param.toIdentityMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { rvp ->
                            rspVipPackage = rvp
                            // The field is set before the callback, so the callback already sees
                            // the new value.
                            response?.handleSuccess(rvp)
                        },
                        { e ->
                            response?.handleFailure(e)
                        })
    }

    fun getAllVideoOfVipPackage(param: ParamsBuilder, listener: Listener? = null) {
        Log.i(TAG, "getAllVideoOfVipPackage start...")
        Request.getVideoPackageDetail(param.toEncryptedListBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { rvp ->
                            Log.i(VIP_TAG + TAG, "getAllVideoOfVipPackage success.")
                            // Stored before onSuccess, because the listener gets no data and must
                            // read this field.
                            rspVideoPackageDetailStore = rvp
                            listener?.onSuccess()
                        },
                        {
                            // The error object is dropped; callers learn only that the fetch
                            // failed.
                            Log.i(VIP_TAG + TAG, "getAllVideoOfVipPackage failed.")
                            listener?.onFail()
                        })
    }

    /**
     * Neither callback carries data: on success, read rspVideoPackageDetailStore.
     */
    interface Listener {
        fun onSuccess()
        fun onFail()
    }
}
