/*
 * Shows a one-time consent dialog for the app's user agreement and privacy policy, and keeps the
 * answer in SharedPreferences. A caller sets listener on the shared instance, then calls
 * checkPolicy. If the stored flag is true, checkPolicy reports onAlreadyAgreed at once. Otherwise
 * it builds the notice text with two colored, clickable titles and shows a dialog that cannot be
 * cancelled. Tapping a title opens that document through the web view route. Tapping agree stores
 * the flag, clears the first-launch value and fires onAgreed, then onAlreadyAgreed.
 */
package com.galmevel.module_base_component.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galmevel.common.AppConfig
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import org.jetbrains.anko.wrapContent

class PermissionManager {
    /**
     * Holds the dialog that showAppPolicyDialog is showing, so the shared instance can let go of
     * it once it is dismissed.
     */
    private var dialog: CustomDialog? = null
    /**
     * Every outcome is reported through safe calls read at that moment, so set the listener before
     * calling checkPolicy or the callbacks are skipped.
     */
    var listener: Listener? = null

    /**
     * 从SP中获取协议政策是否已经同意
     */
    fun isPolicyAgreed(): Boolean {
        // Reads the same private preferences file that savePolicyAgreed writes; a missing key
        // counts as not agreed.
        val sp =
            BaseApp.appContext.getSharedPreferences(PREF_NAME_POLICY, Context.MODE_PRIVATE)
        return sp.getBoolean(KEY_POLICY_AGREED, false)
    }

