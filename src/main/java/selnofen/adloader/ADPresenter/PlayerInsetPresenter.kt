/*
 * Shows an inset ad from several ad SDKs by drawing it into a content layout with a close button,
 * then starting a 30-second CountDownTimer. The listener's insetPlayFinish is called either when
 * that timer finishes or when the close button is clicked. onStart() cancels the timer, and the
 * click handler calls onStart() before notifying. Kotlin needs an explicit choice when several
 * implemented render interfaces supply the same default member, so those members are routed to one
 * interface with super<...>.
 */
package selnofen.adloader.ADPresenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mobads.sdk.api.NativeResponse
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import selnofen.adloader.R
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Baidu.BaiduNative.BaiduNativeRender
import selnofen.adloader.plguin.Baidu.BaiduNative.largeImageUrl
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitialParams
import selnofen.adloader.plguin.Baidu.Interstitial.BaiduInterstitialRender
import selnofen.adloader.plguin.Bytedance.Native.TTFeedRender
import selnofen.adloader.plguin.Bytedance.Native.isImageAd
import selnofen.adloader.plguin.GDT.NativeExpress.GDTNativeExpressRender
import selnofen.adloader.plguin.GDT.NativeV2.GDTNativeV2Render
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.addContentLayout
import selnofen.adloader.render.addFlagTextView
import selnofen.adloader.render.addLargeImageView
import selnofen.adloader.render.addLogoImageView
import selnofen.adloader.utils.constraintsBottomInContainer
import selnofen.adloader.utils.constraintsEdgeInContainer
import selnofen.adloader.utils.constraintsHeightWrapContent
import selnofen.adloader.utils.constraintsRightInContainer
import selnofen.adloader.utils.constraintsTopInContainer
import selnofen.adloader.utils.constraintsWidthWrapContent

