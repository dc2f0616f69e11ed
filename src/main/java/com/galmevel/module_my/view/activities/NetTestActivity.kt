/*
 * Runs a network diagnosis screen: initData starts the presenter's diagnosis, and the presenter
 * feeds text back through appendResult and ends with onDiagnoseFailed or onDiagnoseFinished. The
 * header and status bar start in the argb_669cff colour and switch to argb_ea1018 on failure or to
 * argb_6fb644 on success. Setting the status-bar colour needs API 21 (Lollipop), so older devices
 * only change the header background.
 */
package com.galmevel.module_my.view.activities

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.util.toResColor
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.nettest.NetTestContract
import com.galmevel.module_my.presenter.nettest.NetTestPresenter
import org.jetbrains.anko.find

class NetTestActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, NetTestContract.View {


    /**
     * Delegates to onBack, which builds a new NetTestPresenter bound to this view each time it is
     * called.
     */
    override fun createPresenter(): BaseContract.Presenter? {
        return onBack()
    }

    protected fun onBack(): NetTestContract.Presenter? {
        return NetTestPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_net_test
    }

    override fun initListeners() {
        super.initListeners()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
             // statusBarColor expects a colour value, so the resource id is resolved with
             // toResColor, whereas setBackgroundResource below takes the id directly.
             window.statusBarColor = R.color.argb_669cff.toResColor()
        }

        find<FrameLayout>(R.id.frameLayout).setBackgroundResource( R.color.argb_669cff)
        find<ImageView>(R.id.nettest_img_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {
            find<ImageView>(R.id.nettest_img_back) -> finish()
        }
    }

    /**
     * The base class holds the presenter as BaseContract.Presenter, so it is cast to reach
     * startDiagnose; the safe call skips the start when no presenter exists.
     */
    override fun initData() {
        super.initData()
        (presenter as NetTestContract.Presenter?)?.startDiagnose()
    }

    override fun onResume() {
        super.onResume()
        BaseUserAnalysis.report(1, com.galmevel.common.useranalysis.data.UserAnalysisAData().apply {
            content_type = 11
            content_title = "网络诊断"
        })
    }

    override fun appendResult(result: String) {
        // Results accumulate in one TextView; each call only appends, so any line breaks have to
        // be inside the string.
        find<TextView>( R.id.nettest_tv_result).append(result)
        //追加结果后自动滚动到底部
        find<NestedScrollView>(R.id.scroll_view).fullScroll(View.FOCUS_DOWN)
    }

    //当前出现节点故障
    override fun onDiagnoseFailed() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = R.color.argb_ea1018.toResColor()
        }
        find<FrameLayout>(R.id.frameLayout).setBackgroundResource( R.color.argb_ea1018)
    }

    //当前节点正常
    override fun onDiagnoseFinished() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = R.color.argb_6fb644.toResColor()
        }
        find<FrameLayout>(R.id.frameLayout).setBackgroundResource( R.color.argb_6fb644)

    }
}
