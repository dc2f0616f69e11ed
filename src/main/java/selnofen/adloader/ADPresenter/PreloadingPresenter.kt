/*
 * Lays out pre-roll ad content from several ad sources inside a parent view, and runs the
 * countdown and skip controls over it. Each render callback builds a constraint layout with
 * addContentLayout and fills it with an image, a media view or an SDK view, plus a logo and a
 * label. It then adds a top-right row holding a skip button and a time text. Most image paths
 * start a 5-second timer and most video paths a 15-second one; when a timer finishes, the
 * listener's preloadingPlayFinish is called. Later updates find the skip, time and row views by id
 * under container, so a render call must already have added them.
 */
package selnofen.adloader.ADPresenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mobads.sdk.api.NativeResponse
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiPlugin
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiSplashRender
import com.kwad.sdk.api.KsNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

import selnofen.adloader.R
import selnofen.adloader.model.ADCustom
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Baidu.BaiduNative.largeImageUrl
import selnofen.adloader.plguin.Baidu.BaiduPatchVideoNative.BaiDuPatchVideoNativeRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedNativeJoinedADRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedNativeJoinedPlugin
import selnofen.adloader.plguin.Bytedance.Native.TTFeedRender
import selnofen.adloader.plguin.Bytedance.Native.isImageAd
import selnofen.adloader.plguin.Bytedance.express.TTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.plguin.custom.CustomNative
import selnofen.adloader.plguin.custom.CustomRender
import selnofen.adloader.plguin.kuaishou.native_.KuaishouNativeRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addFlagTextView
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.render.addLogoImageView
import selnofen.adloader.utils.constraintsBottomInContainer
import selnofen.adloader.utils.constraintsEdgeInContainer
import selnofen.adloader.utils.constraintsHeight
import selnofen.adloader.utils.constraintsHeightWrapContent
import selnofen.adloader.utils.constraintsLeftInContainer
import selnofen.adloader.utils.constraintsRightInContainer
import selnofen.adloader.utils.constraintsTopInContainer
import selnofen.adloader.utils.constraintsWidthWrapContent
import selnofen.adloader.utils.removeFromParent

/**
 * One object implements all these render interfaces, so the same presenter can be handed to any of
 * the matching plugins. container may be null; then every by-id lookup returns null and getAdSize
 * returns 0x0.
 */
