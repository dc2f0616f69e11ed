/*
 * Shows the account-deletion screen and, once the user confirms, asks the server to delete the
 * account and then wipes local data and exits the app. Setup runs from initListeners: it
 * configures the toolbar, builds the two highlighted headings with buildTitleText and
 * createColoredText, and links the radio button to the delete button. Pressing delete calls
 * unRegister. On success it clears the history and favorite tables, user info and the cache, then
 * closes the activity and the app after a delay. On failure it shows a toast and only finishes
 * this screen.
 */
package com.galmevel.module_my.view.activities

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ActivityStackUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.db.module.SearchHistoryModel
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.CacheUtil
import com.galmevel.module_my.R
import kotlinx.android.synthetic.main.activity_delete_accent.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class DeleteAccentActivity : BaseAppCompatActivity<BaseContract.Presenter>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_delete_accent
    }

    /**
     * The order matters: onClearHistory must install the toolbar before anything else uses
     * supportActionBar, and the delete button is wired only after the heading text is set.
     */
    override fun initListeners() {
        this.onClearHistory()
        this.setupTitles()
        this.setupListeners()

    }

    /**
     * Reports a page view with content type 11 each time the screen returns to the foreground, not
     * just once when it is created.
     */
    override fun onResume() {
        super.onResume()
        BaseUserAnalysis.report(1, UserAnalysisAData().apply {
            content_type = 11
            content_title = "注销账户"
        })
    }

    /**
     * Apart from its name, this method only sets up the toolbar as the action bar with a custom
     * back arrow and no title.
     */
    private fun onClearHistory() {
        setSupportActionBar(toolbar)
        // 添加返回按钮
        supportActionBar?.run run@{
            setDisplayHomeAsUpEnabled(true)
            // 设置向上按钮
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayShowTitleEnabled(false)
            // This sits inside the null-safe run block, so the cancelled result is set only when
            // an action bar exists.
            this@DeleteAccentActivity.setResult(Activity.RESULT_CANCELED)
        }
    }

    private fun setupTitles() {
        // The highlighted phrase is passed as a separate span so only the text that replaces %s is
        // blue and the rest keeps the default colour.
        tv_title1.text = buildTitleText("账号注销%s", "不是退出登录，注销后不可恢复".createColoredText(Color.parseColor("#4b90ff")))
        tv_title2.text = buildTitleText("请注意%s相关", "资产".createColoredText(Color.parseColor("#4b90ff")))
    }

    private fun setupListeners() {
        // The delete button follows the radio button's checked state, so the user must tick it
        // before the request can be sent.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            delete_btn.isEnabled = isChecked
        }
        delete_btn.setOnClickListener {
            unRegister()
        }
    }

    //使用split分割字符串后，每一个分割后的结果存于List之中，之后再进行拼接
    private fun buildTitleText(formatText: String, vararg text: SpannableString): SpannableStringBuilder {
        // For example, "请注意%s相关" splits into ["请注意", "相关"]. With one argument, count is 1, so the
        // result is "请注意", then the blue "资产", then "相关".
        val splitText = formatText.split("%s")
        val stringBuilder = SpannableStringBuilder()
        // Capping at the smaller size keeps indexes in range on both sides. Extra arguments are
        // ignored, and unused placeholders are joined back with "%s" at the end and stay as
        // literal text.
        val count = splitText.size.coerceAtMost(text.size)
        val range = 0 until count
        range.forEach {
            stringBuilder.append(splitText[it])
            stringBuilder.append(text[it])
        }
        // 拼接最后一个被替换的占位符之后的文字
        stringBuilder.append(splitText.drop(count).joinToString("%s"))
        return stringBuilder
    }

    private fun String.createColoredText(color: Int): SpannableString {
        return SpannableString(this).apply {
            // EXCLUSIVE_EXCLUSIVE covers the whole string, but text inserted later at either edge
            // will not take the colour.
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        if (item != null && item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }

    /**
     * 注销账户
     */
    private fun unRegister() {
        LoginModel.unRegist(this, object : ResponseListener<ResponseBody> {
            override fun onSuccess(response: ResponseBody) {
                onUnRegisterSuccess(response as ResponseBody)
            }

            override fun onFail(t: Throwable) {
                Log.e(getLogTag(), t.message, t)
                Toast.makeText(this@DeleteAccentActivity, "注销失败", Toast.LENGTH_SHORT).apply {
                    show()
                }
                this@DeleteAccentActivity.finish()
            }

            fun onUnRegisterSuccess(body: ResponseBody) {
                Log.i(getLogTag(), "unRegister success.")
                //删除本地历史记录
                VideoHistoryModel.deleteAllVideoHistory()
                FavoriteModel.deleteAllFavorite()
                SearchHistoryModel.deleteAllHistories()
                UserInstance.clearUserInfo()
                ToastUtil.customToast("注销成功,即将退出App")
                //三秒后关闭自己
                CacheUtil.clearAllCache(object : CacheUtil.CacheCallBack {
                    override fun onComplete() {
                        // The three-second wait starts only after the cache clear reports
                        // completion, so the total time before exit is longer. Because the
                        // coroutine runs in GlobalScope, the activity being destroyed does not
                        // cancel it.
                        GlobalScope.launch(Dispatchers.Main) {
                            delay(3000L)
                            this@DeleteAccentActivity.finish()
                            ActivityStackUtil.appExit()
                        }

                    }

                })

            }

        });
    }

}
