/*
 * Shows the VIP purchase screen: a header with the user's login and VIP status, a horizontal list
 * of packages, a grid of the chosen package's benefits and a bottom dialog for picking a payment
 * method. The presenter from createPresenter loads packages and creates orders, and answers
 * through the contract callbacks such as showPackages, showEmpty, showError and the loading
 * methods. packageList, packageItems, permissionItems and selectedPackage are shared state:
 * showPackages seeds them, selectPackageAt updates them, and showPayTypeDialog reads them. The
 * login listener and payment-result receiver are registered in initWidget and initData and removed
 * in onDestroy, so onDestroy expects both registrations to have happened.
 */
package com.galmevel.module_vip.view.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.galmevel.common.AppConfig
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.AsyncQueryVipStateUtils
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.CommonMsgDialogUtils
import com.galmevel.module_vip.adapter.ItemVipPackageViewBinder
import com.galmevel.module_vip.adapter.ItemVipPermissionViewBinder
import com.galmevel.module_vip.presenter.purchasevip.PurchaseVipContract
import com.galmevel.module_vip.presenter.purchasevip.PurchaseVipPresenter
import com.galmevel.module_vip_page.R
import com.selnofen.sdk.base.event.EventMessage

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_purchase_vip.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

/**
 * 购买会员页面
 */
class PurchaseVipActivity : BaseAppCompatActivity<PurchaseVipContract.Presenter>(), View.OnClickListener, PurchaseVipContract.View {
    /**
     * Filled by ARouter from the "packageIdList" extra; showPackages uses only its first element
     * to preselect a package, and showError closes the screen when it is non-empty.
     */
    @JvmField
    @Autowired(name = "packageIdList")
    var packageIdList: ArrayList<String>? = null

    /**
     * Injected by ARouter for the given path; hideLoading calls it null-safely, so a missing
     * service turns that call into a no-op.
     */
    @JvmField
    @Autowired(name = "/vip/vip_fragment")
    var service: VipPageService? = null

    /**
     * The receiver casts presenter to PurchaseVipPresenter to read orderId, which holds only
     * because this returns that class.
     */
    override fun createPresenter(): PurchaseVipContract.Presenter = PurchaseVipPresenter(this)
    override fun getLayoutResId(): Int = R.layout.activity_purchase_vip
    /**
     * 加载中对话框
     */
    private var loadingDialog: Dialog? = null
    /**
     * 延迟订单提示对话框
     */
    private var delayDialog: Dialog? = null
    /**
     * 当前用户选中的会员套餐
     */
    private var selectedPackage: VipPackageListBean.VipPackageBean? = null
    /**
     * 用户选择支付类型的对话框
     */
    private var payTypeDialog: CustomDialog? = null

    /**
     * 用户登陆观察者
     */
    private val userObserver: LoginStateChangeListener = object : LoginStateChangeListener {
        // All three login events do the same thing: refreshLoginState re-reads UserInstance, so
        // the header follows the current user whatever the event.
        override fun onLogin(userInfo: IUserInfo) {
            refreshLoginState()
        }

        override fun onLoginUpdate(userInfo: IUserInfo) {
            refreshLoginState()
        }

        override fun onLogout(userInfo: IUserInfo) {
            refreshLoginState()
        }
    }

    /**
     * 用户权限
     */
    private val permissionAdapter = MultiTypeAdapter()
    /**
     * Backing list of permissionAdapter; selectPackageAt clears it before refilling, while
     * showPackages only appends to it.
     */
    private val permissionItems = Items()


    /**
     * Rows come from packageItems, which mirrors packageList in the same order, so the position
     * the binder reports indexes packageList directly.
     */
    private val packageAdapter = MultiTypeAdapter()
    private val packageItems = Items()


    /**
     * Replaced by the list handed to showPackages; each bean's set_click flag marks the
     * highlighted row.
     */
    private var packageList: MutableList<VipPackageListBean.VipPackageBean> = ArrayList()