class PreloadingPresenter(private val listener: PreloadingPresenterListener,
                          override val container: ViewGroup?,
                          private val hasSkipButton: Boolean = false) : SnmiSplashRender,
    BaiduNativeRender, BaiDuPatchVideoNativeRender,
    TTFeedNativeJoinedADRender, TTFeedRender, TTNativeExpressRender, GDTNativeExpressRender,
    GDTNativeV2Render, CustomRender, KuaishouNativeRender {

    val className: String = javaClass.simpleName

    /**
     * Image variant: bindAdContent draws the image URL with the title as its description and a
     * label, and it also adds the button row. content is passed as both arguments of
     * RenderResultContext.
     */
    override fun renderAd(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer): RenderResultContext {
        val content = addContentLayout(gdtContainer)
        val imageUrl = gdtUnified.imgUrl
        Log.i(name, "广点通自渲染2.0，图片类型， imageUrl: $imageUrl, iconurl:${gdtUnified.iconUrl}")

        content.bindAdContent<Any>(imageUrl, null, gdtUnified.title, true)

        startCountdown(5 * 1000L)
        return RenderResultContext(content, listOf(content))
    }

    /**
     * Unlike the other paths, this one passes null as the first RenderResultContext argument. When
     * skipEnabled is true, no timer is started here and updateRemainingTime fills the time text
     * instead.
     */
    override fun renderAdWithView(gdtUnified: NativeUnifiedADData, gdtContainer: NativeAdContainer, mediaView: View): RenderResultContext {
        val content = addContentLayout(gdtContainer)

        // the media view only gets its id here, it is not added to the content layout
        mediaView.id = R.id.ad_media_view
        val set = ConstraintSet()

        content.addLabelView(set)

        // The label constraints are applied before addButtonRow, which builds and applies its own
        // separate ConstraintSet.
        set.applyTo(content)
        addButtonRow(content)

        if (!skipEnabled) {
            startCountdown(15 * 1000L)
        }

        Log.i(name,"ddd, url:"+gdtUnified.iconUrl)
        return RenderResultContext(null, listOf(content))
    }

    /**
     * The express view fills the content layout with no label or logo. It gets the shared media id
     * like the other media paths.
     */
    override fun renderGdtExpress(parent: ViewGroup, expressView: NativeExpressADView): ViewGroup {
        val content = addContentLayout(parent)
        content.addView(expressView)
        expressView.id = R.id.ad_media_view
        startCountdown(5 * 1000L)
        addButtonRow(content)
        return content
    }

    /**
     * When true, the 15-second timers in renderAdWithView and wrapAdView are not started, and
     * updateRemainingTime writes the time text for every plugin instead of only the two listed
     * types.
     */
    private var skipEnabled = false
    fun setSkipEnabled(enabled: Boolean) { skipEnabled = enabled }
    fun isSkipEnabled(): Boolean { return skipEnabled }

    /**
     * Several inherited render interfaces provide this member, so Kotlin requires an explicit
     * override. super<SnmiSplashRender> picks that interface's default; the following overrides do
     * the same.
     */
    override fun attachPlugin(plugin: ADPlugin) {
        super<SnmiSplashRender>.attachPlugin(plugin)
    }

    override fun onShow() {
        super<SnmiSplashRender>.onShow()
    }

    override fun onDestroy() {
        super<SnmiSplashRender>.onDestroy()
    }

    override fun onSplashShown() {
        super.onSplashShown()
    }

    override fun onSplashClosed() {
        super.onSplashClosed()
    }

    /**
     * These lookups search the whole container rather than one content layout. They return null
     * when container is null or before addButtonRow has added the matching id.
     */
    private fun findTimeTextView(): TextView? {
        return container?.findViewById(R.id.preLoadingTimeText)
    }

    private fun findSkipView(): View? {
        return container?.findViewById(R.id.preLoadingSkip)
    }

    private fun findButtonContainer(): View? {
        return container?.findViewById(R.id.preLoadingButtonContainer)
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Cancelling and clearing the timer means its onFinish never reports preloadingPlayFinish. A
     * later startCountdown creates a new timer.
     */
    override fun onStart() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun getContainerContext(): Context? {
        return container?.context
    }

    /**
     * The new timer is kept in countDownTimer so that onStart() can cancel it.
     */
    private fun startCountdown(millis: Long) {
        Log.i(name, "startCountdown")
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division plus one rounds the remaining time up: 4998 ms gives 4 and
                // shows 5S, and 999 ms gives 0 and shows 1S.
                val seconds = millisUntilFinished / 1000
                findTimeTextView()?.text = "${seconds + 1}S"
            }

            override fun onFinish() {
                Log.v(name, "前贴片倒计时结束")
                // For the timed paths, the finished countdown is what ends the pre-roll; the
                // listener receives this presenter.
                listener.preloadingPlayFinish(this@PreloadingPresenter)
            }
        }
        countDownTimer?.start()
    }

    /**
     * The text is posted through the container's Activity, so this may be called off the UI
     * thread; if the context is not an Activity, nothing happens. Division here truncates without
     * adding one, so 4500 ms shows 4S.
     */
    override fun updateRemainingTime(plugin: ADPlugin, expectedShowTime: Long) {
        if (plugin is TTFeedNativeJoinedPlugin || plugin is SnmiPlugin || skipEnabled) {
            (getContainerContext() as? Activity)?.runOnUiThread(object : Runnable {
                override fun run() {
                    findTimeTextView()?.text = "${expectedShowTime / 1000}S"
                }

            })
        }
    }

    /**
     * Both recognised ad types get a content layout and a button row, but only normalType starts a
     * 5-second timer. Any other adType returns a bare content layout with no buttons.
     */
    override fun renderVideo(adType: String, containerLayout: ViewGroup): RenderResultContext {
        val content = addContentLayout(containerLayout)
        if (BaiDuPatchVideoNativeRender.videoType == adType) {
            val set = ConstraintSet()
            set.applyTo(content)
            addButtonRow(content)

        } else if (BaiDuPatchVideoNativeRender.normalType == adType) {
            val set = ConstraintSet()
            set.applyTo(content)
            addButtonRow(content)

            startCountdown(5 * 1000L)
        }
        return RenderResultContext(content, listOf(content))
    }

    /**
     * The media view fills a black content layout and has the label at the bottom right. No timer
     * starts here; the time text comes from updateRemainingTime, which accepts SnmiPlugin.
     */
    override fun renderAdWithMedia(upload: SnmiAdItem, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        val content = addContentLayout(viewGroup)
        content.setBackgroundColor(Color.BLACK)

        mediaView.setId(R.id.ad_media_view)
        content.addView(mediaView)

        val set = ConstraintSet()
        mediaView.constraintsEdgeInContainer(set)

        content.addLabelView(set)

        set.applyTo(content)
        addButtonRow(content)

        return RenderResultContext(content, listOf(content))
    }
    override fun renderAdInView(upload: SnmiAdItem, containerLayout: ViewGroup): RenderResultContext {
        val content = addContentLayout(containerLayout)
        val imageUrl = upload.adData.icon

        // The item's icon is used as the large image; a null icon is replaced by an empty string
        // to satisfy the non-null parameter.
        content.bindAdContent<Any>(imageUrl ?: "", null, null, true)

        startCountdown(5 * 1000L)
        return RenderResultContext(content, listOf(content))
    }

    /**
     * imageMode 5 takes the video-feed branch of buildFeedContent and gets 15 seconds. Other image
     * ads get 5 seconds, and any other mode gets no timer.
     */
    override fun renderAd(ttFeedAd: TTFeedAd, viewGroup: ViewGroup): RenderResultContext {
        val result = buildFeedContent(viewGroup, ttFeedAd)
        if (ttFeedAd.imageMode == 5) {
            startCountdown(15 * 1000L)
        } else if (ttFeedAd.isImageAd()) {
            startCountdown(5 * 1000L)
        }
        return result
    }

    /**
     * Shared by renderAd and renderFeedAd. The image branch reads imageList[0], so it needs a
     * non-empty list. Any other mode only logs and returns an empty content layout without
     * buttons.
     */
    private fun buildFeedContent(viewGroup: ViewGroup, ttFeedAd: TTFeedAd): RenderResultContext {
        val content = addContentLayout(viewGroup)
        content.id = R.id.ad_content_layout
        if (ttFeedAd.imageMode == 5) {
            // video feed: the SDK's own view, centered and limited to 16:9 of the shorter screen side
            val adView = ttFeedAd.adView
            val set = ConstraintSet()
            val side = Math.min(getScreenHeight(viewGroup.context), getScreenWidth(viewGroup.context))
            val adLayout = FrameLayout(viewGroup.context)
            adLayout.id = R.id.ad_media_view
            adLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            content.addView(adLayout)
            set.centerHorizontally(adLayout.id, ConstraintSet.PARENT_ID)
            set.centerVertically(adLayout.id, ConstraintSet.PARENT_ID)
            // Example: on a 1080x2340 screen, side is 1080, so the frame is capped at 1080 wide
            // and 607 high, since 1080*9/16 = 607.5 is truncated.
            set.constrainMaxHeight(adLayout.id, (side * 9.0/16.0).toInt())
            set.constrainMaxWidth(adLayout.id, side)
            // The logo's constraints go into the same set, so the single applyTo below places both
            // the frame and the logo.
            addImageView(content, ttFeedAd.adLogo, set)
            set.applyTo(content)
            addButtonRow(content)
        } else if (ttFeedAd.isImageAd()) {
            val imageUrl = ttFeedAd.imageList[0].imageUrl
            Log.i(name, "头条原生广告， imageUrl: $imageUrl")
            content.bindAdContent(imageUrl, ttFeedAd.adLogo, ttFeedAd.title, false)
        } else {
            Log.i(name, "imageModel: ${ttFeedAd.imageMode}")
        }
        return RenderResultContext(content, listOf(content))
    }

    /**
     * Builds the same layout as renderAd(TTFeedAd, ViewGroup) but starts no countdown. The video
     * branch only logs the result of the skip-view lookup.
     */
    override fun renderFeedAd(ttFeedAd: TTFeedAd, viewGroup: ViewGroup): RenderResultContext {
        val result = buildFeedContent(viewGroup, ttFeedAd)
        if (ttFeedAd.imageMode == 5) {
            Log.i(name, "skipViewGroup: ${findSkipView()}")
        }
        return result
    }

    override fun renderAd(ttFeedAd: TTFeedAd, rootView: ViewGroup, mediaView: View, duration: Double?): RenderResultContext {
        val content = addContentLayout(rootView)
        content.setBackgroundColor(Color.BLACK)

        // A view that still has a parent cannot be added to another ViewGroup, so the media view
        // is detached first.
        mediaView.removeFromParent()
        mediaView.id = R.id.ad_media_view
        content.addView(mediaView)

        val set = ConstraintSet()
        mediaView.constraintsEdgeInContainer(set)

        addImageView(content, ttFeedAd.adLogo, set)

        set.applyTo(content)
        addButtonRow(content)

        // The duration is written after addButtonRow, because the time text only exists from then
        // on. The lookup stays inside content, and whole seconds are kept: 15.9 shows 15S.
        duration?.let {
            content.findViewById<TextView>(R.id.preLoadingTimeText)?.text = "${it.toInt()}S"
        }
        return RenderResultContext(content, listOf(content))
    }

    /**
     * An Activity's own window manager is used when available, otherwise the system service is
     * used. Null means the width and height helpers below return 0.
     */
    private fun getDisplay(context: Context): Display? {
        val wm: WindowManager? = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
        val display = wm?.defaultDisplay
        return display
    }

    private fun getScreenWidth(context: Context): Int {
        val display = getDisplay(context)
        return if (display != null) {
            val point = Point()
            display.getSize(point)
            return point.x
        } else {
            0
        }
    }
    
    private fun getScreenHeight(context: Context): Int {
        val display = getDisplay(context)
        return if (display != null) {
            val point = Point()
            display.getSize(point)
            return point.y
        } else {
            0
        }
    }

    /**
     * Height is 9/16 of the container's last measured width, using integer division: 1080 wide
     * gives 607. Before layout, measuredWidth is 0, so the result is 0x0, as it is with a null
     * container.
     */
    override fun getAdSize(): Size {
        var targetSize = Size(0, 0)
        if (container != null && container!!.context != null) {
            val width = container!!.measuredWidth
            val height = width * 9 / 16
            targetSize = Size(width, height)
        }
        return targetSize
    }

    /**
     * The cast requires the layout's context to be an Activity, whose inflater builds the buttons.
     * The row is pinned to the top-right corner with a margin of 16, holds the skip button and
     * then the time text, and is constrained by its own set applied at the end.
     */
    private fun addButtonRow(container: ConstraintLayout) {
        val buttonContainer = LinearLayout(container.context)
        buttonContainer.id = R.id.preLoadingButtonContainer
        buttonContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        buttonContainer.dividerDrawable = ContextCompat.getDrawable(container.context, R.drawable.spacer_medium)

        val activity = container.context as Activity
        var skipButton = activity.layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        skipButton.text = "跳过"
        skipButton.id = R.id.preLoadingSkip
        skipButton.setOnClickListener {
            listener.preloadingAdSkipButtonAction()
        }

        val musicButton = activity.layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        musicButton.text = "去广告"
        musicButton.id = R.id.preLoadingVip
        musicButton.setOnClickListener {
            listener.preloadingAdVipButtonAction()
        }
        musicButton.visibility = View.GONE

        var timeText = activity.layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        timeText.text = "0S"
        timeText.id = R.id.preLoadingTimeText
        // This width is in pixels and fixed, so the row's width does not follow the text as it
        // counts down.
        timeText.width = 140

        val vipLayoutParams = ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

        // The skip button gets wrap-content width and match-parent height inside the row; the time
        // text keeps default layout params.
        buttonContainer.addView(skipButton, vipLayoutParams)
        buttonContainer.addView(timeText)

        val set = ConstraintSet()
        container.addView(buttonContainer)
        buttonContainer.constraintsTopInContainer(set, 16)
        buttonContainer.constraintsRightInContainer(set, 16)
        buttonContainer.constraintsWidthWrapContent(set)
        buttonContainer.constraintsHeightWrapContent(set)
        set.applyTo(container)
    }

    /**
     * Makes the skip view visible once remainder reaches the listener's threshold; nothing here
     * hides it again. With a threshold of 5, a remainder of 4 leaves it unchanged and 5 shows it.
     */
    override fun updateProgress(currentPosition: Long, remainder: Int) {
        if (remainder >= listener.whichAdttFeedJoinAdCanSkip()) {
            findSkipView()?.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike onStart(), this overload reports the pre-roll as finished to the listener right away.
     */
    override fun onStart(plugin: ADPlugin) {
        listener.preloadingPlayFinish(this)
    }

    /**
     * For a custom plugin, completion starts a 15-second countdown and shows the row that
     * renderVideo(ADCustom, …) hid. For SnmiPlugin, the row is only made visible; other plugins
     * are ignored.
     */
    override fun onComplete(plugin: ADPlugin) {
        if (plugin is CustomNative) {
            startCountdown(15 * 1000L)
            findButtonContainer()?.visibility = View.VISIBLE
        } else if (plugin is SnmiPlugin) {
            findButtonContainer()?.visibility = View.VISIBLE
        }
    }

    /**
     * The logo is pinned to the bottom right with a bottom margin of 5, and only the caller's set
     * is updated. A String is loaded through Glide and a Bitmap is set directly; null or any other
     * type leaves the view empty.
     */
    private fun<ImageResourceType> addImageView(containerLayout: ViewGroup,res: ImageResourceType?, set: ConstraintSet): View {
        val imageView = addLogoImageView(containerLayout)
        set.apply {
            imageView.constraintsBottomInContainer(set,5)
            connect(imageView.id, ConstraintSet.RIGHT, containerLayout.id, ConstraintSet.RIGHT)
            constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
        }
        when (res) {
            is String -> Glide.with(imageView.context).load(res).into(imageView)
            is Bitmap -> imageView.setImageBitmap(res)
        }
        return imageView
    }

    /**
     * The flag text goes at the bottom right with a bottom margin of -5, and its constraints are
     * added to the caller's set. A null text leaves whatever addFlagTextView set.
     */
    private fun ConstraintLayout.addLabelView(set: ConstraintSet, text: String? = null) {
        addFlagTextView(this).apply {
            constraintsRightInContainer(set)
            constraintsBottomInContainer(set, -5)

            text?.let {
                setText(it)
            }

            constraintsHeightWrapContent(set)
        }
    }

    /**
     * text is the large image URL, imageView is the logo resource, and a non-null adContent adds a
     * description strip along the bottom on a translucent black background. Callers with no logo
     * pass the type argument Any.
     */
    private fun <ImageResourceType> ConstraintLayout.bindAdContent(
        text: String, imageView: ImageResourceType?, adContent: String?, needLabel: Boolean
    ) {
        val context = context
        val set = ConstraintSet()

        val headImageView = addLargeImageView(this).apply {
            constraintsEdgeInContainer(set)
        }

        adContent?.let { content ->
            val descriptionView = TextView(context).apply {
                id = R.id.preLoadingDescription
                this.textSize = 16f
                setBackgroundColor(Color.parseColor("#88000000"))
                setTextColor(Color.WHITE)
                this.text = content
            }
            addView(descriptionView)
            descriptionView.constraintsLeftInContainer(set)
            descriptionView.constraintsRightInContainer(set)
            descriptionView.constraintsBottomInContainer(set)
            descriptionView.constraintsHeight(set, ConstraintSet.WRAP_CONTENT)
        }

        // The large image, description, logo and label are collected in one set and applied last,
        // after addButtonRow has applied its own set.
        Glide.with(context).load(text).into(headImageView)
        addImageView(this, imageView, set)

        if (needLabel) {
            addLabelView(set)
        }

        addButtonRow(this)
        set.applyTo(this)
    }

    /**
     * A missing large image becomes an empty string, and the logo URL goes through addImageView's
     * String branch.
     */
    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        val content = addContentLayout(parent)

        val imageUrl = nativeAd.largeImageUrl()

        content.bindAdContent(imageUrl ?: "", nativeAd.baiduLogoUrl, nativeAd.desc, true)

        startCountdown(5 * 1000L)

        return RenderResultContext(content, listOf(content))
    }

    /**
     * A missing custom image URL becomes an empty string; the label is drawn and the countdown is
     * 5 seconds.
     */
    override fun renderImage(custom: ADCustom, viewGroup: ViewGroup): RenderResultContext {
        val content = addContentLayout(viewGroup)
        val imageUrl = custom.imageUrl

        content.bindAdContent<Any>(imageUrl ?: "", null, null, true)

        startCountdown(5 * 1000L)
        return RenderResultContext(content, listOf(content))
    }

    override fun renderVideo(custom: ADCustom, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        val content = addContentLayout(viewGroup)
        content.setBackgroundColor(Color.BLACK)

        mediaView.id = R.id.ad_media_view
        content.addView(mediaView)

        val set = ConstraintSet()
        mediaView.constraintsEdgeInContainer(set)

        content.addLabelView(set)

        set.applyTo(content)
        addButtonRow(content)

        // The row stays invisible until onComplete sees a CustomNative plugin, which also starts
        // the 15-second countdown.
        findButtonContainer()?.visibility = View.INVISIBLE

        return RenderResultContext(content, listOf(content))
    }

    override fun renderNative(adNativeAd: KsNativeAd, viewGroup: ViewGroup): RenderResultContext {
        val content = addContentLayout(viewGroup)

        // If there is no first image URL, nothing is bound and no button row is added, yet the
        // 5-second timer below still runs and ends with preloadingPlayFinish.
        adNativeAd.getImageList()?.firstOrNull()?.imageUrl?.let { imageUrl ->
            content.bindAdContent(imageUrl, adNativeAd.getAdSourceLogoUrl(0), adNativeAd.getAdDescription(), true)
        }

        startCountdown(5 * 1000L)
        return RenderResultContext(content, listOf(content))
    }

    /**
     * Same layout as the custom video path but without the black background; the 15-second
     * countdown starts immediately and the button row stays visible.
     */
    override fun renderVideo(adNativeAd: KsNativeAd, viewGroup: ViewGroup, mediaView: View): RenderResultContext {
        val content = addContentLayout(viewGroup)

        mediaView.id = R.id.ad_media_view
        content.addView(mediaView)

        val set = ConstraintSet()
        mediaView.constraintsEdgeInContainer(set)

        content.addLabelView(set)

        set.applyTo(content)

        addButtonRow(content)

        startCountdown(15 * 1000L)

        return RenderResultContext(content, listOf(content))
    }

    override fun wrapAdView(expressAd: TTNativeExpressAd, adView: View): View? {
        // Returns null without a container. The local container shadows the property so it can be
        // used as non-null below.
        val container = container ?: return null

        val content = addContentLayout(container)
        with(content) {
            setBackgroundColor(Color.BLACK)

            id = R.id.ad_content_layout

            val set = ConstraintSet()

            // The same centered frame as the video-feed branch of buildFeedContent, capped at the
            // shorter screen side wide and 9/16 of it high.
            val side = Math.min(getScreenHeight(container.context!!), getScreenWidth(container.context!!))
            val adLayout = FrameLayout(container.context)
            adLayout.id = R.id.ad_media_view
            adLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.addView(adLayout)
            set.centerHorizontally(adLayout.id, ConstraintSet.PARENT_ID)
            set.centerVertically(adLayout.id, ConstraintSet.PARENT_ID)
            set.constrainMaxHeight(adLayout.id, (side * 9.0/16.0).toInt())
            set.constrainMaxWidth(adLayout.id, side)

            set.applyTo(this)

            addButtonRow(this)

            if (!skipEnabled) {
                startCountdown(15 * 1000L)
            }
        }
        return content
    }
}
