/*
 * Shows ads from Baidu, Bytedance, GDT and custom sources inside one modal exit dialog by
 * implementing each network's render interface. The constructor builds the dialog and finds the ad
 * content container in its layout. Each network's render callback adds its views to a parent, lays
 * them out with ConstraintSet and then calls showDialog. The exit and cancel buttons, and any
 * dismissal, are reported to the listener. The dialog and the container are the shared state, so
 * the dialog must be built before any render or dismiss call reaches this object.
 */
package selnofen.adloader.ADPresenter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Point
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.mobads.sdk.api.NativeResponse
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

import selnofen.adloader.R
import selnofen.adloader.model.ADCustom
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitialParams
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitialRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedRender
import selnofen.adloader.plguin.Bytedance.express.TTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.plguin.custom.CustomRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addFlagTextView
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.render.addLogoImageView
import selnofen.adloader.utils.constraintsBottomInContainer
import selnofen.adloader.utils.constraintsEdgeInContainer
import selnofen.adloader.utils.constraintsHeight
import selnofen.adloader.utils.constraintsHeightWrapContent
import selnofen.adloader.utils.constraintsRightInContainer
import selnofen.adloader.utils.constraintsWidthWrapContent

class ExitPresenter(private val activity: Activity, private val listener: ExitPresenterListener) :
        BaiduNativeRender,
        BaiduInterstitialRender,
        TTFeedRender,
        TTNativeExpressRender,
        GDTNativeExpressRender,
        GDTNativeV2Render,
        CustomRender {

    /**
     * Receives the user's choice: onExit from the exit button, onCancel from the cancel button or
     * from any dismissal.
     */
    interface ExitPresenterListener {
        fun onCancel()
        fun onExit()
    }

    private lateinit var dialog: Dialog
    /**
     * Initialised to null first and then set by initDialog, because initializers and init blocks
     * run in textual order. If the init block moved above this line, the null would overwrite the
     * found container.
     */
    override var container: ViewGroup? = null

    init {
        initDialog()
    }

    /**
     * Several inherited interfaces supply this member, so Kotlin requires an override that picks
     * one implementation. The same rule is why the pass-through overrides below name
     * GDTNativeV2Render or CustomRender.
     */
    override val name: String
        get() = super<GDTNativeV2Render>.name

    override fun onStart(plugin: ADPlugin) {
    }

    /**
     * Dismissing here fires the dismiss listener, so the listener also hears onCancel.
     */
    override fun onStart() {
        Log.d(name, "ExitRender::destroy")
        dismissDialog()
    }

    private fun dismissDialog() {
        Log.d(name, "ExitRender::dismiss")
        dialog.dismiss()
    }

    override fun onProgress(plugin: ADPlugin, progress: Long) {
        super<GDTNativeV2Render>.onProgress(plugin, progress)
    }

    override fun onComplete(plugin: ADPlugin) {
        super<GDTNativeV2Render>.onComplete(plugin)
    }

    override fun onShow() {
        super<GDTNativeV2Render>.onShow()
    }

    override fun onDestroy() {
        super<GDTNativeV2Render>.onDestroy()
    }

    /**
     * Gives 90% of the screen width, truncated. For example, 1080 px gives 972. It falls back to 0
     * when no display is found.
     */
    private fun getDialogWidth(): Int {
        val screenWidth = getScreenWidth(activity)
        if (screenWidth <= 0) {
            Log.e(name, "获取到的屏幕宽度是异常， $screenWidth")
            return 0
        }
        return (screenWidth * 0.9).toInt()
    }

    /**
     * An Activity supplies its own WindowManager. Any other context asks the system service, which
     * may be null.
     */
    private fun getDisplay(context: Context): Display? {
        val windowManager = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
        return windowManager?.defaultDisplay
    }

    private fun getScreenWidth(context: Context): Int {
        val display = getDisplay(context)
        if (display != null) {
            val point = Point()
            display.getSize(point)
            return point.x
        }
        return 0
    }

    override fun attachPlugin(plugin: ADPlugin) {
        // isShowing is read before dismissing, because dismiss clears it.
        val showing = dialog.isShowing
        dismissDialog()
        if (!showing) {
            listener.onCancel()
        }
    }

    override fun renderVideo(custom: ADCustom, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        return super<CustomRender>.renderVideo(custom, mediaView, viewGroup)
    }

    override fun isAutoPlayMuted(): Boolean = true


    /**
     * Passing false hides the flag text, so the logo is pinned to the container's right edge.
     */
    override fun renderAd(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer): RenderResultContext {
        val container = addContentLayout(gdtContainer)
        renderImageAd(
                container,
                gdtUnified.imgUrl,
                null,
                gdtUnified.title,
                gdtUnified.desc,
                false
        )
        showDialog()
        return RenderResultContext(container, listOf(container))
    }

    /**
     * Only tags the media view and shows the dialog; this method adds no views. The empty context
     * means it hands no clickable views back.
     */
    override fun renderAdWithView(gdtUnified: NativeUnifiedADData, mediaContainer: NativeAdContainer, mediaView: View): RenderResultContext {
        mediaView.id = R.id.ad_media_view
        showDialog()
        return RenderResultContext(null, listOf())
    }


    override fun renderGdtExpress(parent: ViewGroup, expressView: NativeExpressADView): ViewGroup {
        val container = addContentLayout(parent)
        // The colour is ARGB, so 0x88 alpha gives a half-transparent black backdrop behind the
        // express view.
        container.setBackgroundColor(Color.parseColor("#88000000"))
        container.addView(expressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ConstraintSet().applyTo(container)
        showDialog()
        return container
    }

    /**
     * Uses a 16:9 box at dialog width, with integer division. For example, width 972 gives height
     * 972*9/16 = 546.
     */
    override fun getParams(): BaiduInterstitialParams {
        return BaiduInterstitialParams(getDialogWidth(), getDialogWidth() * 9 / 16)
    }

    override fun setContainerLayout(baiduRootViewGroup: RelativeLayout) {
        super<BaiduInterstitialRender>.setContainerLayout(baiduRootViewGroup)
        showDialog()
    }

    /**
     * Baidu supplies its logo as a URL string, which renderImageAd loads through Glide. The flag
     * stays visible because the default for render is true.
     */
    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        val container = addContentLayout(parent)
        val imageUrl = nativeAd.imageUrl
        val logo = nativeAd.baiduLogoUrl
        val title = nativeAd.title
        val desc = nativeAd.desc
        renderImageAd(container, imageUrl, logo, title, desc)
        showDialog()
        return RenderResultContext(container, listOf(container))
    }


    override fun renderAd(ttFeedAd: TTFeedAd, viewGroup: ViewGroup): RenderResultContext {
        Log.i(name, "ttFeedAd imageMode:${ttFeedAd.imageMode}")
        val container = addContentLayout(viewGroup)
        container.id = R.id.ad_content_layout
        // Video mode places the SDK's ad view edge to edge and sets the logo bitmap in the
        // bottom-right corner. Large-image mode uses the first image URL, or "" when the list is
        // empty. Any other mode shows the dialog with an empty container.
        if (ttFeedAd.imageMode == TTAdConstant.IMAGE_MODE_VIDEO) {
            val video = ttFeedAd.adView
            video.id = R.id.ad_media_view
            container.addView(video)
            ConstraintSet().also {
                video.constraintsEdgeInContainer(it)
            }.also {
                val logo = addLogoImageView(container)
                logo.setImageBitmap(ttFeedAd.adLogo)
                logo.constraintsRightInContainer(it)
                logo.constraintsBottomInContainer(it)
                logo.constraintsWidthWrapContent(it)
                logo.constraintsHeightWrapContent(it)
            }.applyTo(container)
            showDialog()
        } else if (ttFeedAd.imageMode == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
            val imageUrl = ttFeedAd.imageList.firstOrNull()?.imageUrl ?: ""
            Log.i(name, "头条原生广告， imageUrl: $imageUrl")
            renderImageAd(container, imageUrl, ttFeedAd.adLogo, ttFeedAd.title, ttFeedAd.description, false)
            showDialog()
        } else {
            Log.i(name, "imageModel: ${ttFeedAd.imageMode}")
            showDialog()
        }
        return RenderResultContext(container, listOf(container))
    }

    /**
     * Explicitly delegates to the TTFeedRender default for video ads.
     */
    override fun renderAd(video: TTFeedAd, mediaContainer: ViewGroup, playerView: View, duration: Double?): RenderResultContext? {
        return super<TTFeedRender>.renderAd(video, mediaContainer, playerView, duration)
    }


    override fun renderImage(custom: ADCustom, viewGroup: ViewGroup): RenderResultContext {
        // Builds a plain ConstraintLayout instead of using addContentLayout. custom.code fills the
        // title position and custom.videoUrl the description position, with nulls becoming "".
        val container = ConstraintLayout(viewGroup.context)
        viewGroup.addView(container)
        renderImageAd(
                container,
                custom.imageUrl ?: "",
                null,
                custom.code ?: "",
                custom.videoUrl ?: ""
        )

        showDialog()
        return RenderResultContext(container, listOf(container))
    }

    /**
     * logo may be a Bitmap, which is set directly, or a String URL, which is loaded with Glide.
     * Null and any other type leave the logo view empty.
     */
    private fun <ImageResourceType> renderImageAd(
            container: ConstraintLayout,
            imageUrl: String,
            logo: ImageResourceType?,
            title: String,
            desc: String,
            render: Boolean = true
    ) {
        // Glide refuses to start a load for a destroyed Activity, so rendering stops before any
        // view is added.
        if (container.context is Activity && (container.context as Activity).isDestroyed) {
            Log.i(name, "renderImageAD activity has destroyed")
            return
        }
        val imageView = addLargeImageView(container)
        val logoImageView = addLogoImageView(container)
        val flagTextView = addFlagTextView(container)
        flagTextView.visibility = if (render) View.VISIBLE else View.GONE

        Glide.with(container.context)
                .load(imageUrl)
                .centerCrop()
                .into(imageView)

        logo?.let { url ->
            when (url) {
                is Bitmap -> logoImageView.setImageBitmap(url)
                is String -> Glide.with(logoImageView.context).load(url).into(logoImageView)
                else -> {}
            }
        }


        // When the flag is visible, it sits bottom-right and the logo's right edge is tied to the
        // flag's left. When the flag is gone, the logo takes the container's right edge. In both
        // cases the logo is bottom-aligned with a fixed height of 40.
        ConstraintSet().also { set ->
            if (flagTextView.visibility == View.VISIBLE) {
                flagTextView.constraintsRightInContainer(set)
                flagTextView.constraintsBottomInContainer(set)
                flagTextView.constraintsWidthWrapContent(set)
                set.connect(
                        logoImageView.id, ConstraintSet.RIGHT,
                        flagTextView.id, ConstraintSet.LEFT
                )
            } else {
                logoImageView.constraintsRightInContainer(set)
            }

            logoImageView.constraintsBottomInContainer(set)
            logoImageView.constraintsHeight(set, 40)
            logoImageView.constraintsWidthWrapContent(set)
        }.applyTo(container)
    }


    /**
     * Adds the express view to the dialog's container, not to a caller-supplied parent. If the
     * container was not found, nothing is added but the dialog is still shown. The null return
     * gives the caller no wrapper view.
     */
    override fun wrapAdView(express_ad: TTNativeExpressAd, view: View): View? {
        container?.addView(view)
        showDialog()
        return null
    }

    /**
     * Uses the same 16:9 size at dialog width as getParams.
     */
    override fun getAdSize() = Size(getDialogWidth(), getDialogWidth() * 9 / 16)


    private fun showDialog() {

        // Showing a dialog whose owning Activity is destroyed would fail, so the call is skipped.
        if (activity.isDestroyed) {
            Log.i(name, "activity has destroyed, cann't show dialog")
            return
        }

        dialog.show()
        // The window exists only once the dialog is shown, so the animation style is set after
        // show().
        dialog.window?.setWindowAnimations(R.style.mystyle)
    }

    private fun initDialog() {
        Log.i(name, "initDialog")

        dialog = Dialog(activity, R.style.dialog)
        // Outside touches do not close the dialog. The user must use a button or the back key.
        dialog.setCanceledOnTouchOutside(false)

        val contentView = activity.layoutInflater.inflate(R.layout.dialog_exit_ad, null)
        // The content takes the dialog width, or 0 if the screen width is unavailable, and wraps
        // its height, centred.
        val params = RelativeLayout.LayoutParams(getDialogWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        dialog.setContentView(contentView, params)
        container = contentView.findViewById(R.id.ad_exit_content)

        //增加圆角
        contentView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height,
                        contentView.context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat())
            }
        }
        // Without clipping, child views such as the ad image would draw over the rounded corners.
        contentView.clipToOutline = true

        // Both button handlers only notify the listener; neither dismisses the dialog here.
        contentView.findViewById<TextView>(R.id.ad_exit_button)?.setOnClickListener {
            Log.i(name, "退屏广告， 点击退出")
            listener.onExit()
        }
        contentView.findViewById<TextView>(R.id.ad_cancel_button)?.setOnClickListener {
            Log.i(name, "退屏广告， 点击取消")
            listener.onCancel()
        }
        // Every dismissal reports onCancel, including those from onStart() and attachPlugin(), so
        // attachPlugin reports onCancel itself only when the dialog was not showing.
        dialog.setOnDismissListener {
            listener.onCancel()
        }
    }


}