class PlayerInsetPresenter(private val listener:InsetPresenterListener, override val container:ViewGroup?):
        TTFeedRender, GDTNativeExpressRender,BaiduNativeRender, BaiduInterstitialRender,GDTNativeV2Render{

    /**
     * The name, and the lifecycle calls below, use the GDTNativeV2Render defaults.
     */
    override val name: String
        get() = super<GDTNativeV2Render>.name

    /**
     * Interstitial parameters come from the Baidu interstitial default.
     */
    override fun getParams(): BaiduInterstitialParams {
        return super<BaiduInterstitialRender>.getParams()
    }

    override fun attachPlugin(plugin: ADPlugin) {
        super<GDTNativeV2Render>.attachPlugin(plugin)
    }

    override fun onProgress(plugin: ADPlugin, msec: Long) {
        super<GDTNativeV2Render>.onProgress(plugin,msec)
    }

    override fun onComplete(plugin: ADPlugin) {
        super<GDTNativeV2Render>.onComplete(plugin)
    }

    override fun onDestroy() {
        super<GDTNativeV2Render>.onDestroy()
    }

    override fun onShow() {
        super<GDTNativeV2Render>.onShow()
    }

    /**
     * The autoplay variant keeps the TTFeedRender default rather than the image-only renderAd
     * below.
     */
    override fun renderAd(mContext: TTFeedAd, parent: ViewGroup, autoplayView: View, autoplayFinishTime: Double?): RenderResultContext? {
        return super<TTFeedRender>.renderAd(mContext,parent,autoplayView,autoplayFinishTime)
    }

    override fun onStart(plugin: ADPlugin) {

    }

    /**
     * Cancels and drops the timer so no later finish is reported; the close button's click handler
     * also relies on this.
     */
    override fun onStart() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Autoplaying video in this inset always starts muted.
     */
    override fun isAutoPlayMuted(): Boolean {
        return true
    }

    /**
     * Only non-video image ads get the image, overlay and timer. For any other feed ad, the empty
     * content layout is returned and no timer starts on this path.
     */
    override fun renderAd(mContext: TTFeedAd, parent: ViewGroup): RenderResultContext {
        val mLayout = addContentLayout(parent)
        // image mode 5 is the video mode
        if(mContext.imageMode!=5&&mContext.isImageAd()){
            // Only the first image in the list is shown.
            val url = (mContext.imageList[0] as TTImage).imageUrl
            showImageAd(mLayout,url,mContext.adLogo,false)
            startTimer()
        }

        return RenderResultContext(mLayout, listOf(mLayout))
    }

    override fun renderAd(mGDTUnified: NativeUnifiedADData, parent: NativeAdContainer): RenderResultContext {
        val mLayout = addContentLayout(parent)
        // GDT unified ads pass no logo, so the logo view stays empty, and isDeal false blanks the
        // flag text.
        showImageAd(mLayout,mGDTUnified.imgUrl,null,false)
        startTimer()
        return RenderResultContext(mLayout, listOf(mLayout))
    }


    override fun renderAdWithView(mGDTUnified: NativeUnifiedADData, parent: NativeAdContainer, mediaView: View): RenderResultContext {
        // With a media view supplied, only a black backdrop and the close button are added. The
        // returned context has no view and an empty list, unlike the other paths, which pass
        // mLayout in both places.
        parent.setBackgroundColor(Color.parseColor("#000000"))
        val mLayout = addContentLayout(parent)
        val set = ConstraintSet()
        addCloseButton(mLayout,set)
        set.applyTo(mLayout)
        startTimer()
        return RenderResultContext(null, emptyList())
    }

    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        val mLayout = addContentLayout(parent)
        // Baidu native is the only path that passes isDeal true, so its flag text is kept. If
        // largeImageUrl() returns null, nothing is drawn, but the timer still starts.
        nativeAd.largeImageUrl()?.let {
            showImageAd(mLayout,it,nativeAd.baiduLogoUrl,true)
        }
        startTimer()
        return RenderResultContext(mLayout, listOf(mLayout))
    }

    override fun renderGdtExpress(parent: ViewGroup, expressADView: NativeExpressADView): ViewGroup {
        val mLayout = addContentLayout(parent)
        // Semi-transparent black (alpha 0x88) sits behind the express view, which fills the whole
        // layout.
        mLayout.setBackgroundColor(Color.parseColor("#88000000"))
        mLayout.addView(expressADView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val set = ConstraintSet()
        addCloseButton(mLayout,set)
        set.applyTo(mLayout)
        startTimer()
        return mLayout
    }

    /**
     * The Baidu interstitial default sets up the layout, and the timer starts afterwards.
     */
    override fun setContainerLayout(mLayout: RelativeLayout) {
        super<BaiduInterstitialRender>.setContainerLayout(mLayout)
        startTimer()
    }

    /**
     * Holds the running timer so onStart() can cancel it; it is null before the first start and
     * after onStart().
     */
    private var countDownTimer:CountDownTimer?=null

    /**
     * All constraints go into one ConstraintSet that is applied once at the end, so every view
     * must already be added to mLayout by then. The picture fills the layout and is loaded by
     * Glide, the logo and flag views sit at the bottom right, and the close button sits at the top
     * right.
     */
    private fun showImageAd(mLayout:ConstraintLayout,url:String,logoUrl:Any?,isDeal:Boolean){
        mLayout.setBackgroundColor(Color.parseColor(("#88000000")))
        val mContext = mLayout.context
        val set = ConstraintSet()
        val imageView = addLargeImageView(mLayout)
        imageView.constraintsEdgeInContainer(set)
        Glide.with(mContext).load(url).into(imageView)
        addImageOverlay(mLayout,logoUrl,set)
        addPlaceholderView(mLayout,set)
        // A false isDeal blanks the text of the flag view.
        if(!isDeal){
            mLayout.findViewById<TextView>(R.id.ad_flag_view)?.text = ""
        }
        addCloseButton(mLayout,set)
        set.applyTo(mLayout)
    }

    private fun addCloseButton(mLayout: ConstraintLayout,set:ConstraintSet){
        val mContext = mLayout.context
        // Casts the layout's context to Activity, so a layout created from a non-Activity context
        // throws ClassCastException here.
        val mPlaneImage = (mContext as Activity).layoutInflater.inflate(R.layout.preloadingbutton, null) as TextView
        mPlaneImage.text = "关闭"
        // The fixed id lets the ConstraintSet pin this view to the top right with a margin of 5.
        mPlaneImage.id = R.id.preLoadingSkip
        mPlaneImage.textSize = 10f
        mPlaneImage.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancels the timer, so it does not report the finish again.
                onStart()
                listener.insetPlayFinish(this@PlayerInsetPresenter)
            }
        })
        mLayout.addView(mPlaneImage)
        mPlaneImage.constraintsTopInContainer(set,5)
        mPlaneImage.constraintsRightInContainer(set,5)
        mPlaneImage.constraintsHeightWrapContent(set)
        mPlaneImage.constraintsWidthWrapContent(set)
    }

    /**
     * The logo is placed at the bottom right, with its right edge tied to the flag view's left and
     * its top aligned to the flag view's top. The flag view is added later, before the set is
     * applied. A Bitmap logo is set directly, a String is loaded by Glide, and null or any other
     * type leaves the view empty.
     */
    private fun<T> addImageOverlay(mLayout:ConstraintLayout, logo:T?, set:ConstraintSet){
        val logoView = addLogoImageView(mLayout)
        logoView.constraintsRightInContainer(set)
        logoView.constraintsBottomInContainer(set)
        set.connect(logoView.id, ConstraintSet.RIGHT,R.id.ad_flag_view, ConstraintSet.LEFT)
        set.connect(logoView.id, ConstraintSet.TOP,R.id.ad_flag_view, ConstraintSet.TOP)
        set.constrainWidth(logoView.id, ConstraintSet.WRAP_CONTENT)
        if(null != logo){
            when(logo){
                is Bitmap->logoView.setImageBitmap(logo)
                is String->{
                    Glide.with(logoView.context).load(logo).into(logoView)
                }
            }
        }
    }

    private fun addPlaceholderView(mLayout: ConstraintLayout,set:ConstraintSet){
        val logoView = addFlagTextView(mLayout)
        logoView.constraintsRightInContainer(set)
        // Pinned to the bottom right with a bottom margin of -5.
        logoView.constraintsBottomInContainer(set,-5)
        logoView.constraintsHeightWrapContent(set)
    }

    /**
     * Counts 30 * 1000 = 30000 ms in 1000 ms ticks. Ticks do nothing, and only onFinish notifies
     * the listener. Each call assigns a new timer to countDownTimer.
     */
    private fun startTimer(){
        countDownTimer = object:CountDownTimer(30*1000,1000){
            override fun onFinish() {
                Log.v(name,"countDownFinish")
                listener.insetPlayFinish(this@PlayerInsetPresenter)
            }
            override fun onTick(millisUntilFinished: Long) {
            }
        }
        countDownTimer?.start()
    }
}
