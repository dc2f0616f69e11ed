/*
 * Builds a splash ad screen for several ad plugin renderers and runs the countdown that ends it.
 * Each render method adds a content layout, fills it with a media view or a Glide-loaded image,
 * and places a skip button and time label in the top-right corner. It then starts a five-second
 * countdown. When the countdown runs out it calls listener.onFinish, while the skip touch zone and
 * onSplashClosed call listener.onClose. onShow pauses the countdown and onDestroy resumes it from
 * remainingMillis, which each tick updates.
 */
package selnofen.adloader.ADPresenter

import android.app.Activity
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_adloader.plguin.Snmi.splash.SnmiSplashRender

import selnofen.adloader.R
import selnofen.adloader.model.ADCustom
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.splash.BaiduSPlashRender
import selnofen.adloader.plguin.Bytedance.splash.TTSPlashRender
import selnofen.adloader.plguin.GDT.splash.GDTSPlashRender
import selnofen.adloader.plguin.custom.CustomRender
import selnofen.adloader.plguin.kuaishou.splash.KuaishouSPlashRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addFlagTextView
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.utils.constraintsBottomInContainer
import selnofen.adloader.utils.constraintsEdgeInContainer
import selnofen.adloader.utils.constraintsHeightWrapContent
import selnofen.adloader.utils.constraintsRightInContainer
import selnofen.adloader.utils.constraintsTopInContainer
import selnofen.adloader.utils.constraintsWidthWrapContent

/**
 * Implements six renderer interfaces at once, so every member that more than one of them provides
 * by default has to be overridden here, with an explicit super<...> choosing which default runs.
 */