    /**
     * 微信支付结果广播接收器
     */
    private val wxPayReceiver = object : BroadcastReceiver() {
        // Only the "pay_from_weixin" action is handled; a missing error_code defaults to -10,
        // which lands in the failure branch.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "pay_from_weixin") {
                val resultCode = intent.getIntExtra("error_code",-10)
                when (resultCode) {
                    // On success the purchase is reported, packages are reloaded with the
                    // presenter's current orderId, and one of two events is posted depending on
                    // whether VipPurchaseManager.state is 1, 2 or 5.
                    0 -> {
                        DataRangerHelper.reportBeVip()
                        presenter?.loadVipPackages((presenter as PurchaseVipPresenter).orderId!!)
                        if (VipPurchaseManager.state == 1 || VipPurchaseManager.state == 2 || VipPurchaseManager.state == 5) {
                            EventBus.getDefault().post(EventMessage<Any>(459012))
                        }else  EventBus.getDefault().post(EventMessage<Any>(459014))
                    }
                    -2 -> {
                        // A result of -2 is treated as the user cancelling, not as a failure.
                        showToast(getString(R.string.vip_cancle_pay))
                    }
                    else -> {
                        showToast(getString(R.string.vip_pay_failed))
                    }
                }
            }
        }

    }

    /**
     * Creates the loading dialog, adds the login listener that onDestroy removes, wires the click
     * targets and fills the header before the lists are set up.
     */
    override fun initWidget() {
        loadingDialog = CommonMsgDialogUtils.createLoadingDialog(this, resources.getString(R.string.vip_order_data_loading))
        UserInstance.addLoginStateListener(userObserver)
        super.initWidget()
        img_back?.setOnClickListener(this)
        tv_vip_protocal?.setOnClickListener(this)
        btn_pay?.setOnClickListener(this)
        tv_vip_exchange?.setOnClickListener(this)
        refreshLoginState()
        // Html.fromHtml renders markup held in the protocol string resource into styled text.
        tv_vip_protocal?.text = Html.fromHtml(getString(R.string.vip_user_protocal))
        permissionAdapter.register(VipPackageListBean.VipPackageBean.VipContentBean::class.java, ItemVipPermissionViewBinder())
        permissionAdapter.items = permissionItems
        // Benefits are laid out four per row, scrolling vertically.
        rcy_vip_permission?.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rcy_vip_permission?.adapter = permissionAdapter

        // The binder's click lambda receives the tapped row's position, which selectPackageAt uses
        // as an index into packageList.
        packageAdapter.register(VipPackageListBean.VipPackageBean::class.java, ItemVipPackageViewBinder(click = {
            //更新UI
            selectPackageAt(it)
        }))
        packageAdapter.items = packageItems
        rcy_vip_type?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcy_vip_type?.adapter = packageAdapter
    }

    /**
     * The payment receiver is registered here and unregistered unconditionally in onDestroy; the
     * presenter is then asked to check the pay result.
     */
    override fun initData() {
        super.initData()
        registerWxPayReceiver()
        presenter?.checkPayResult()
    }

    /**
     * Views are matched by identity against the synthetic view properties, so each branch fires
     * only for that exact view.
     */
    override fun onClick(v: View?) {
        when {
            v === tv_vip_protocal -> ARouterUtil.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(url = AppConfig.getProtocolPath()))
                    .navigation()
            // Paying needs a logged-in user with a non-empty phone; otherwise the user is routed
            // to login or to phone binding and no dialog opens.
            v === btn_pay -> {
                if (UserInstance.isLogin()) {
                    //判断电话是否绑定
                    if (UserInstance.getPhone()?.isEmpty()!!){
                        ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
                    }else{
                        showPayTypeDialog()
                    }


                } else {
                    ARouterUtil.buildPostcard("/login/login").navigation()
                }
            }
            (v === img_back) -> finish()
            // img_bg only has this activity as listener while logged out (see refreshLoginState),
            // so this branch is reached only then.
            v === img_bg -> ARouterUtil.buildPostcard("/login/login").navigation()
            (v === tv_vip_exchange) -> {
                if (UserInstance.isLogin()){
                    ARouterUtil.buildPostcard("/vip/exchange_vip_activity").navigation()
                }else {
                    ARouterUtil.buildPostcard("/login/login").navigation()
                }
            }
        }
    }

    /**
     * super is not called; handleBackPress decides whether to dismiss a dialog or finish.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * runOnUiThread lets callers on other threads show the dialog, and the isShowing check keeps a
     * second call from showing it again.
     */
    override fun showLoading() {
        //如果未显示，则显示加载中对话框
        if (loadingDialog?.isShowing != true) {
            this.runOnUiThread { loadingDialog?.show() }
        }
    }

    /**
     * Does not dismiss loadingDialog; it only asks the injected service to open its VIP page.
     */
    override fun hideLoading() {
        service?.openVipPage()
    }

    /**
     * Uses the same status mapping as refreshLoginState: 1 gives the expired text and 2 gives the
     * expiry line. substringBefore("T") keeps the text before the first "T", or the whole string
     * if there is none. Any other value gives the not-VIP text. The pay dialog is then closed.
     */
    override fun showEmpty() {
        tv_user_vip_state?.text=  when (UserInstance.getVipStatus()) {
            1 -> getString(R.string.vip_vip_time_expired)
            2 -> getString(R.string.vip_expried1) + UserInstance.getVipExpired().substringBefore("T") + getString(R.string.vip_expired2)
            else ->  getString(R.string.vip_is_not_yet_vip)
        }
        payTypeDialog?.dismiss()
    }

    /**
     * Finishes only when the screen was opened for specific packages (packageIdList non-null and
     * non-empty); otherwise the user stays on the page.
     */
    override fun showError() {
        packageIdList?.let {
            if (!it.isEmpty()) {
                finish()
            }
        }
    }

    /**
     * Dismisses the loading dialog on the UI thread, only if it is showing.
     */
    override fun showPayError() {
        if (loadingDialog?.isShowing == true) {
            this.runOnUiThread { loadingDialog?.dismiss() }
        }
    }

    /**
     * An empty list changes nothing. Example: packageIdList ["7"] with package ids 5, 7, 9 gives
     * indexS 1, so package 7 is flagged, scrolled to and priced. A missing or unmatched id falls
     * back to index 0.
     */
    override fun showPackages(data: List<VipPackageListBean.VipPackageBean>) {
        if (data.isNotEmpty()) {
            // The cast keeps the caller's list object rather than copying it, so packageList and
            // data are the same list.
            packageList = data as MutableList<VipPackageListBean.VipPackageBean>
            val packageSlugList = packageList.map { it.id.toString() }
            var indexS = 0
            if (null != packageIdList && packageIdList!!.isNotEmpty() && packageSlugList.contains(packageIdList!![0])) {
                indexS = packageSlugList.indexOf(packageIdList!![0])
            }
            packageList[indexS].set_click(true)
            // Appends without clearing, so a second call would add the packages again after the
            // first set.
            packageItems.addAll(packageList)
            packageAdapter.notifyDataSetChanged()
            rcy_vip_type?.scrollToPosition(indexS)
            // content is dereferenced with !! here, unlike selectPackageAt, which guards the same
            // access with runCatching.
            permissionItems.addAll(packageList[indexS].content!!)
            permissionAdapter.notifyDataSetChanged()
            tv_pay_money?.text = getString(R.string.vip_pay_money) + packageList[indexS].discount_cash
            selectedPackage = packageList[indexS]
        }
    }

    /**
     * 选择某个套餐
     */
    private fun selectPackageAt(position: Int) {
        // Sets the flag on exactly one bean, the one at position, and clears it on all others,
        // then rebuilds packageItems in the same order.
        packageList.forEachIndexed { index, vipPackageBean ->
            vipPackageBean.set_click(index == position)
        }
        packageItems.clear()
        packageItems.addAll(packageList)
        packageAdapter.notifyDataSetChanged()

        permissionItems.clear()
        // If the package's content is null the exception is caught, and the benefits grid stays
        // empty for that package.
        runCatching {
            permissionItems.addAll(packageList[position].content!!)
            permissionAdapter.notifyDataSetChanged()
        }

        // Price and selectedPackage are updated even when the benefits could not be shown, so
        // paying still uses this package.
        tv_pay_money?.text = getString(R.string.vip_pay_money) + packageList[position].discount_cash
        selectedPackage = packageList[position]
    }

    /**
     * 显示支付方式选择对话框，并根据套餐的allow_pay_types字段隐藏无法使用的支付方式
     */
    private fun showPayTypeDialog() {
        // A new dialog is built on every call; only the last one is kept in payTypeDialog.
        val dialog = CustomDialog(this, R.layout.dialog_vip_pay, width = matchParent, height = wrapContent, gravity = Gravity.BOTTOM)
        // A null package or null allow_pay_types falls to the elvis toast, and an empty string
        // shows the same toast and returns; in both cases no dialog appears.
        selectedPackage?.allow_pay_types?.run {
            if (isEmpty()) {
                showToastRes(R.string.vip_pay_type_error)
                return
            }

            // -1 means no method chosen yet; the row listeners and the preselection below
            // overwrite it, and the confirm handler refuses to pay while it is still -1.
            var payType = -1
            val types = this.split(",")

            // All three rows start hidden and only the listed codes reveal one: 2 shows the alipay
            // row, 3 the wxpay row and PAY_TYPE_CODE_BY_VIP the mmpay row. Other codes show
            // nothing. For "3,9" only the wxpay and mmpay rows appear.
            dialog.findViewById<LinearLayout>(R.id.ll_alipay).visibility = View.GONE
            dialog.findViewById<LinearLayout>(R.id.ll_wxpay).visibility = View.GONE
            dialog.findViewById<LinearLayout>(R.id.ll_mmpay).visibility = View.GONE

            for (type in types) {
                when (type.toInt()) {
                    2 -> dialog.findViewById<LinearLayout>(R.id.ll_alipay).visibility = View.VISIBLE
                    3 -> dialog.findViewById<LinearLayout>(R.id.ll_wxpay).visibility = View.VISIBLE
                    PAY_TYPE_CODE_BY_VIP -> dialog.findViewById<LinearLayout>(R.id.ll_mmpay).visibility = View.VISIBLE
                }
            }

            // 支付宝
            dialog.findViewById<LinearLayout>(R.id.ll_alipay)?.setOnClickListener {
                // Tapping a row updates the label, gives the chosen icon one colour and the other
                // two another, and records that row's code in payType.
                dialog.findViewById<TextView>(R.id.tv_pay_type)?.text = getString(R.string.vip_use_ali_pay)
                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_mmpay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_108ee9
                payType = 2
            }
            // 微信
            dialog.findViewById<LinearLayout>(R.id.ll_wxpay)?.setOnClickListener {
                dialog.findViewById<TextView>(R.id.tv_pay_type)?.text = getString(R.string.vip_use_wechat_pay)
                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_mmpay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_108ee9
                payType = 3
            }
            dialog.findViewById<LinearLayout>(R.id.ll_mmpay)?.setOnClickListener {
                dialog.findViewById<TextView>(R.id.tv_pay_type)?.text = getString(R.string.vip_use_mm_pay)
                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_eeeeee
                dialog.findViewById<CircleImageView>(R.id.img_mmpay).imageResource = R.color.argb_108ee9
                payType = PAY_TYPE_CODE_BY_VIP
            }

            // The first supported code in list order is preselected: "9,3" selects 9 (mmpay),
            // while "5,3" skips 5 and selects 3.
            dialog.findViewById<TextView>(R.id.tv_pay_type)?.let { payTypeTxt ->
                runCatching {
                    if (types.any { listOf(3, 2, PAY_TYPE_CODE_BY_VIP).contains(it.toInt()) }) {
                        //取支持类型的第一个支付方式作为当前应选中方式
                        when (types.filter { listOf(2, 3, PAY_TYPE_CODE_BY_VIP).contains(it.toInt()) }[0].toInt()) {
                            3 -> {
                                payType = 3
                                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_mmpay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_108ee9
                                payTypeTxt.text = payTypeTxt.context.getString(R.string.vip_use_wechat_pay)
                            }
                            2 -> {
                                payType = 2
                                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_mmpay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_108ee9
                                payTypeTxt.text = payTypeTxt.context.getString(R.string.vip_use_ali_pay)
                            }
                            PAY_TYPE_CODE_BY_VIP -> {
                                payType = PAY_TYPE_CODE_BY_VIP
                                dialog.findViewById<CircleImageView>(R.id.img_alipay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_wxpay)?.imageResource = R.color.argb_eeeeee
                                dialog.findViewById<CircleImageView>(R.id.img_mmpay).imageResource = R.color.argb_108ee9
                                payTypeTxt.text = payTypeTxt.context.getString(R.string.vip_use_mm_pay)
                            }
                        }
                        // Tapping the label confirms the payment. hasPrivilege becomes true if any
                        // content's product privilege equals the constant; return@forEach ends
                        // only that iteration, so the flag stays true once set. The order is then
                        // created with the package id, 2 and the chosen payType.
                        payTypeTxt.setOnClickListener {
                            if (selectedPackage != null && payType != -1) {
                                var hasPrivilege = false
                                selectedPackage?.content!!.forEach { content ->
                                    if (content.product?.privilege == 0x00010000) {
                                        hasPrivilege = true
                                        return@forEach
                                    }
                                }
                                presenter?.createPayOrder(selectedPackage?.id!!, 2, payType, hasPrivilege)
                            } else {
                                showToast(payTypeTxt.context.getString(R.string.vip_pay_failed))
                            }
                            // The dialog closes whether or not an order was requested.
                            payTypeDialog?.dismiss()
                        }
                    } else {
                        // No supported code: the label shows the error, and because runCatching is
                        // inline this return leaves showPayTypeDialog before the dialog is stored
                        // or shown.
                        showToastRes(R.string.vip_pay_type_error)
                        payTypeTxt.textResource = R.string.vip_pay_type_error
                        return
                    }
                }
            }
            // Kept so showEmpty, the confirm handler and onDestroy can dismiss it.
            payTypeDialog = dialog
            payTypeDialog?.show()
        } ?: showToastRes(R.string.vip_pay_type_error)
    }

    /**
     * Refreshing here shows changes made on the login or phone-binding screens opened from this
     * page once the user comes back, then a page-view analysis record is reported.
     */
    override fun onResume() {
        super.onResume()
        refreshLoginState()
        //数据分析
        val analysis = UserAnalysisAData()
        analysis.content_type = 11
        analysis.content_title = "用户购买会员"
        BaseUserAnalysis.report(1, analysis)
    }

    /**
     * Resets VipPurchaseManager.state to 0, the value the receiver's success branch reads to pick
     * which event to post.
     */
    override fun onDestroy() {
        payTypeDialog?.dismiss()
        UserInstance.removeLoginStateListener(userObserver)
        unregisterReceiver(wxPayReceiver)
        VipPurchaseManager.state = 0
        super.onDestroy()
    }

    /**
     * 返回键的处理
     */
    private fun handleBackPress() {
        // While the loading dialog is up, back never finishes the screen. With a delayed order
        // pending, a notice dialog is built once and re-shown on later presses; its right button
        // closes both dialogs and its left button closes only the notice. Without one, back just
        // closes the loading dialog.
        if (loadingDialog?.isShowing == true) {//说明处于获取订单等待状态
            if (AsyncQueryVipStateUtils.hasDelayOrder()) {//此时有延迟的订单存在，显示提示对话框
                if (delayDialog == null) {
                    delayDialog = CommonMsgDialogUtils.createCommonMsgDialog(this
                            , titleStr = resources.getString(R.string.vip_state_delay_title)
                            , contentStr = resources.getString(R.string.vip_state_delay_content)
                            , showLeftButton = true
                            , rightBtnNme = resources.getString(R.string.to_waiting)
                            , leftBtnNme = resources.getString(R.string.I_know)
                            , leftListener = View.OnClickListener { delayDialog?.dismiss() }
                            , rightListener = View.OnClickListener {
                        delayDialog?.dismiss()
                        loadingDialog?.dismiss()
                    }
                    )
                    this.runOnUiThread { delayDialog?.show() }
                } else if (delayDialog?.isShowing == false) {
                    this.runOnUiThread { delayDialog?.show() }
                }
            } else {
                loadingDialog?.dismiss()
            }
        } else {//返回到上一个界面
            finish()
        }
    }

    /**
     * The filter matches only "pay_from_weixin", the one action the receiver checks.
     */
    private fun registerWxPayReceiver() {
        val intent = IntentFilter()
        intent.addAction("pay_from_weixin")
        registerReceiver(wxPayReceiver, intent)
    }

    /**
     * 刷新用户登陆状态
     */
    private fun refreshLoginState() {
        // Logged in: img_bg's listener is cleared, the status text is set and Glide loads the
        // avatar, showing default_avatar if loading fails. Logged out: tapping img_bg leads to
        // login, the name area shows a login prompt and the status is cleared.
        if (UserInstance.isLogin()) {
            img_bg?.setOnClickListener(null)
            tv_user_vip_state?.text=  when (UserInstance.getVipStatus()) {
                1 -> getString(R.string.vip_vip_time_expired)
                2 -> getString(R.string.vip_expried1) + UserInstance.getVipExpired().substringBefore("T") + getString(R.string.vip_expired2)
                else ->  getString(R.string.vip_is_not_yet_vip)
            }
            Glide.with(this).load(UserInstance.getAvatar()).error(R.drawable.default_avatar).into(vip_head)
            tv_user_name?.text = UserInstance.getUsername()
        } else {
            img_bg?.setOnClickListener(this)
            tv_user_name?.text = getString(R.string.vip_need_login)
            tv_user_vip_state?.text = ""

        }
    }

    companion object {

        const val PAY_TYPE_ALIPAY = "alipay"
        const val PAY_TYPE_WXPAY = "wxpay"

        const val KEY_SLUG = "slug"
        const val KEY_MONEY = "money"

        const val KEY_BYPRO = "bypro"

        const val VALUE_ZY = "zy"
        const val VALUE_KSDB = "ksdb"
        const val VALUE_BY_VIP = "by_vip"
        const val VALUE_LJF = "ljf"
        const val PAY_SUCCESS_LJF = "pay_success_ljf"
        const val PAY_TYPE_CODE_ALIPAY = 1
        const val PAY_TYPE_CODE_WXPAY = 2
        const val PAY_TYPE_CODE_MMPAY = 3
        /**
         * Matched against allow_pay_types entries for the mmpay row and passed as payType when
         * that row is chosen.
         */
        const val PAY_TYPE_CODE_BY_VIP = 9
        const val STATE_VIP = 0x01
        const val STATE_EXPIRED = 0x02

        const val EXTRA_ORDER_TYPE = "order_type"

        const val EXTRA_PAY_SOURCE_ID = "pay_source_id"
    }

}
