/*
 * Extends CustomWebView with page-script bridges: each constructor registers four bridge objects
 * under their JSNAME constants and makes the view its own download listener. Scripts use these
 * objects to read the login state from UserInstance, open routes through ARouterUtil, query
 * PackageManager and start activities. Share and back requests go out through an optional
 * WebListener, set after construction via setWebListener. The bridges are property initializers,
 * which Kotlin runs after the superclass constructor and before each secondary constructor body,
 * so they already exist when they are registered.
 */
package com.galmevel.module_base_component.ui.view.webview

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.EncryptUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.webview.jsInterface.AdJsInterface
import com.galmevel.module_base_component.ui.view.webview.jsInterface.CarInterface
import com.galmevel.module_base_component.ui.view.webview.jsInterface.JSInterface
import com.galmevel.module_base_component.ui.view.webview.jsInterface.PointStoreJSInterface
import com.galmevel.module_base_component.ui.view.webview.jsInterface.XwzzInterface
import com.galmevel.module_base_component.user.UserInstance
import com.google.gson.GsonBuilder
import com.seltara.ad.utils.DownloadAdUtils
import org.json.JSONObject

class InteractWebView : CustomWebView, DownloadListener {

    /**
     * Host callbacks for share and back requests; it stays null until setWebListener is called,
     * and carJS skips the call while it is null.
     */
    private var webListener: WebListener? = null;

    constructor(context: Context) : super(context){
        // Each object added here becomes a global the page can call under its JSNAME; the same
        // four registrations repeat in every constructor.
        addJavascriptInterface(pointStoreJS, PointStoreJSInterface.JSNAME);
        addJavascriptInterface(jsInterface, JSInterface.JSNAME)
        addJavascriptInterface(adJS, AdJsInterface.JSNAME)
        addJavascriptInterface(carJS, CarInterface.JSNAME)
        setDownloadListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        addJavascriptInterface(pointStoreJS, PointStoreJSInterface.JSNAME);
        addJavascriptInterface(jsInterface, JSInterface.JSNAME)
        addJavascriptInterface(adJS, AdJsInterface.JSNAME)
        addJavascriptInterface(carJS, CarInterface.JSNAME)
        setDownloadListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle){
        addJavascriptInterface(pointStoreJS, PointStoreJSInterface.JSNAME);
        addJavascriptInterface(jsInterface, JSInterface.JSNAME)
        addJavascriptInterface(adJS, AdJsInterface.JSNAME)
        addJavascriptInterface(carJS, CarInterface.JSNAME)
        setDownloadListener(this)
    }

    internal fun setWebListener(webListener: WebListener?) {
        this.webListener = webListener;
    }

