/*
 * Loads a Baidu banner into the render's container and turns the SDK's listener callbacks into
 * plugin events. load builds the AdView, attaches the listener and adds the view, sized from the
 * screen width. Readiness, impressions, clicks and failures arrive later through the listener.
 * adView is set only in load, so load must run before release, which detaches and destroys it.
 */
package selnofen.adloader.plguin.Baidu.Banner

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baidu.mobads.sdk.api.AdSize
import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.AdViewListener
import org.json.JSONObject
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class BaiduBanner(private val activity: Activity,
                   override val pluginName: String,
                   override val unit: ADUnit,
                   override val render: BaiduBannerRender)
    : ADPluginBase() {

    private lateinit var adView: AdView

    override fun load() {
        // Unlike the later null-safe uses, this dereference needs the render container to exist
        // when load runs; its context is used only to measure the screen.
        val context = render.renderContainer!!.context
        val screenWidth = getScreenWidth(context)
        // Height is 3/20 of the width with integer division, e.g. a 1080-pixel width gives 162; a
        // width of 0 gives a 0 by 0 banner.
        val screenHeight: Int = screenWidth * 3 / 20
        // 设置AdView监听器
        adView = AdView(activity, AdSize.Banner, title)
        adView.setListener(object : AdViewListener {
            override fun onAdSwitch() {
                Log.i(tag, "百度banner， onAdSwitch")
            }

            override fun onAdShow(jsonObject: JSONObject?) {
                onEvent(ADPluginEvent.Impression)
            }

            override fun onAdReady(view: AdView?) {
                Log.i(tag, "百度banner， onAdReady $view")
                onEvent(ADPluginEvent.RequestSuccess())
                // A hidden container is made visible only once an ad is ready.
                if (render.renderContainer?.visibility != View.VISIBLE){
                    render.renderContainer?.visibility = View.VISIBLE
                }
            }

            override fun onAdFailed(reason: String?) {
                // A null reason is reported as an empty message.
                val error = reason ?: ""
                onEvent(ADPluginEvent.RequestFail(error))
            }

            override fun onAdClick(jsonObject: JSONObject?) {
                onEvent(ADPluginEvent.Click)
            }

            override fun onAdClose(jsonObject: JSONObject?) {
                Log.i(tag, "百度banner， onAdClose")
            }

        })
        // 将AdView添加到父视图中
        val adParams = ViewGroup.LayoutParams(screenWidth, screenHeight)
        render.renderContainer?.addView(adView, adParams)
    }

    override fun release() {
        super.release()
        // The view leaves its parent before the SDK destroys it, after the base cleanup.
        adView.removeFromParent()
        adView.destroy()
    }

    /**
     * 获取默认的Display，无法获取WindowManager时返回null
     */
    private fun getDisplay(context: Context): Display? {
        // 获取WindowManager
        val wm: WindowManager? = if(context is Activity) {
            context.windowManager
        }else{
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
        return wm?.defaultDisplay
    }

    /**
     * @return 屏幕宽度数值，无法获取Display时为0
     */
    private fun getScreenWidth(context: Context): Int {
        val display = getDisplay(context)
        // size stays null when no Display was found, so the width falls back to 0.
        val size: Point? = display?.let {
            Point().apply {
                it.getSize(this)
            }
        }
        return size?.x ?: 0
    }

    override fun show(){

    }

}
