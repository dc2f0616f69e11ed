/*
 * Fills a feed-ad layout from the ad objects of several ad networks and of custom and Snmi ads,
 * through one render method per ad type. Most render methods only write image, title, description
 * and logo into the nullable view fields, so the caller must assign those fields before any render
 * call. Other paths add new views to renderContainer or to a fresh content layout and place them
 * with a ConstraintSet. Each method then returns a RenderResultContext that carries either the new
 * container or rootViewGroup. Members that more than one interface supplies are overridden to pick
 * one interface's default.
 */
package selnofen.adloader.ADPresenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.baidu.mobads.sdk.api.NativeResponse
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiSplashRender
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.kwad.sdk.api.KsNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

import org.jetbrains.anko.dip

import selnofen.adloader.R
import selnofen.adloader.model.ADCustom
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedRender
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.plguin.custom.CustomRender
import selnofen.adloader.plguin.kuaishou.native_.KuaishouNativeRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addFlagTextView
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.utils.constraintsEdgeInContainer
import selnofen.adloader.utils.constraintsLeftInContainer
import selnofen.adloader.utils.constraintsRightInContainer
import selnofen.adloader.utils.constraintsWidthWrapContent

/**
 * Implements seven render interfaces at once. renderContainer is the layout that video and content
 * views are added to, while rootViewGroup is what most render methods return.
 */