class SplashPresenter(
    override val container: ViewGroup?,
    private val listener: SplashPresenterListener
): SnmiSplashRender, BaiduSPlashRender, TTSPlashRender, GDTSPlashRender, CustomRender, KuaishouSPlashRender{

    val logTag = SplashPresenter::class.java.simpleName
    /**
     * The running timer; it is replaced on every startCountdown and cancelled by onShow and
     * onStart().
     */
    var countdownTimer: CountDownTimer? = null
    /**
     * Milliseconds left as of the last tick. It is kept after a cancel, so onDestroy can resume
     * from this value.
     */
    private var remainingMillis: Long = 0//剩余时间

    override val name: String
        get() {
            // Kotlin rejects an inherited default that is ambiguous, so the TTSPlashRender default
            // is picked by name.
            return super<TTSPlashRender>.name
        }

    override fun renderVideo(custom: ADCustom, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        return super<CustomRender>.renderVideo(custom,mediaView,viewGroup)
    }

    override fun renderAdWithMedia(upload: SnmiAdItem, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        val videoContainer = this.addContentLayout(viewGroup)
        // The opaque black literal does not fit an Int, so it is written as a Long and converted
        // with toInt.
        videoContainer.setBackgroundColor(0xFF000000.toInt())
        mediaView.id = R.id.ad_media_view
        videoContainer.addView(mediaView)
        //constraints
        val contentConstraints = ConstraintSet()
        // The media view fills the container edge to edge.
        mediaView.constraintsEdgeInContainer(contentConstraints)
        this.applyConstraints(videoContainer, contentConstraints)
        // Applied after applyConstraints has added the flag text. A ConstraintSet only reaches
        // views that are already children of the layout.
        contentConstraints.applyTo(videoContainer)

        this.addSkipView(videoContainer)
        this.startCountdown(5_000)
        return RenderResultContext(videoContainer, listOf(videoContainer))

    }

    /**
     * Adds the flag text view to the layout and records its constraints in the caller's set
     * without applying them. The caller applies the set once all views are in place.
     */
    private fun applyConstraints(layout: ConstraintLayout, constraints: ConstraintSet) {
        //文字提示
        val textView = this.addFlagTextView(layout)
        textView.constraintsRightInContainer(constraints)
        // Pinned to the bottom with an offset of -5.
        textView.constraintsBottomInContainer(constraints, -5)
        textView.constraintsHeightWrapContent(constraints)
    }

    /**
     * Looks only inside the presenter's container. If a render method drew into a view group
     * outside it, this returns null and ticks leave the label unchanged.
     */
    private fun findTimeText() = this.container?.findViewById<TextView>(R.id.splash_TimeText)

    override fun renderImage(custom: ADCustom, viewGroup: ViewGroup): RenderResultContext {
        val layout = this.addContentLayout(viewGroup)
        //图片文件
        val imgPath = custom.imageUrl
        // Constraints for the image view are collected here and applied after the image load has
        // been started.
        val contentConstraints = ConstraintSet()
        this.addLargeImageView(layout).let {
            it.constraintsEdgeInContainer(contentConstraints)
            val req = Glide.with(layout.context).load(imgPath)
            req.into(it)
        }

        contentConstraints.applyTo(layout)
        this.addSkipView(layout)
        this.startCountdown(5_000)
        return RenderResultContext(layout, listOf(layout))
    }

    override fun renderAdInView(upload: SnmiAdItem, viewGroup: ViewGroup): RenderResultContext {
        // The container is made visible before the null check, and the method returns an empty
        // result when there is no container.
        this.container?.visibility = View.VISIBLE
        // the ad is drawn into the presenter's own container, not into the given view group
        val container = this.container ?: return RenderResultContext(null, emptyList())
        val layout = this.addContentLayout(container)
        val imgPath = upload.getAdSrc()
        val contentConstraints = ConstraintSet()
        this.addLargeImageView(layout).let {
            it.constraintsEdgeInContainer(contentConstraints)
            val req = Glide.with(layout.context).load(imgPath)
            // DiskCacheStrategy.ALL keeps the downloaded image in Glide's disk cache, unlike the
            // default request in renderImage.
            req.diskCacheStrategy(DiskCacheStrategy.ALL).into(it)
        }

        contentConstraints.applyTo(layout)
        this.addSkipView(layout)
        this.startCountdown(5_000)
        return RenderResultContext(layout, listOf(layout))
    }

    /**
     * Both view setters are no-ops, because the render methods build the splash view themselves.
     */
    override fun setContentView(splashView: View) {}

    override fun attachPlugin(plugin: ADPlugin) {
        super<TTSPlashRender>.attachPlugin(plugin)
    }

    override fun setSplashView(splashView: View) {}


    override fun onSplashShown() {
        // Showing the splash reports to listener.onFinish, the same callback the countdown uses
        // when it runs out.
        listener.onFinish()
    }

    override fun onSplashClosed() {
        listener.onClose()
    }

    override fun onStart(plugin: ADPlugin) {
        super<SnmiSplashRender>.onStart(plugin)
    }

    override fun isAutoPlayMuted(): Boolean {
        return super<SnmiSplashRender>.isAutoPlayMuted()
    }

    override fun onProgress(plugin: ADPlugin, duration: Long) {
        super<SnmiSplashRender>.onProgress(plugin,duration)
    }

    override fun onComplete(plugin: ADPlugin) {
        super<SnmiSplashRender>.onComplete(plugin)
    }

    /**
     * Pauses: the timer stops but remainingMillis keeps the last tick's value.
     */
    override fun onShow() {
        Log.i(name, "pause")
        countdownTimer?.cancel()
    }

    override fun onDestroy() {
        Log.i(name, "resume")
        // Restarts with what was left, for example 2,300 ms after a pause. If no tick ever ran,
        // remainingMillis is 0, and an Android CountDownTimer with no time left calls onFinish at
        // once, which reaches listener.onFinish.
        startCountdown(remainingMillis)
    }

    override fun onStart() {
        // Stops and drops the timer without resetting remainingMillis.
        this.countdownTimer?.cancel()
        this.countdownTimer = null
    }


    private fun startCountdown(duration: Long) {
        Log.i(name, "startCountdown")
        // Ticks once a second. The platform timer calls onTick right after start, so the label is
        // filled at once.
        this.countdownTimer = object : CountDownTimer(duration, 1_000) {
            override fun onFinish() {
                Log.v(name, "前贴片倒计时结束")
                listener.onFinish()
            }

            override fun onTick(millsUntilFinished: Long) {
                // Integer division rounds down, and the +1 shows the second in progress: 4,998 ms
                // left gives 4, shown as "5S", and 999 ms gives "1S".
                val sec = millsUntilFinished / 1_000
                findTimeText()?.text = "${sec + 1}S"
                remainingMillis = millsUntilFinished
            }
        }.also {
            // Set before start, so a pause with no tick yet still resumes from the full duration.
            remainingMillis = duration
            it.start()
        }
    }

    /**
     * Builds a horizontal row containing the skip area and the time label, with the spacer
     * drawable between them, and adds it to the top-right of the layout.
     */
    private fun addSkipView(layout: ConstraintLayout) {
        val skipViewGroup = LinearLayout(layout.context)
        skipViewGroup.id = R.id.splash_SkipViewGroup
        skipViewGroup.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val divider = ContextCompat.getDrawable(layout.context, R.drawable.spacer_medium)
        skipViewGroup.dividerDrawable = divider
        // The inflater comes from the Activity, so the layout's context must be an Activity or
        // this cast throws.
        val activity = layout.context as Activity
        val skipLayout = ConstraintLayout(layout.context)
        skipLayout.id = R.id.splash_SkipButton
        val skipButton = activity.layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        skipButton.text = "跳过"
        skipButton.id = R.id.splash_SkipButton
        skipLayout.addView(skipButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // An invisible view laid over the skip text as the clickable area.
        val onTouchZone = View(layout.context)
        onTouchZone.id = R.id.preLoadingSkipButton
        onTouchZone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onClose()
            }
        })
        skipLayout.addView(onTouchZone)
        val preLoadingSkipButtonConstraints = ConstraintSet()
        // The touch zone covers 30% of the skip layout's width and 40% of its height, centred in
        // both directions.
        preLoadingSkipButtonConstraints.constrainPercentWidth(onTouchZone.id, 0.3f)
        preLoadingSkipButtonConstraints.constrainPercentHeight(onTouchZone.id, 0.4f)
        preLoadingSkipButtonConstraints.centerHorizontally(onTouchZone.id, ConstraintSet.PARENT_ID)
        preLoadingSkipButtonConstraints.centerVertically(onTouchZone.id, ConstraintSet.PARENT_ID)

        preLoadingSkipButtonConstraints.applyTo(skipLayout)
        val timeTextView = activity.layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        timeTextView.text = "0S"
        timeTextView.id = R.id.splash_TimeText
        // TextView.setWidth takes pixels, so the label is 140 px wide whatever the screen density.
        timeTextView.width = 140
        skipViewGroup.addView(skipLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        skipViewGroup.addView(timeTextView)
        val preLoadingSkipViewConstraints = ConstraintSet()
        // The row is added before its constraints are applied to the layout, because applyTo only
        // reaches existing children.
        layout.addView(skipViewGroup)

        // Inset 16 from the top and right edges.
        skipViewGroup.constraintsTopInContainer(preLoadingSkipViewConstraints, 16)
        skipViewGroup.constraintsRightInContainer(preLoadingSkipViewConstraints, 16)
        skipViewGroup.constraintsWidthWrapContent(preLoadingSkipViewConstraints)
        skipViewGroup.constraintsHeightWrapContent(preLoadingSkipViewConstraints)
        preLoadingSkipViewConstraints.applyTo(layout)

    }

}
