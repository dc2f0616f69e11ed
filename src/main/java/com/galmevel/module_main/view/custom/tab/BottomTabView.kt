/*
 * Shows one bottom tab as an image above a label, filled from a BottomTabBean. The URL of the
 * unselected image picks the normal or the larger layout. Selection is handled in setSelected: it
 * swaps the image, text color and tint, and a repeat selection calls refresh with the tab's index
 * instead.
 */
package com.galmevel.module_main.view.custom.tab

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.module_main.R

import org.jetbrains.anko.textColorResource

class BottomTabView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0,
                                              var index: Int,
                                              var refresh: (Int) -> Unit) : FrameLayout(context, attrs, defStyleAttr) {

    private var tabImage: ImageView? = null
    private var tabText: TextView? = null
    private var tabBean: BottomTabBean? = null

    init {
        clipChildren = false
    }

    fun setBottomTabBean(bottomTabBean: BottomTabBean) {
        this.tabBean = bottomTabBean
        // Any unselected URL that contains "_2" anywhere gets the larger layout and its own view
        // ids.
        if (bottomTabBean.tabUnSelectUrl.contains(BIGGER_SUFFIX)) { //set a bigger tab view
            LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_bigger, this)
            tabImage = findViewById(R.id.img_tab_bigger)
            tabText = findViewById(R.id.tv_tab_bigger)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_bottom_tab, this)
            tabImage = findViewById(R.id.tabImage)
            tabText = findViewById(R.id.tabText)
        }
        // Every tab starts with its unselected look; BottomNavigationView then selects one.
        bindTab(tabBean)
    }

    private fun bindTab(bean: BottomTabBean?) {
        bean?.let {
            tabText?.text = it.tabName
            tabText?.textColorResource = it.unselectedTextColor
            Glide.with(context)
                .load(it.tabUnSelectUrl).placeholder(it.iconRes).error(it.iconRes).into(tabImage!!)
        }
    }

    override fun setSelected(selected: Boolean) {
        // Selecting or deselecting before setBottomTabBean throws, because the state colors and
        // URLs come from the bean.
        val bean = tabBean ?: throw NullPointerException("You must invoke BottomTabView#setBottomTabBean() set a NotNull object")
        // isSelected still holds the old state here, because super.setSelected runs last. A repeat
        // true calls refresh(index), and a repeat false does nothing.
        if (selected == isSelected) {
            if (selected) {
                refresh(index)
            }
            return
        }
        if (selected) {
            tabText?.textColorResource = bean.selectedTextColor
            Glide.with(context).load(bean.tabSelectUrl).placeholder(bean.iconRes).error(bean.iconRes).into(tabImage!!)
            // The accent tint and text color set next replace selectedTextColor, so a selected tab
            // shows the accent color.
            tabImage?.setColorFilter(ContextCompat.getColor(context, R.color.colorAccentCIBN))
            tabText?.setTextColor(ContextCompat.getColor(context, R.color.colorAccentCIBN))

        } else {
            tabText?.textColorResource = bean.unselectedTextColor
            Glide.with(context).load(bean.tabUnSelectUrl).placeholder(bean.iconRes).error(bean.iconRes).into(tabImage!!)
            // A transparent filter removes the accent tint from the unselected image.
            tabImage?.setColorFilter(Color.TRANSPARENT)
        }
        super.setSelected(selected)
    }

    companion object {
        /**
         * Matched by contains, not endsWith, against tabUnSelectUrl.
         */
        const val BIGGER_SUFFIX = "_2"
        const val SHORT_VIDEO_NAME = "短视频"
    }
}
