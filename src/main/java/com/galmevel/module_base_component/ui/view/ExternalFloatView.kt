/*
 * Inflates an edge-floating view offering a jump to an external app, shown only if
 * ExternalAppRoutManager reports a route ready when the view is built. When shown, tapping the
 * description row calls launchApp, the name label takes the manager's appName, and a callback
 * registered with the manager hides the view. That callback is unregistered on detach.
 */
package com.galmevel.module_base_component.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.util.ExternalAppRoutManager

class ExternalFloatView : EdgeFloatFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)


    /**
     * Held in one field so the same lambda instance reaches both addCallback and removeCallback.
     */
    private val externalBackCallback: () -> Unit = {
        visibility = View.GONE
    }
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_external_float_view, this, true)
        if(ExternalAppRoutManager.isRouteReady()){
            findViewById<LinearLayout>(R.id.external_des_ly).setOnClickListener {

                ExternalAppRoutManager.launchApp(context)
            }
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.appName).text = ExternalAppRoutManager.appName
            ExternalAppRoutManager.addCallback(externalBackCallback)
        } else {
            visibility  = View.GONE
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ExternalAppRoutManager.removeCallback(externalBackCallback)
    }

}
