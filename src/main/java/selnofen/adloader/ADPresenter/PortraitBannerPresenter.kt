/*
 * Renders ads from several networks (a Snmi item, a Baidu native response, GDT unified and express
 * ads) into a white banner and makes the optional outer container visible when it does. Most
 * render methods create a content layout with addContentLayout and fill it through bindContent,
 * which adds an image, title, subtitle, logo and skip button and positions them with one
 * ConstraintSet. renderAdWithView instead adds its views straight into the GDT container and sizes
 * them after that container's first layout. Every skip button routes its click through the
 * overridable onSkipClick to skipListener.
 */
package selnofen.adloader.ADPresenter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.mobads.sdk.api.NativeResponse
import com.bumptech.glide.Glide
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiSplashRender
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import org.jetbrains.anko.wrapContent
import selnofen.adloader.R
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Baidu.Banner.BaiduBannerRender
import selnofen.adloader.plguin.GDT.BannerV2.GDTBannerV2Render
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addComponentView
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.render.addLogoImageView

/**
 * container may be null, so each render path only shows it through a safe call; skipListener
 * receives every skip-button click.
 */
open class PortraitBannerPresenter(override val container: ViewGroup?, private val skipListener: View.OnClickListener) :
        SnmiSplashRender, BaiduNativeRender, BaiduBannerRender, GDTBannerV2Render, GDTNativeExpressRender, GDTNativeV2Render {


    /**
     * Show and close callbacks do no work here.
     */
    override fun onShow() {}

    override fun onSplashClosed() {}

    /**
     * The Snmi item has no description, so the subtitle is left blank, and a null title becomes an
     * empty string because bindContent takes a non-null title.
     */
    override fun renderAdInView(upload: SnmiAdItem, viewGroup: ViewGroup): RenderResultContext {
        container?.visibility = View.VISIBLE
        val expectedLayout = addContentLayout(viewGroup)

        val icon = upload.getAdSrc()
        val title = upload.adData.title
        expectedLayout.bindContent(icon = icon, title = title.orEmpty(), subtitle = "")

        // The new content layout is passed as the first argument and also as the only item of the
        // list.
        return RenderResultContext(expectedLayout, listOf(expectedLayout))
    }

    /**
     * GDT unified ads supply an image URL, title and description but no logo URL, so adLogo keeps
     * its null default.
     */
    override fun renderAd(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer): RenderResultContext {
        container?.visibility = View.VISIBLE
        val expectedLayout = addContentLayout(gdtContainer)

        val icon = gdtUnified.imgUrl
        val title = gdtUnified.title
        val desc = gdtUnified.desc
        expectedLayout.bindContent(icon = icon, title = title, subtitle = desc)

        return RenderResultContext(expectedLayout, listOf(expectedLayout))
    }

    /**
     * Unlike the other render paths, this one does not show container and skips bindContent; the
     * title view shows the ad's description, not its title.
     */
    override fun renderAdWithView(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer, mediaView: View): RenderResultContext {
        mediaView.id = R.id.ad_media_view
        val titleView = TextView(gdtContainer.context).apply {
            id = R.id.ad_title_view
            gdtContainer.addView(this)
            text = gdtUnified.desc
        }

        // Sizes the media view and the title once, after the container's first layout pass.
        gdtContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing the listener first keeps this a one-time sizing: the new layout params
                // below trigger another layout pass that would otherwise call back here again.
                gdtContainer.removeOnLayoutChangeListener(this)

                // For a 1000 x 400 px container, both views get a height of 100, the media view is
                // 250 wide, and the title is 1000 - 250 - 10 = 740 wide starting at 255, so it
                // ends 5 px from the right edge.
                val height = ((bottom - top) * 0.25).toInt()
                val width = right - left
                val mediaWidth = (width * 0.25).toInt()
                Log.i(name, "media.size($mediaWidth, $height)")

                mediaView.layoutParams = FrameLayout.LayoutParams(mediaWidth, height)
                val layoutParams = FrameLayout.LayoutParams(width - mediaWidth - 10, height)
                layoutParams.leftMargin = mediaWidth + 5
                titleView.layoutParams = layoutParams
            }
        })

        val inflater = gdtContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with no parent means the layout's own root params are not applied, so the
        // params below place the button at the top right with its natural size.
        val view = inflater.inflate(R.layout.close_view, null)
        view.id = R.id.preLoadingSkip
        view.setOnClickListener { onSkipClick(it) }
        val params = FrameLayout.LayoutParams(wrapContent, wrapContent)
        params.gravity = Gravity.RIGHT or Gravity.TOP
        gdtContainer.addView(view, params)
        // Nothing is handed back for this path: no layout and an empty view list.
        return RenderResultContext(null, emptyList())
    }

    /**
     * The express view is placed inside a fresh content layout, and that layout is returned to the
     * caller.
     */
    override fun renderGdtExpress(parent: ViewGroup, expressView: NativeExpressADView): ViewGroup {
        container?.visibility = View.VISIBLE
        val expectedLayout = addContentLayout(parent)
        expectedLayout.addView(expressView)
        return expectedLayout
    }

    /**
     * Open so subclasses can act on a skip before or instead of forwarding it to skipListener.
     */
    open fun onSkipClick(view: View) {
        skipListener.onClick(view)
    }

    /**
     * Auto-playing video in these ads starts muted.
     */
    override fun isAutoPlayMuted(): Boolean {
        return true
    }

    /**
     * This is the only path that passes a logo URL, taken from the Baidu response.
     */
    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        container?.visibility = View.VISIBLE
        val expectedLayout = addContentLayout(parent)

        val icon = nativeAd.imageUrl
        val adLogo = nativeAd.baiduLogoUrl
        val title = nativeAd.title
        val desc = nativeAd.desc
        expectedLayout.bindContent(icon = icon, adLogo = adLogo, title = title, subtitle = desc)

        return RenderResultContext(expectedLayout, listOf(expectedLayout))
    }

    /**
     * All five views are added before the ConstraintSet is built, because connect refers to their
     * ids and applyTo only affects children already present. Constraint margins given here are in
     * pixels.
     */
    private fun ConstraintLayout.bindContent(icon: String, adLogo: String? = null, title: String, subtitle: String) {
        val context = context
        setBackgroundColor(Color.parseColor("#ffffffff"))
        val iconView = addLargeImageView(this)
        val titleView = addTitleView()
        val subtitleView = addSubtitleView()
        val logoView = addLogoImageView(this)
        // When adLogo is null, the logo request is still made with a null model.
        Glide.with(context).load(icon).into(iconView)
        Glide.with(context).load(adLogo).into(logoView)
        titleView.text = title
        subtitleView.text = subtitle

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val skipBtn = inflater.inflate(R.layout.close_view, null)
        skipBtn.id = R.id.preLoadingSkip
        skipBtn.isEnabled = true
        skipBtn.setOnClickListener { onSkipClick(it) }
        addView(skipBtn)

        ConstraintSet().apply {
            connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // The image takes 30 % of the parent's width with a 16:9 ratio, so a 1000 px wide
            // banner gives an image 300 px wide and about 169 px tall.
            constrainPercentWidth(iconView.id, 0.3f)
            setDimensionRatio(iconView.id, "h,16:9")

            // The title starts 3 px below the image's top and 10 px to its right, stretching to
            // the parent's right edge.
            connect(titleView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 3)
            connect(titleView.id, ConstraintSet.LEFT, iconView.id, ConstraintSet.RIGHT, 10)
            connect(titleView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)

            connect(subtitleView.id, ConstraintSet.LEFT, titleView.id, ConstraintSet.LEFT)
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT)
            // The subtitle shares the title's left and right edges and sits 5 px under it.
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 5)
            constrainHeight(subtitleView.id, ConstraintSet.WRAP_CONTENT)

            // The skip button sits 5 px from the top-right corner of the banner.
            connect(skipBtn.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 5)
            connect(skipBtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 5)
            constrainHeight(skipBtn.id, ConstraintSet.WRAP_CONTENT)
            constrainWidth(skipBtn.id, ConstraintSet.WRAP_CONTENT)

            connect(logoView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 5)
            connect(logoView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // The logo is pinned to the bottom-right corner with a fixed 40 px height.
            constrainHeight(logoView.id, 40)
            constrainWidth(logoView.id, ConstraintSet.WRAP_CONTENT)

            applyTo(this@bindContent)
        }

    }

    /**
     * Both text views are limited to a single line so long ad text cannot grow the banner.
     */
    private fun ViewGroup.addSubtitleView() = addComponentView(R.id.ad_subtitle_view, this) { TextView(it) }.apply {
        setSingleLine()
    }

    private fun ViewGroup.addTitleView() = addComponentView(R.id.ad_title_view, this) { TextView(it) }.apply {
        setSingleLine()
    }

    /**
     * Start and detach callbacks do no work here.
     */
    override fun onStart(plugin: ADPlugin) {
    }


    override fun onDetached() {

    }

}
