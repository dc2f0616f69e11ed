/*
 * Shows the developer information screen, filling in the app name from a string resource and
 * closing when the back image is tapped. The activity acts as its own click listener and as the
 * view passed to a BasePresenter. Each time it resumes, it sends a page-view report and then a
 * second event named "honeypot" with an info_type parameter built through ParamsBuilder.
 */
package com.galmevel.module_my.view.activities

import android.view.View
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_my.R
import kotlinx.android.synthetic.main.activity_developerinfo.*

/*
** 开发者信息界面
*/
class DeveloperInfoActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener,
    BaseContract.View {

    override fun initListeners() {
        super.initListeners()
        dev_img_back.setOnClickListener(this)
        dev_tv_app_name.text=getString(R.string.appname)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The click is matched by view identity, so only the back image does anything; any
            // other view passed in falls through without effect.
            dev_img_back -> finish()


        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_developerinfo
    override fun createPresenter(): BaseContract.Presenter = BasePresenter(this)

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        BaseUserAnalysis.report(
            1, UserAnalysisAData().apply {
                content_type = 11
                content_title = "开发者信息"

            })
        // This second report runs after the page-view report on every resume, not only the first
        // time the screen opens.
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("info_type", "honeypot")
        BaseUserAnalysis.reportWithParams("honeypot", paramsBuilder)

    }

}
