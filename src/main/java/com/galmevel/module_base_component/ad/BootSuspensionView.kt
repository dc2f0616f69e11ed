/*
 * Shows a full-screen popup holding a clickable coin image and a close button, centred over the
 * given root view. The init block does most of the work. It inflates the layout, sizes the image,
 * shows an inner PopupWindow and wires both views to onClick, so the popup appears as soon as the
 * object is built. After that, callers load the image, toggle the close button or dismiss the
 * popup. Every click dismisses the popup first and then reports the clicked view to the listener.
 */
package com.galmevel.module_base_component.ad

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.galmevel.common.util.AppUtils
import com.galmevel.module_base_component.R
import com.facebook.drawee.view.SimpleDraweeView

class BootSuspensionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0, root: View,
                                                   private val listener: OnPopWindowClickListener) :
    PopupWindow(context, attrs, defStyleAttr), View.OnClickListener {

    private var coinImage: SimpleDraweeView? = null

    private var contentView: View? = null

    /**
     * This is the window actually shown, so show, dismiss and the showing check all go through it
     * rather than through the PopupWindow this class extends.
     */
    private var popupWindow: PopupWindow? = null
    private var dismissView: ImageView? = null


    /**
     * @return the shown state
     */
    var isPopupActive = false
        private set

    /**
     * 关闭遮罩弹窗
     */
    fun dismissPopup() {
        // The flag tracks only this class's own show and dismiss calls, while isPopupShowing asks
        // the window itself.
        if (null != popupWindow) {
            popupWindow!!.dismiss()
            isPopupActive = false
        }
    }

    fun getPopupContentView(): View? {
        return contentView
    }

    /**
     * Only the stored reference changes; the inner window keeps the view it was given in init.
     */
    fun setPopupContentView(contentView: View?) {
        this.contentView = contentView
    }

    /**
     * onPopupClick receives either the coin image or the close button, so the view id tells which
     * one was tapped.
     */
    interface OnPopWindowClickListener {
        fun onPopupClick(view: View)
        fun onPopupDismissed()
        fun onImageLoaded()
    }

    init {
        popupWindow = PopupWindow(context)
        popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Outside touches do not close the popup, and it does not take key focus.
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.isFocusable = false

        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#88000001")))
        contentView = LayoutInflater.from(context).inflate(R.layout.getcoin_popup, null)
        coinImage = contentView?.findViewById<View>(R.id.image_get_coin) as SimpleDraweeView?
        if (null != coinImage) {

            coinImage!!.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val imageParams = coinImage!!.layoutParams
        // The image is sized to half the window height and 70% of its width, truncated by toInt; a
        // 1080 by 1920 window gives 756 by 960.
        val imageHeight = AppUtils.getWinHeight(context) * 0.5
        val imageWidth = AppUtils.getWinWidth(context) * 0.7
        imageParams.height = imageHeight.toInt()
        imageParams.width = imageWidth.toInt()
        coinImage!!.layoutParams = imageParams
        dismissView = contentView?.findViewById<View>(R.id.iv_dismiss_popup) as ImageView?
        popupWindow!!.contentView = contentView
        // The popup is shown during construction, centred with no offset, so root must already be
        // attached to a window.
        popupWindow!!.showAtLocation(root, Gravity.CENTER, 0, 0)
        isPopupActive = true

        coinImage!!.setOnClickListener(this)
        dismissView!!.setOnClickListener(this)
    }

    fun loadImage(imageUrl: String) {
        if (null != coinImage) {
            // Glide loads asynchronously, so onImageLoaded runs once the request starts, and also
            // when coinImage is null, not when the image arrives.
            Glide.with(coinImage!!.context).load(imageUrl).into(coinImage!!)

        }
        listener.onImageLoaded()
    }

    val isPopupShowing: Boolean
        get() = if (null != popupWindow) {
            popupWindow!!.isShowing
        } else false

    fun hideDismissButton() {
        if (null != dismissView) {
            dismissView!!.visibility = View.GONE
        }
    }

    fun showDismissButton() {
        if (null != dismissView) {
            dismissView!!.visibility = View.VISIBLE
        }
    }

    /**
     * The coin image and the close button both land here.
     */
    override fun onClick(v: View) {
        dismissPopup()
        listener.onPopupClick(v)
    }
}
