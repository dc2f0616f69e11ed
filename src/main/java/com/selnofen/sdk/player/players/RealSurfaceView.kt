/*
 * Provides an RMHDPlayer surface that also implements IRenderView, so RealPlayer can treat the
 * engine and its render target as one object. Size and aspect requests go into a MeasureHelper,
 * and each change calls requestLayout so that onMeasure takes its final dimensions from the
 * helper. Rotation and render callbacks are accepted but do nothing.
 */
package com.selnofen.sdk.player.players

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.real.rmhd.RMHDPlayer
import com.selnofen.sdk.player.IRenderView
import com.selnofen.sdk.player.MeasureHelper

class RealSurfaceView : RMHDPlayer, IRenderView {
    private var mMeasureHelper: MeasureHelper? = null

    /**
     * Both constructors call initView, so the plain super.onMeasure branch only applies before
     * initView has run.
     */
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs){
        initView(context)
    }

    constructor(context: Context?): super(context) {
        initView(context)
    }

    private fun initView(context: Context?){

        mMeasureHelper = MeasureHelper(this)

    }

    /**
     * The helper works out the size from the parent's specs together with the stored video size
     * and aspect ratio, replacing the superclass's default measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mMeasureHelper != null) {
            mMeasureHelper?.doMeasure(widthMeasureSpec, heightMeasureSpec)
        var w = mMeasureHelper?.getMeasuredWidth()!!
        super.setMeasuredDimension(w, mMeasureHelper?.getMeasuredHeight()!!)
    }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setAspectRatio(aspectRatio: Int) {
        mMeasureHelper?.setAspectRatio(aspectRatio)
        requestLayout()
    }

    override fun getView(): View {

        return this!!
    }

    override fun shouldWaitForResize(): Boolean {
        return true
    }

    override fun setVideoSampleAspectRatio(videoSarNum: Int, videoSarDen: Int) {
        // This call is ignored unless both parts of the sample ratio are positive.
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasureHelper?.setVideoSampleAspectRatio( videoSarNum, videoSarDen)
            requestLayout()
        }
    }

    /**
     * Non-positive sizes are ignored. Besides updating the helper, this fixes the surface buffer
     * to the video's pixel size, for example 1280x720 whatever the view's size on screen.
     */
    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper?.setVideoSize(videoWidth, videoHeight)
            holder.setFixedSize(videoWidth, videoHeight)
            requestLayout()
        }
    }

    override fun setVideoRotation(degree: Int) {
        // not support

    }

    override fun addRenderCallback(callback: IRenderView.IRenderCallback) {
    }

    override fun removeRenderCallback(callback: IRenderView.IRenderCallback) {
    }
}
