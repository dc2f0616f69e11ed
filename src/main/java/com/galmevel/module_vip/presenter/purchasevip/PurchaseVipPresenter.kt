/*
 * Drives a VIP purchase from the view's pay button to an updated user, with the view cast to
 * RxAppCompatActivity for every network call. createPayOrder asks the server for an order for pay
 * method 2, 3 or 9, then hands the returned parameters to the Alipay SDK or the WeChat SDK.
 * queryOrderStatus checks an order and keeps re-querying it every time the status is 1, recording
 * such ids in delayOrderIds and mirroring the latest one to AsyncQueryVipStateUtils. A paid status
 * (2 or 3) leads to fetchUserAndFinish, which reloads the user and drops the id again. detachView
 * passes any id still pending to AsyncQueryVipStateUtils for polling after the view is gone.
 */
package com.galmevel.module_vip.presenter.purchasevip

import android.content.Context
import com.alipay.sdk.app.PayTask
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.constant.Constant
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.data.net.bean.AliOrderBean
import com.galmevel.module_base_component.data.net.bean.CmccOrderBean
import com.galmevel.module_base_component.data.net.bean.OrderStatusBean
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_base_component.data.net.bean.WxOrderBean
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.user.AsyncQueryVipStateUtils
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_vip.entity.PayResult
import com.galmevel.module_vip_page.R
import com.selnofen.sdk.base.event.EventMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class PurchaseVipPresenter(view: PurchaseVipContract.View) : BasePresenter<PurchaseVipContract.View>(view), PurchaseVipContract.Presenter {

    /**
     * Set from bean.data.id after an Alipay result of 8000 or 9000, or just before the WeChat
     * request is sent; the !! there throws if the order bean has no data.
     */
    var orderId: Int? = null
    // When set, the loading view is hidden after a successful order query
    private var needRefresh: Boolean = false
    /**
     * Ids whose status came back as 1, in first-seen order and without duplicates; last() is
     * treated as the latest pending order.
     */
    val delayOrderIds: ArrayList<Int> = ArrayList()

    /**
     * needRefresh is stored before the branch so a later successful order query can hide the
     * loading view. Any payMethod other than 2, 3 or 9 does nothing. Each branch sends the same
     * three params and differs only in the endpoint and response type.
     */
    override fun createPayOrder(sourceId: Int, sourceType: Int, payMethod: Int, needRefresh: Boolean) {
        this.needRefresh = needRefresh
        when (payMethod) {
            2 -> {
                val params = ParamsBuilder()
                params.add(Constant.Key.instance.getSourceIdParam(), sourceId)
                params.add(Constant.Key.instance.getSourceTypeParam(), sourceType)
                params.add(Constant.Key.instance.getPayMethodParam(), payMethod)
                // The cast needs the view to be a non-null RxAppCompatActivity; otherwise it
                // throws before any request is made.
                VipModel.getAliPayOrder(view as RxAppCompatActivity, UserInstance.instance.getToken(), params.toJsonBody(),
                        object : TryCatchResponse<AliOrderBean>() {
                            override fun handleSuccess(bean: AliOrderBean?) {
                                // A null bean makes the comparison false, so it gets the failure
                                // toast; a true comparison smart-casts bean to non-null for
                                // launchAliPay.
                                if (bean?.err_code == 0)
                                    launchAliPay(bean) else view?.showToastRes(R.string.vip_pay_failed)
                            }

                            override fun handleFailure(t: Throwable) {
                                view?.showToastRes(R.string.vip_pay_failed)
                                t.printStackTrace()
                            }
                        })
            }
            3 -> {
                val params = ParamsBuilder()
                params.add(Constant.Key.instance.getSourceIdParam(), sourceId)
                params.add(Constant.Key.instance.getSourceTypeParam(), sourceType)
                params.add(Constant.Key.instance.getPayMethodParam(), payMethod)
                VipModel.getWxPayOrder(view as RxAppCompatActivity, UserInstance.instance.getToken(), params.toJsonBody(),
                        object : TryCatchResponse<WxOrderBean>() {
                            override fun handleSuccess(bean: WxOrderBean?) {
                                if (bean?.err_code == 0)
                                    launchWeChatPay(bean) else view?.showToastRes(R.string.vip_pay_failed)
                            }

                            override fun handleFailure(t: Throwable) {
                                view?.showToastRes(R.string.vip_pay_failed)
                                t.printStackTrace()
                            }
                        })
            }
            9 ->{
                val params = ParamsBuilder()
                params.add(Constant.Key.instance.getSourceIdParam(), sourceId)
                params.add(Constant.Key.instance.getSourceTypeParam(), sourceType)
                params.add(Constant.Key.instance.getPayMethodParam(), payMethod)
                VipModel.getCmccPayOrder(view as RxAppCompatActivity, UserInstance.instance.getToken(), params.toJsonBody(),
                    object :TryCatchResponse<CmccOrderBean>(){
                        override fun handleSuccess(bean: CmccOrderBean?) {
                            // An order is only passed on when err_code is 0, data is present and
                            // order_code is neither null nor empty; every other response shows the
                            // failure toast.
                            if (bean?.err_code==0&&bean?.data!=null&&!bean.data?.order_code.isNullOrEmpty()){
                                onCmccOrder(bean)
                            }else{
                                view?.showToastRes(R.string.vip_pay_failed)
                            }
                        }

                        override fun handleFailure(t: Throwable) {
                            view?.showToastRes(R.string.vip_pay_failed)
                            t.printStackTrace()
                        }

                    })
            }
        }
    }

    /**
     *支付宝
     */
    private fun launchAliPay(bean: AliOrderBean) {
        // payV2 blocks until the Alipay flow ends, so it runs inside Observable.create, and the
        // subscription goes through backgroundToMain.
        val aliPay: Observable<HashMap<String, String>> = Observable.create { emitter ->
            val aliPayable = PayTask(view as RxAppCompatActivity)
            // The true argument asks the SDK to show its own loading indicator while paying.
            val result = aliPayable.payV2(bean.pay_parameters, true)
            @Suppress("UNCHECKED_CAST")
            emitter.onNext(result as HashMap<String, String>)
            emitter.onComplete()
        }
        backgroundToMain(aliPay)
                .subscribe(Consumer {
                    val payResult = PayResult(it)
                    val code: String? = payResult.resultStatus()
                    // Both 8000 and 9000 take the success branch, 6001 shows the cancel toast, and
                    // any other status, including null, shows the failure toast.
                    when (code) {
                        "8000", "9000" -> {
                            DataRangerHelper.reportBeVip()
                            orderId = bean.data!!.id
                            // VipPurchaseManager.state picks which event is posted: states 1, 2
                            // and 5 post one code, every other state posts another.
                            when (VipPurchaseManager.state) {
                                1, 2, 5 ->
                                    EventBus.getDefault().post(EventMessage<Any>(459012))
                                else ->
                                    EventBus.getDefault().post(EventMessage<Any>(459014))
                            }
                        }
                        "6001" -> {
                            /*取消支付*/
                            view?.showToastRes(R.string.vip_pay_cancle)
                        }
                        else ->
                            view?.showToastRes(R.string.vip_pay_failed)
                    }
                }, Consumer {
                    /* 支付失败*/
                    view?.showToastRes(R.string.vip_pay_failed)
                    // Reached when the pay Observable errors, including a failed cast or an
                    // exception thrown by payV2.
                    EventBus.getDefault().post(EventMessage<Any>(459013))
                })
    }

    /**
     *微信
     */
    private fun launchWeChatPay(bean: WxOrderBean) {
            // When WeChat is not installed the method returns before orderId is set, so no order
            // is recorded.
            val wxApi = WXAPIFactory.createWXAPI(BaseApp.context, null)
            wxApi.registerApp("YOUR_WECHAT_APP_ID")
            if (!wxApi.isWXAppInstalled) {
                view?.showToastRes(R.string.vip_not_yet_install_wechat)
                return
            }
            orderId = bean.data!!.id
            val result = bean.pay_parameters
            // A null pay_parameters leaves orderId set but sends no request and shows no message.
            if (result != null) {
                val payReq = PayReq()
                payReq.appId = result.appid
                payReq.partnerId = result.partnerid
                payReq.prepayId = result.prepayid
                // The server's packageX field maps onto the SDK's packageValue.
                payReq.packageValue = result.packageX
                payReq.nonceStr = result.noncestr
                payReq.timeStamp = result.timestamp
                payReq.sign = result.sign
                wxApi.sendReq(payReq)
            }
    }

    /**
     * 查询订单状态
     */
    private fun queryOrderStatus(id: Int, delay: Long) {
        // The toast is shown on every call, so each repeated query for a status-1 order shows it
        // again.
        view?.showToastRes(R.string.vip_query_order)
        val params = ParamsBuilder()
        params.add(Constant.Key.instance.getOrderIdParam(), id)
        // delay is passed to getOrderStateDelay; loadVipPackages passes 0 and each repeat passes
        // 3.
        VipModel.getOrderStateDelay(delay, view as RxAppCompatActivity, UserInstance.instance.getToken(), params, object : TryCatchResponse<OrderStatusBean>() {
            override fun handleSuccess(bean: OrderStatusBean?) {
                if (bean?.err_code == 0) {
                    Logger.i("VipStatus", "order status = ${bean.data!!.status}")
                    when (bean.data!!.status) {
                        /*失败*/
                        0 -> {
                            view?.showToastRes(R.string.vip_query_order_fail)
                                view?.showPayError()
                        }
                        /*正在支付*/
                        1 -> {
                            // Example: statuses 1, 1, 2 for id 7 give three requests, store 7 only
                            // once because of the contains check, and then fetch the user.
                            saveDelayOrderId(id)
                            // The query repeats for as long as the server answers with status 1;
                            // it stops only on another status, a non-zero err_code or a failure.
                            queryOrderStatus(id, 3)
                        }
                        /*成功*/
                        2, 3 -> {
                            // 获取vip用户信息
                            fetchUserAndFinish(view as RxAppCompatActivity,UserInstance.instance.getToken(), id)
                            // getUser is asynchronous, so the loading view is hidden right after
                            // the user request is started, not after it finishes.
                            if(needRefresh){
                                view?.hideLoading()
                            }
                        }
                        else -> {
                            view?.showPayError()
                        }
                    }
                } else {
                    view?.showToastRes(R.string.vip_query_order_fail)
                        view?.showPayError()
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.vip_query_order_fail)
                    view?.showPayError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Remembers an order that is still being paid and stores it for later polling.
     */
    private fun saveDelayOrderId(id: Int) {
        // Adding at index size appends, so the newest pending id stays at the end and is the one
        // stored.
        if (!delayOrderIds.contains(id)) {
            delayOrderIds.add(delayOrderIds.size, id)
            AsyncQueryVipStateUtils.saveDelayOrderId(id)
        }
    }

    /**
     * Forgets a finished order; the latest remaining one is stored again, or the stored order is cleared.
     */
    private fun removeDelayOrderId(id: Int) {
        // On an ArrayList<Int>, remove(id) removes by value, not by index. Example: [5, 7] minus 7
        // stores 5 again; [5] minus 5 clears the stored order.
        delayOrderIds.remove(id)
        if (delayOrderIds.isEmpty()) {
            AsyncQueryVipStateUtils.clearDelayOrder()
        } else {
            AsyncQueryVipStateUtils.saveDelayOrderId(delayOrderIds.last())
        }
    }

    override fun loadVipPackages(id: Int) {
        // The loading view is shown here; the query only hides it on a paid status and when
        // needRefresh was set by createPayOrder.
        view?.showLoading()
        queryOrderStatus(id, 0)
    }

    /**
     * Fetches the VIP package list and shows it only when err_code is 0 and the data is non-empty;
     * a failure is only printed.
     */
    override fun checkPayResult() {
        VipModel.getVipList(view as RxAppCompatActivity, object : TryCatchResponse<VipPackageListBean>() {
            override fun handleSuccess(bean: VipPackageListBean?) {
                if (bean?.err_code == 0 && bean.data != null) {
                    val data = bean.data
                    if (data!!.isNotEmpty()) {
                        view?.showPackages(data)
                    }
                }
            }

            override fun handleFailure(t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    override fun detachView() {
        // Keep polling the latest unfinished order after the view is gone
        if (delayOrderIds.isNotEmpty()) {
            // Only the latest pending id is handed over, with 30 passed to pollOrderState, before
            // the base presenter detaches.
            AsyncQueryVipStateUtils.delayOrderId = delayOrderIds.last()
            AsyncQueryVipStateUtils.pollOrderState(AsyncQueryVipStateUtils.delayOrderId, 30)
        }
        super.detachView()
    }

    /**
     * 获取用户信息，完成VIP购买流程
     */
    private fun fetchUserAndFinish(context:Context,token :String, id: Int) {
        LoginModel.getUser(context,token,object :TryCatchResponse<RspUser>() {
            override fun handleSuccess(rspUser: RspUser?) {
                if (rspUser?.err_code == 0) {
                    // The user is updated before the order id is removed, so the pending order is
                    // only forgotten once the new VIP state has been stored.
                    UserInstance.instance.updateUser(User.fromRsp(rspUser), 0)
                    removeDelayOrderId(id)
                    view?.showEmpty()
                    view?.showToastRes(R.string.vip_order_pay_success)
                    view?.showPayError()
                    waitForPackageDetail()
                } else {
                    view?.showToastRes(R.string.vip_get_user_info_fail)
                    view?.showPayError()
                }
            }
            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.vip_get_user_info_fail)
                t.printStackTrace()
                view?.showPayError()
            }
        }, true)
    }

    /**
     * Checks VipModel.rspVideoPackageDetailStore; when its data holds entries it calls showError,
     * otherwise it calls itself again.
     */
    fun waitForPackageDetail(){
        if(VipModel.rspVideoPackageDetailStore?.data.isNullOrEmpty()) {
            waitForPackageDetail()
        }else{
            view?.showError()
        }
    }

    private fun onCmccOrder(bean: CmccOrderBean) {

    }

}
