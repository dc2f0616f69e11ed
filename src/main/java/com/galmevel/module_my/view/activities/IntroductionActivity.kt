/*
 * Sets up the introduction screen by putting the app name and version into its header, putting the
 * app name into two text blocks, closing on the back image, and reporting analytics each time the
 * screen resumes. The base activity calls createPresenter, initListeners and initData, and
 * onResume runs each time the screen comes back to the foreground.
 */
package com.galmevel.module_my.view.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.AppUtil
import com.galmevel.module_my.R
import org.jetbrains.anko.find

/**
 *  描述:  关于页面-简介页面
 */

class IntroductionActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, BaseContract.View {

    /**
     * Holds only the header text as it was before the version number was appended in initData.
     */
    private var appNameAndVersion:String ?= null

    override fun createPresenter(): BaseContract.Presenter? {
        return BasePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_introduction
    }

    override fun initListeners() {
        super.initListeners()
        find<ImageView>(R.id.intor_img_back).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

            if("fast" == "fast"){
                //设置app名
                find<TextView>(R.id.intor_tv_app_name_and_version).text = getString(R.string.appname)
                // Regex("ExampleTV") has no special characters, so every literal occurrence is
                // swapped, e.g. "About ExampleTV" becomes "About " plus the appname string.
                find<TextView>(R.id.intor_appIn).text = find<TextView>(R.id.intor_appIn).text.toString().replace(Regex("ExampleTV"), getString(R.string.appname))

                find<TextView>(R.id.intor_comIn).text = find<TextView>(R.id.intor_comIn).text.toString().replace(Regex("ExampleTV"), getString(R.string.appname))
            }

        // Must be read before the append below, otherwise the stored value would include the
        // version.
        appNameAndVersion =  find<TextView>(R.id.intor_tv_app_name_and_version).text.toString()
        //版本号
        find<TextView>(R.id.intor_tv_app_name_and_version).append(AppUtil.getAppVersion(this).toString())
    }

    override fun onClick(v: View?) {
        // Matches by comparing the clicked view with the view returned by find, so only the back
        // image finishes the activity.
        when (v) {
            find<ImageView>(R.id.intor_img_back) -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Two events are sent on every resume: a page-view report with content type 11, then a
        // parameterised report whose info_type is honeypot.
        BaseUserAnalysis.report(1, UserAnalysisAData().apply {
            content_type = 11
            content_title = "简介"
        })
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("info_type", "honeypot")
        BaseUserAnalysis.reportWithParams("honeypot", paramsBuilder)
    }
}