class FeedAdPresenter(
        private val activity: Activity,
        private val rootViewGroup: ConstraintLayout,
        override val renderContainer: ConstraintLayout) : SnmiSplashRender,
        BaiduNativeRender, TTFeedRender, GDTNativeExpressRender, GDTNativeV2Render, CustomRender,
        KuaishouNativeRender {
    /**
     * Exposes renderContainer under the interfaces' container property, so the value seen here is
     * never null.
     */
    override val container: ViewGroup? get() = renderContainer

    /**
     * Kotlin requires an explicit override when several interfaces supply the same default member;
     * each of these chooses which interface's default runs.
     */
    override fun renderAd(ttFeedAd: TTFeedAd, viewGroup: ViewGroup, playerView: View, adId: Double?): RenderResultContext?
            = super<TTFeedRender>.renderAd(ttFeedAd, viewGroup, playerView, adId)

    override fun renderVideo(custom: ADCustom, mediaView: View, viewGroup: ViewGroup): RenderResultContext
            = super<CustomRender>.renderVideo(custom, mediaView, viewGroup)

    /**
     * Progress, completion, show and destroy callbacks all run GDTNativeV2Render's defaults.
     */
    override fun onProgress(plugin: ADPlugin, position: Long) = super<GDTNativeV2Render>.onProgress(plugin, position)

    override fun onComplete(plugin: ADPlugin) = super<GDTNativeV2Render>.onComplete(plugin)

    override fun onShow() = super<GDTNativeV2Render>.onShow()

    override fun onDestroy() =super<GDTNativeV2Render>.onDestroy()

    override fun onSplashShown() = super<SnmiSplashRender>.onSplashShown()
    override fun onSplashClosed() = super<SnmiSplashRender>.onSplashClosed()
    /**
     * Only logs and calls dismiss, which itself only logs.
     */
    override fun onStart() {
        Log.d(name, "FeedAdPresenter::destroy")
        dismiss()
    }

    private fun dismiss() {
        Log.d(name, "FeedAdPresenter::dismiss")
    }

    /**
     * Used as the log tag by most methods here; its value comes from GDTNativeV2Render's default.
     */
    override val name: String
        get() = super<GDTNativeV2Render>.name


    /**
     * Stays null until the caller assigns it. Every write uses ?., so a view that was never
     * assigned is skipped without error; the same holds for the fields below.
     */
    var imageView: SimpleDraweeView? = null

    var titleView: TextView? = null

    var descView: TextView? = null

    var logoView: SimpleDraweeView? = null
    /**
     * Render methods set this per ad kind: it is GONE for the GDT unified image ad and for
     * image-list TT ads, and VISIBLE elsewhere.
     */
    var adLabel: TextView? = null

    /**
     * Returns 90% of the screen width in pixels, so 1080 gives 972. It returns 0 when no width can
     * be read.
     */
    private fun getAdWidth(): Int {
        val realWidth = getScreenWidth(activity)
        if (realWidth <= 0) {
            Log.e(name, "获取到的屏幕宽度是异常， $realWidth")
            return 0
        }

        return (realWidth * 0.9).toInt()
    }

    /**
     * An Activity supplies its own WindowManager; any other context looks up the system service.
     * The result is null when no manager is found.
     */
    private fun getDisplay(context: Context): Display? {
        var wm: WindowManager?
        if (context is Activity) {
            wm = context.windowManager
        } else {
            wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
        return wm?.defaultDisplay
    }


    /**
     * getSize writes the display size into the Point, and x is the width in pixels.
     */
    private fun getScreenWidth(context: Context): Int {
        val display = getDisplay(context)
        if (display != null) {
            var outPoint = Point()
            display.getSize(outPoint)
            return outPoint.x
        } else
            return 0
    }

    /**
     * Auto-played video always starts muted.
     */
    override fun isAutoPlayMuted(): Boolean
        = true
    /**
     * Ignores the plugin and only logs through dismiss.
     */
    override fun attachPlugin(plugin: ADPlugin) {
        dismiss()
    }

    /**
     * Shows the first entry of imageList, or no image when the list is null or empty. The logo is
     * loaded with Glide at a fixed width of 15dp.
     */
    override fun renderNative(adNativeAd: KsNativeAd, viewGroup: ViewGroup): RenderResultContext {
        adNativeAd.imageList?.firstOrNull()?.apply {
            imageView?.setImageURI(imageUrl)
        }

        titleView?.text = adNativeAd.adDescription
        descView?.text = adNativeAd.actionDescription
        adNativeAd.getAdSourceLogoUrl(0)?.apply {
            logoView?.let { Glide.with(viewGroup.context).load(this).into(it) }
            logoView?.layoutParams?.width = viewGroup.context.dip(15)
            // Assigning the same params object back makes the view request a new layout, so the
            // changed width takes effect.
            logoView?.layoutParams?.let { logoView?.layoutParams = it }
        }

        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf(rootViewGroup))
    }

    /**
     * Does not attach mediaView; it only fills the image and text views.
     */
    override fun renderVideo(adNativeAd: KsNativeAd, viewGroup: ViewGroup, mediaView: View): RenderResultContext {
        adNativeAd.imageList?.firstOrNull()?.apply {
            imageView?.setImageURI(imageUrl)
        }

        titleView?.text = adNativeAd.adDescription
        descView?.text = adNativeAd.actionDescription
        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf(rootViewGroup))
    }

    /**
     * Builds a content layout inside gdtContainer with a 16:9 image and a hidden flag label. The
     * new container is returned both as the result view and as the only list entry.
     */
    override fun renderAd(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer): RenderResultContext {
        val container = addContentLayout(gdtContainer)
        renderImageAd(container, gdtUnified.imgUrl,false)
        titleView?.text = gdtUnified.title
        descView?.text = gdtUnified.desc
        adLabel?.visibility = View.GONE
        return RenderResultContext(container,listOf(container))
    }

    /**
     * Gives mediaView a known id but adds no view, and returns an empty list.
     */
    override fun renderAdWithView(gdtUnified: NativeUnifiedADData,gdtContainer: NativeAdContainer, mediaView: View):RenderResultContext {
        mediaView.id = R.id.ad_media_view

        titleView?.text = gdtUnified.title
        descView?.text = gdtUnified.desc
        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf())
    }

    override fun renderGdtExpress(parent: ViewGroup, expressView: NativeExpressADView): ViewGroup {
        val da = addContentLayout(parent)
        // ConstraintSet.applyTo on the parent needs every child to have an id.
        da?.id = R.id.ad_content_layout
        // The background is semi-transparent black.
        da?.setBackgroundColor(Color.parseColor("#88000000"))
        da?.addView(expressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val constraintSet = ConstraintSet()
        da?.constraintsWidthWrapContent(constraintSet)
        da?.constraintsLeftInContainer(constraintSet)
        da?.constraintsRightInContainer(constraintSet)
        // A 16:9 ratio derives height from width, so a 1080px-wide layout is about 607px high.
        constraintSet.setDimensionRatio(da?.id!!, "16:9")
        (parent as? ConstraintLayout)?.let { constraintSet.applyTo(it) }
        // When boundData is null, the title and description are set to null text.
        expressView.boundData.apply {
            titleView?.text = this?.title
            descView?.text = this?.getDesc()
        }
        adLabel?.visibility = View.VISIBLE
        return da
    }

    /**
     * Loads the logo through a Fresco controller whose listener resizes the view once the final
     * image is known.
     */
    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        imageView?.setImageURI(nativeAd.imageUrl)
        titleView?.text = nativeAd.title
        descView?.text = nativeAd.desc
        logoView?.controller = Fresco.newDraweeControllerBuilder().setControllerListener(object : ControllerListener<ImageInfo> {
            override fun onFailure(id: String?, throwable: Throwable?) {
            }

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                Log.i(logTag, "onFinalImageSet imageInfo: $imageInfo")
                if (imageInfo != null) {
                    val viewHeight = parent.context.dip(15)
                    val bitmapWidth = imageInfo.width
                    val bitmapHeight = imageInfo.height
                    // Keeps the logo's aspect ratio at a height of 15dp. For example, a 120x40
                    // image at 45px gives 120*45/40 = 135px, computed with integer division.
                    val aa = bitmapWidth * viewHeight / bitmapHeight
                    logoView?.layoutParams?.width = aa
                    logoView?.layoutParams?.let { logoView?.layoutParams = it }
                }
            }

            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
            }

            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}

            override fun onRelease(id: String?) {}
            override fun onSubmit(id: String?, callerContext: Any?) {}

        }).setUri(nativeAd.baiduLogoUrl).build()
        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf(rootViewGroup))
    }

    /**
     * Takes one of three paths. imageMode 5 adds the SDK's own ad view to renderContainer.
     * Otherwise the first image of imageList is shown. With no images, nothing is rendered, yet
     * rootViewGroup is still returned.
     */
    override fun renderAd(ttFeedAd: TTFeedAd, viewGroup: ViewGroup): RenderResultContext {
        Log.i(name, "ttFeedAd imageMode:" + ttFeedAd.imageMode)
        // 5: video ad
        if (ttFeedAd.getImageMode() == 5) {
            ttFeedAd.getAdView().also {
                it.id = R.id.ad_media_view
                // Each call adds another child to renderContainer. The child needs its id before
                // applyTo, because the ConstraintSet keys its constraints by id.
                renderContainer.addView(it)
                val constraintSet = ConstraintSet()
                val itView = it
                itView.constraintsEdgeInContainer(constraintSet)
                constraintSet.applyTo(renderContainer)
            }

            titleView?.text = ttFeedAd.title
            descView?.text = ttFeedAd.description
            adLabel?.visibility = View.VISIBLE
            return RenderResultContext(null, listOf(rootViewGroup))
        }
        ttFeedAd?.imageList?.let {
            if (it.isNotEmpty()) {
                val imageItem = ttFeedAd.imageList[0]
                val imageUrl = imageItem.imageUrl
                Log.i(name, "头条原生广告， imageUrl: $imageUrl")
                Log.i(name, "imageModel: " + ttFeedAd.imageMode)
                //        图片广告
                imageView?.setImageURI(imageUrl)

                titleView?.text = ttFeedAd.title
                descView?.text = ttFeedAd.description

                // The logo bitmap is scaled to a 15dp height using the same width formula as the
                // Fresco listener above.
                ttFeedAd.adLogo?.let {
                    logoView?.setImageBitmap(it)
                    val viewHeight = viewGroup.context.dip(15)
                    val bitmapWidth = it.width
                    val bitmapHeight = it.height
                    val aa = bitmapWidth * viewHeight / bitmapHeight
                    logoView?.layoutParams?.width = aa
                    logoView?.layoutParams?.let { params -> logoView?.layoutParams = params }
                }

                adLabel?.visibility = View.GONE
                return RenderResultContext(null, listOf(rootViewGroup))
            }
        }
        Log.i(name, "imageModel: " + ttFeedAd.imageMode)
        return RenderResultContext(null, listOf(rootViewGroup))

    }

    override fun renderImage(custom: ADCustom, viewGroup: ViewGroup): RenderResultContext {
        // A null imageUrl is passed as an empty string. The title shows code and the description
        // shows videoUrl.
        imageView?.setImageURI(custom.imageUrl ?: "")
        titleView?.text = custom.code
        descView?.text = custom.videoUrl
        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf(rootViewGroup))
    }

    override fun renderAdInView(upload: SnmiAdItem, viewGroup: ViewGroup): RenderResultContext {
        // The image comes from getAdSrc, and the text comes from adData.
        imageView?.setImageURI(upload.getAdSrc())
        titleView?.text = upload.adData.title
        descView?.text = upload.adData.desc
        adLabel?.visibility = View.VISIBLE
        return RenderResultContext(null, listOf(rootViewGroup))
    }

    override fun renderAdWithMedia(upload: SnmiAdItem, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        // Creates a black content layout inside renderContainer and puts mediaView in it, edge to
        // edge. The set is applied to container, so it positions mediaView within that layout.
        val container = addContentLayout(renderContainer)

        container.setBackgroundColor(Color.BLACK)

        mediaView.id = R.id.ad_media_view

        container.addView(mediaView)
        val constraintSet = ConstraintSet()
        val itView = container
        itView.constraintsEdgeInContainer(constraintSet)

        mediaView.constraintsEdgeInContainer(constraintSet)
        constraintSet.applyTo(container)
        titleView?.text = upload.adData.title
        descView?.text = upload.adData.desc
        adLabel?.visibility = View.VISIBLE
        // The new container is returned as the result view, but the list holds rootViewGroup.
        return RenderResultContext(container,listOf(rootViewGroup))
    }


    /**
     * Adds a large image view and a flag label to adContainer, loads the image with Glide using
     * centerCrop, and fixes a 16:9 ratio. isAdLabelShow decides whether the flag is shown.
     */
    private fun renderImageAd(adContainer: ConstraintLayout, imageUrl: String, isAdLabelShow: Boolean = true) {
        // Stops early when the context is an Activity that has already been destroyed. Other kinds
        // of context skip this check.
        if (adContainer.context is Activity && (adContainer.context as? Activity)?.isDestroyed!!) {
            Log.i(name, "renderImageAD activity has destroyed")
            return
        }
        val imageView = addLargeImageView(adContainer)
        val flagView = addFlagTextView(adContainer)
        flagView.visibility = if (isAdLabelShow) View.VISIBLE else View.GONE
        Glide.with(adContainer.context)
                .load(imageUrl).centerCrop().into(imageView)

        val constraintSet = ConstraintSet()
        val itView = imageView
        itView.constraintsWidthWrapContent(constraintSet)
        itView.constraintsRightInContainer(constraintSet)
        itView.constraintsLeftInContainer(constraintSet)
        constraintSet.setDimensionRatio(imageView.id, "16:9")
        constraintSet.applyTo(adContainer)
    }

    fun onAdShow(plugin: ADPlugin) {
    }

    /**
     * This is the tag used by the Fresco listener; for this class it is
     * "FeedAdPresenter-ADLoader".
     */
    val logTag = javaClass.simpleName + "-ADLoader"
}