    /**
     * Also reached from adJS.downloadApp, which passes a null user agent, disposition and mime
     * type and a length of 0, so those values cannot be relied on here.
     */
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?,
                                 mimetype: String?, contentLength: Long) {

    }

    /**
     * 积分商城js
     */
    private val pointStoreJS : PointStoreJSInterface = object : PointStoreJSInterface{
        // Returns a JSON object with a single id key: the user's id when logged in, otherwise 0,
        // so a logged-out page gets {"id":0}.
        @JavascriptInterface
        override fun getUserId(): String {
            val userJSON = JSONObject()
            val user = UserInstance.instance
            val id = if (user.isLogin()) user.getUserId() else 0
            userJSON.put("id", id)
            return userJSON.toString()
        }

        // Opens the login route only when no user is logged in; a logged-in user causes no
        // navigation.
        @JavascriptInterface
        override fun UserLogin() {
            val user = UserInstance.instance
            if(!user.isLogin()){
                ARouterUtil.instance.buildPostcard("/login/login").navigation()
            }
        }

        @JavascriptInterface
        override fun getAppKey(): String {
            return "APP_KEY_PLACEHOLDER"
        }

        @JavascriptInterface
        override fun moreTasks() {
        }
    }

    /**
     * General page bridge for opening new pages, handing out a signed user identity and encrypting
     * page-supplied content.
     */
    private val jsInterface : JSInterface = object : JSInterface{
        @JavascriptInterface
        override fun showSource(url: String) {

        }

        @JavascriptInterface
        override fun showSharePop(mName: String, mDesc: String, mImgUrl: String, mUrl: String) {

        }

        // The two-argument form delegates with showbtn set to false.
        @JavascriptInterface
        override fun loadUrlNewPage(url: String, title: String) {
            loadUrlNewPage(url, title, false)
        }

        // An empty url returns before any routing; otherwise the url and title are wrapped in a
        // WebviewParamBean with its second field true and sent to the webview activity route under
        // the key web.
        @JavascriptInterface
        override fun loadUrlNewPage(url: String, title: String, showbtn: Boolean) {
            if(TextUtils.isEmpty(url)) return
            val web = WebviewParamBean(url, true, title)
            ARouterUtil.instance.buildPostcard("/service/webview_activity").withSerializable("web", web).navigation()
        }

        @JavascriptInterface
        override fun loadUrlSilently(url: String) {
        }

        // When logged in, this builds a map of id and a timestamp in seconds (12345 ms gives 12).
        // It signs the string ParamsBuilder.addAll makes from those two entries, using a secret
        // derived from the same timestamp, and returns the map as JSON. The sign is computed
        // before it is put in the map, so it never covers itself. An exception while signing or
        // serializing leaves the result empty, and a logged-out caller gets an empty string after
        // the login route opens.
        @JavascriptInterface
        override fun getUserId(): String {
            var userJSON = ""
            val user = UserInstance.instance
            if (user.isLogin()) {
                val params = HashMap<String, Any>()
                params.put("id", user.getUserId())
                val timetamp = System.currentTimeMillis() / 1000
                params.put("timestamp", timetamp)
                val orginSign = ParamsBuilder.addAll(params);
                val secret = EncryptUtil.generateGameSecret(timetamp);
                try {
                    params.put("sign", EncryptUtil.hamcsha1(orginSign, secret.toString()));
                    userJSON = GsonBuilder().enableComplexMapKeySerialization().create().toJson(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ARouterUtil.instance.buildPostcard("/login/login").navigation()
            }
            return userJSON
        }

        // Delegates to ParamsBuilder.encrypt with the timestamp the page supplies.
        @JavascriptInterface
        override fun encrypt(timestamp: Long, content: String): String {
            return ParamsBuilder.encrypt(timestamp, content)
        }

        @JavascriptInterface
        override fun getChannelInfo(): String {
            return ""
        }

        @JavascriptInterface
        override fun playUrl(url: String) {

        }

        @JavascriptInterface
        override fun playUrls(url: String) {

        }
    }


    private val adJS: AdJsInterface = object : AdJsInterface {

        // Hands the url to this view's onDownloadStart with no header information.
        @JavascriptInterface
        override fun downloadApp(url: String, appName: String) {
            onDownloadStart(url, null, null, null, 0);
        }

        @JavascriptInterface
        override fun ForcedDowloadApp(url: String, appName: String) {
            downloadApp(url, appName)
        }

        @JavascriptInterface
        override fun dowloadApps(Url: Array<String>): Array<String>? {
            return null;
        }

        /**
         * 跳转到其他app
         *
         * @param pkgName 应用包名
         * @param cls     应用入口类名
         * @return 此应用是否已安装
         */
        @JavascriptInterface
        override fun intentOtherApp(pkgName: String, cls: String): Boolean {
            // A missing PackageManager and a NameNotFoundException both leave packageInfo null,
            // which makes the result false.
            val packageManager = this@InteractWebView.context.packageManager
            var packageInfo: PackageInfo?
            try {
                packageInfo = packageManager?.getPackageInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                packageInfo = null
            }

            if (packageInfo == null) {
                return false
            } else {
                // The result is true even when no launch intent exists, so it reports that the app
                // is installed, not that it was launched.
                val resolveIntent = packageManager?.getLaunchIntentForPackage(pkgName)
                if (resolveIntent != null) this@InteractWebView.context?.startActivity(resolveIntent)
                return true
            }
        }

        @JavascriptInterface
        override fun intentOtherApp(uri: String): Boolean {
            return false
        }

    }


    private val carJS: CarInterface = object : CarInterface {

        @JavascriptInterface
        override fun askprice(url: String) {

        }

        @JavascriptInterface
        override fun cardetail(url: String) {

        }

        // Forwards to the host's WebListener; this does nothing while no listener is set, and
        // goback follows the same rule.
        @JavascriptInterface
        override fun openshare(title: String, content: String, urlStr: String, imageUrl: String) {
            webListener?.onShare(title, content, urlStr, imageUrl)
        }

        @JavascriptInterface
        override fun goback() {
            webListener?.onBack()
        }
    }

    /**
     * Bridge for installing, opening and checking other apps and for opening URLs outside this
     * view.
     */
    private val XwzzJS  : XwzzInterface = object : XwzzInterface{
        @JavascriptInterface
        override fun InstallAPP(url: String) {
            // Downloads only when the url is non-empty and the guessed file name ends in .apk,
            // e.g. a url ending in /game.apk gives game.apk. Any exception is swallowed, so the
            // page call returns normally.
            try {
                if (!TextUtils.isEmpty(url)) {
                    val mimetype = "application/vnd.android.package-archive"
                    val fileName = URLUtil.guessFileName(url, null, mimetype)
                    if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".apk")) {
                        DownloadAdUtils.getInstance().downloadApp(url, null);
                    }
                }
            } catch (e: Exception) {
            }

        }

        @JavascriptInterface
        override fun OpenAPP(packageName: String) {
            // Starts the package's launch intent only if the context, the PackageManager and that
            // intent all exist; otherwise the call returns without doing anything.
            var intent: Intent? = null
            val packageManager = context?.packageManager
            if (context != null && packageManager != null) {
                intent = packageManager.getLaunchIntentForPackage(packageName)
            }
            if (intent != null) context?.startActivity(intent)
        }

        @JavascriptInterface
        override fun Browser(url: String) {
            // Hands the parsed url to whatever activity handles ACTION_VIEW for it.
            val uri = Uri.parse(url);
            val it = Intent(Intent.ACTION_VIEW, uri);
            context?.startActivity(it);
        }

        @JavascriptInterface
        override fun CheckInstall(packageName: String): Int {
            // Returns 0 only when getPackageInfo throws NameNotFoundException; an installed
            // package and a missing PackageManager both give 1.
            val packageManager = context?.packageManager
            if (packageManager != null) {
                try {
                    packageManager.getPackageInfo(packageName, 0);
                } catch (e: PackageManager.NameNotFoundException) {
                    return 0
                }
            }
            return 1
        }

    }

}
