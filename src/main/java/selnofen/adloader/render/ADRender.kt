/*
 * Defines the contract an ad renderer follows: the container it draws into, lifecycle hooks with
 * empty defaults, and a display name. Extension helpers build an ad layout inside a parent by
 * finding a view with a known id or else creating it, so repeated calls reuse views instead of
 * stacking duplicates. dpToPx converts density-independent sizes to pixels.
 */
package selnofen.adloader.render

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import selnofen.adloader.R
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.utils.removeFromParent

/**
 * renderContainer falls back to container, and name defaults to the simple class name plus
 * "--ADLoader", so a class MyRender gets MyRender--ADLoader.
 */
interface ADRender {
    /**
     * 当前ADRender添加到的容器
     */
    val container: ViewGroup?

    val renderContainer: ViewGroup?
        get() = container

    /**
     * 当ADRender添加到ADPlugin时触发这个方法
     */
    fun attachPlugin(plugin: ADPlugin) {}

    /**
     * 触发到onStart生命周期触发这个方法
     */
    fun onStart(){}

    /**
     * 广告展示
     */
    fun onShow() {}

    /**
     * 触发到onDestroy生命周期触发这个方法
     */
    fun onDestroy() {}

    /**
     * Render的名字
     */
    val name:String
        get() = this.javaClass.simpleName + "--ADLoader"
}

fun ADRender.removeAllChildForRenderContainer() {
    container?.let {
        // iterate backwards so removing a child does not shift the remaining indices
        for (i in it.childCount - 1 downTo 0) {
            it.getChildAt(i).removeFromParent()
        }
    }
}

/**
 * When id is given and findViewById finds a match anywhere under viewGroup, that view is moved to
 * be a direct child if needed and returned without calling createFunction. Otherwise a new view is
 * created with viewGroup's context, given the id and added with match-parent params. The cast to
 * ViewType is unchecked, so an id bound to another view type fails only where the result is used.
 */
fun <ViewType : View> ADRender.addComponentView(id: Int?, viewGroup: ViewGroup, createFunction: (Context) -> ViewType): ViewType {
    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    id?.let {
        viewGroup.findViewById<View>(it)?.let { view ->
            if (view.parent != viewGroup) {
                (view.parent as? ViewGroup)?.removeView(view)
                (viewGroup).addView(view, params)
            }
            return view as ViewType
        }
    }
    return createFunction(viewGroup.context).apply {
        id?.let {
            this.id = it
        }
        viewGroup.addView(this, params)
    }
}

/**
 * A null id skips the lookup, so every call adds another transparent ConstraintLayout.
 */
fun ADRender.addContentLayout(parent: ViewGroup) = addComponentView<ConstraintLayout>(null, parent) { ConstraintLayout(it) }.apply {
    setBackgroundColor(Color.TRANSPARENT)
}

fun ADRender.addFlagTextView(parent: ViewGroup) = addComponentView<TextView>(R.id.ad_flag_view, parent) { TextView(it) }.apply {
    text = "广告"
    setBackgroundResource(R.color.preloading_button_background)
    setTextColor(Color.WHITE)
    textSize = 10f
    includeFontPadding = false
}

fun ADRender.addLogoImageView(parent: ViewGroup) = addComponentView<ImageView>(R.id.ad_icon_view, parent) { ImageView(it) }.apply {
    scaleType = ImageView.ScaleType.FIT_END
    setBackgroundResource(R.color.minor_content_background)
}

fun ADRender.addLargeImageView(parent: ViewGroup) = addComponentView<ImageView>(R.id.ad_image_view, parent) { ImageView(it) }.apply {
    scaleType = ImageView.ScaleType.CENTER_CROP
}

/**
 * Scales dp by display density and truncates: 16 dp at density 2.0 gives 32 px, and 5 dp at 1.5
 * gives 7.
 */
fun dpToPx(context: Context, dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.applicationContext.resources.displayMetrics).toInt()
}
