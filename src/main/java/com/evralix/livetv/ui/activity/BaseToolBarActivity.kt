/*
 * Toolbar base class: a subclass assigns mTbBaseTitle and then calls initToolBar, which makes it
 * the support action bar. It hides the default title, shows the up arrow and sends navigation
 * clicks to onBackPressed.
 */
package com.evralix.livetv.ui.activity

import android.support.v7.widget.Toolbar
import android.view.View
import com.evralix.livetv.R
import com.evralix.livetv.utils.StatusBarUtils

/**
 * ToolBar基类
 */

abstract class BaseToolBarActivity : BaseActivity() {

    var mTbBaseTitle: Toolbar? = null

    /**
     * mTbBaseTitle must be set before this call; if it is null, the styling and listener calls
     * below are skipped.
     */
    protected fun initToolBar() {
        StatusBarUtils.setRootViewFitsSystemWindows(this, true)
        this.setSupportActionBar(mTbBaseTitle)
        val actionBar = this.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        mTbBaseTitle?.setTitleTextAppearance(this, R.style.ToolBar_Title)
        mTbBaseTitle?.setSubtitleTextAppearance(this, R.style.Toolbar_SubTitle)
        mTbBaseTitle?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

    }

    override fun setTitle(title: CharSequence) {
        // The title goes to the toolbar instead of the activity's default handling; if no toolbar
        // is set, it is dropped.
        mTbBaseTitle?.title = title
    }

    protected fun setSubTitle(subTitle: CharSequence?) {
        mTbBaseTitle?.subtitle = subTitle
    }
}