    /**
     * 将协议政策同意状态保存至SP
     */
    private fun savePolicyAgreed(agreed: Boolean) {
        val sp =
            BaseApp.appContext.getSharedPreferences(PREF_NAME_POLICY, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean(KEY_POLICY_AGREED, agreed)
        // apply writes to disk in the background, but later isPolicyAgreed calls see the new value
        // at once from the in-memory preferences.
        editor.apply()
    }


    /**
     * 协议政策提示相关
     */
    fun checkPolicy(context: Context) {
        // Each call while the flag is false builds and shows a new dialog, even if an earlier one
        // is still open.
        if (!isPolicyAgreed()) {
            showAppPolicyDialog(context, buildPolicyIntro())
        } else {
            listener?.onAlreadyAgreed()
        }
    }

    private fun showAppPolicyDialog(context: Context, policyIntro: SpannableString) {
        val dialog = CustomDialog(
            context,
            R.layout.dialog_app_policy,
            width = wrapContent,
            height = wrapContent,
            gravity = Gravity.CENTER
        )
        // With cancel turned off, back presses and outside taps do nothing; only agree dismisses
        // the dialog, while refuse leaves it open and lets the listener decide.
        dialog.setCancelable(false)
        val tvPolicyIntro = dialog.findViewById<TextView>(R.id.tv_policy_intro)
        // LinkMovementMethod is what makes the ClickableSpans in the text respond to taps.
        tvPolicyIntro.movementMethod = LinkMovementMethod.getInstance()
        tvPolicyIntro?.text = policyIntro
        dialog.findViewById<TextView>(R.id.tv_policy_refuse)?.setOnClickListener {
            listener?.onRefused()
        }
        dialog.findViewById<TextView>(R.id.tv_Policy_agree)?.setOnClickListener {
            //点击同意更新启动状态
            if(SharedPreferencesUtil.getFirstLaunchedValue()) {
                SharedPreferencesUtil.setFirstLaunchedValue(false)
            }
            savePolicyAgreed(true)
            listener?.onAgreed()
            // onAlreadyAgreed follows onAgreed, so the listener goes on along the same path as
            // when checkPolicy finds the flag already stored.
            listener?.onAlreadyAgreed()
            dialog.dismiss()
            // Clears the field only if it still points at this dialog, because a later checkPolicy
            // call may have replaced it.
            if (this@PermissionManager.dialog === dialog) this@PermissionManager.dialog = null
        }
        this.dialog = dialog
        this.dialog?.show()
        listener?.onDialogShown()
    }

    private fun buildPolicyIntro(): SpannableString {
        val content = getPolicyText()
        val s = content
        val ss = SpannableString(s)
        //用户协议字符开始位置
        val userAgreementIndexBegin = s.indexOf(USER_AGREEMENT_TITLE)
        //用户协议字符结束位置为开始位置加上目标字符本身的长度
        val userAgreementIndexEnd = userAgreementIndexBegin + USER_AGREEMENT_TITLE.length
        //设置分字符串的前景色
        val color = ResourceUtil.getColor(R.color.colorAccentCIBN)
        val colorSpan = ForegroundColorSpan(color)
        // The range is end-exclusive: if the six-character user agreement title starts at index
        // 30, the spans cover characters 30 to 35.
        ss.setSpan(colorSpan, userAgreementIndexBegin, userAgreementIndexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Opens the user agreement through the web view route with sharing turned off; the privacy
        // span below does the same with AppConfig.privacyPath.
        val uaClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil
                    .buildPostcard("/service/webview_activity")
                    .withSerializable(
                        "web", WebviewParamBean(
                            AppConfig.userAgreementPath,
                            share = false
                        )
                    )
                    .navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                //设置分字符串点击之后无下划线
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(uaClickSpan, userAgreementIndexBegin, userAgreementIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // Searched separately from the first title, so the two titles may appear in either order.
        val privacyPolicyIndexBegin = s.indexOf(PRIVACY_POLICY_TITLE)
        val privacyPolicyIndexEnd = privacyPolicyIndexBegin + PRIVACY_POLICY_TITLE.length
        ss.setSpan(
            ForegroundColorSpan(color),
            privacyPolicyIndexBegin,
            privacyPolicyIndexEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val ppClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil
                    .buildPostcard("/service/webview_activity")
                    .withSerializable(
                        "web", WebviewParamBean(
                            AppConfig.privacyPath,
                            share = false
                        )
                    )
                    .navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                //设置分字符串点击之后无下划线
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(
            ppClickSpan,
            privacyPolicyIndexBegin,
            privacyPolicyIndexEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ss
    }

    interface Listener {
        fun onDialogShown()
        fun onRefused()
        fun onAgreed()
        fun onAlreadyAgreed()
    }

    companion object {
        const val PREF_NAME_POLICY = "pref_policy"
        const val KEY_POLICY_AGREED = "policy_agreed"

        const val USER_AGREEMENT_TITLE = "《用户协议》"
        const val PRIVACY_POLICY_TITLE = "《app隐私政策》"

        const val PRIVACY_POLICY_URL = "https://api.vendor.example/ims/static/privacy.html"

        /**
         * Created eagerly when the companion loads; getInstance and getSharedInstance return this
         * same object.
         */
        private val INSTANCE = PermissionManager()
        var TAG = "PermissionManager"

        @JvmStatic
        fun getInstance(): PermissionManager {
            return INSTANCE
        }

        /** The same one instance, under the name the main screen and the feed ads ask for. */
        @JvmStatic
        fun getSharedInstance(): PermissionManager = INSTANCE

        /**
         * 协议政策提示文案
         */
        fun getPolicyText(): String {
            // Built on each call, so the app name comes from the current string resources; the two
            // title constants must match the bracketed titles here exactly for buildPolicyIntro to
            // find them.
            return "     "+"感谢您下载" + ResourceUtil.getString(R.string.appname) + "客户端。我们非常重视保护您的用户权益与个人信息,请您阅读并遵守《用户协议》和《app隐私政策》的所有条款。"+"\n"+"当您下载使用本软件时,在正常运行使用过程中，我们可能会向系统申请以下权限以及采集相关设备信息："+"\n"+"1. 读写权限，用于对直播数据流进行数据缓存提高用户体验。"+"\n"+
                    "2. 位置权限，位置权限是为了让您更精准的获取本地化电视台及资讯服务；您可以根据使用需求对APP进行权限开放，拒绝授权并不会对APP的使用产生影响。"+"\n"+"3. 拍照相册，用于更换用户头像信息。"+"\n"+
                    "4. 软件安装列表，申米广告API，百度联盟SDK和穿山甲SDK在展示广告时会获取正在运行的应用列表，目的是为了根据最终用户设备中各个移动应用的活跃情况优化推广/消息服务体验，以及根据已安装应用实现点击跳转。"+"\n"+
                    "5. 获取设备状态信息，用于相关SDK的获取设备信息所需 其中：Bugly SDK用于App的Bug监测上报，会获取ANDROID ID ；友盟SDK用于统计分析和信息推送，将获取设备ID、IMSI、IMEI、ANDROID ID；应用内数据上报，会收集 wifi 的 bssid 以用于更精确的进行数据配置和推送；优量汇SDK、穿山甲SDK及百度联盟SDK提供广告服务，将获取设备的 IMEI，MAC地址，Android ID，IDFA，OpenUDID，GUID，SIM 卡 IMSI 信息等 "+"\n"+
                    "6. 友盟推送SDK用于推送服务，在服务时会申请设备开机广播权限，该权限会导致设备会自动启动，以便及时收到推送消息。"+"\n"+
                    "7. 友盟SDK，在使用APP过程中因推送需要，可能会存在唤起APP的行为。"+"\n"+
                    "8. 此外还使用了腾讯bugly用于收集错误信息，会收集日志信息（包括：第三方开发者自定义日志、Logcat 日志以及 APP 崩溃堆栈信息）、设备 ID（包括：androidid 以及 idfv）、联网信息、系统名称、系统版本以及国家码。"+"\n"+
                    "我们对您个人信息的处理规则，包括隐私政策适用范围、信息使用、信息披露、信息存储和交换、Cookies的使用、信息安全、隐私政策的更改。"
        }

        @JvmStatic
        fun init() {
        }
    }
}
