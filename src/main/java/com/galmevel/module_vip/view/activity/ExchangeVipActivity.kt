/*
 * Screen for redeeming a VIP code. On start it sends users without a bound phone number to the
 * phone-binding screen. The exchange button passes the trimmed code to its presenter, which
 * answers through onUserInfoLoaded on success or onExchangeFailed on failure. Success opens the
 * VIP page through the injected service and closes this screen. Failure shows an error label, and
 * the next edit of the code hides it again.
 */
package com.galmevel.module_vip.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_vip.presenter.exchangevip.ExchangeVipContract
import com.galmevel.module_vip.presenter.exchangevip.ExchangeVipPresenter
import com.galmevel.module_vip_page.R
import kotlinx.android.synthetic.main.activity_exchange_vip.*

/**
 * 兑换 VIP
 */
class ExchangeVipActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, ExchangeVipContract.View {

    // Filled in by the injector class for this activity. If it stays null, a successful exchange
    // only closes the screen.
    @JvmField
    @Autowired
    var service: VipPageService? = null

    override fun createPresenter(): BaseContract.Presenter {
        return onBack()
    }



    protected fun onBack(): ExchangeVipContract.Presenter {
        return ExchangeVipPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange_vip
    }

    override fun initListeners() {
        super.initListeners()
        img_back.setOnClickListener(this)
        btn_exchange.setOnClickListener(this)
        edt_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                tv_code_error.visibility = View.GONE
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    override fun initData() {
        super.initData()
        // This screen is not finished here, so the user comes back to it after leaving the binding
        // screen.
        if (UserInstance.getPhoneNumber().isEmpty()) {
            ToastUtil.customToast(R.string.vip_exchange_need_bind_phone)
            ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
        }
    }

    override fun onClick(v: View?) {
        if (v == img_back) {
            finish()
        } else if (v == btn_exchange) {
            submitCode()
        }

    }

    private fun submitCode() {
        tv_code_error.visibility = View.GONE
        // Only surrounding whitespace is removed, and an empty code is still sent to the presenter
        // with no check here.
        val code = edt_code.text.toString().trim()

        (presenter as ExchangeVipContract.Presenter?)?.exchangeCode(code)
    }


    override fun onUserInfoLoaded() {
        tv_code_error.visibility = View.GONE
        ToastUtil.customToast(R.string.vip_exchange_success)
        service?.openVipPage()
        finish()
    }

    override fun onExchangeFailed() {
        ToastUtil.customToast(R.string.vip_exchange_fail)
        tv_code_error.visibility = View.VISIBLE
    }


    // Reports a view event with content type 11 on every resume, including returns from the
    // binding screen.
    override fun onResume() {
        super.onResume()
        var data = UserAnalysisAData()
        data.content_type = 11
        data.content_title = "用户兑换会员"
        BaseUserAnalysis.report(1, data)
    }

}
