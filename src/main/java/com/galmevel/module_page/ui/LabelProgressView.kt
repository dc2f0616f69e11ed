/*
 * A LinearLayout that inflates a label image and a text field and shows progress as a whole-number
 * percentage of a maximum set beforehand.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galmevel.module_page.R

class LabelProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var maxSize: Int = 0
    private var label: ImageView? = null
    init {
        iniView(context)
    }

    private fun iniView(context: Context) {
        // The view is inflated without a parent and then added, so the root's layout_ attributes
        // are not applied.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_label_progressbar, null, false)
        label = inflate.findViewById(R.id.iv_label)
        addView(inflate)
    }

    fun setLabel(resId:Int){
        label?.setBackgroundResource(resId)
    }

    fun setMax(maxSize:Int){
        this.maxSize = maxSize
    }

    fun setText(text:String){
        findViewById<TextView>(R.id.tvProgress).text = text
    }

    fun setProgress(p:Float){
        // Call setMax first; e.g. p=45 and max=60 give 75. With max 0 the float division yields
        // Infinity or NaN, which toInt turns into an extreme value or 0.
        val percentge = (p / maxSize*100).toInt()
        val tvProgress = findViewById<TextView>(R.id.tvProgress)
        tvProgress.text = percentge.toString()+"%"
    }
}
