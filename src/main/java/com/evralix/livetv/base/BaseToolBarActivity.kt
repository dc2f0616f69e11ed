/*
 * Sets up a toolbar as the support action bar, with styled titles and back navigation;
 * mTbBaseTitle must be assigned before initToolBar runs.
 */
package com.evralix.livetv.base

import android.support.v7.widget.Toolbar
import com.evralix.livetv.R
import com.evralix.livetv.utils.StatusBarUtils

abstract class BaseToolBarActivity : BaseActivity() {
    @JvmField
    var mTbBaseTitle: Toolbar? = null

    protected fun initToolBar() {
        StatusBarUtils.setRootViewFitsSystemWindows(this, true)
        setSupportActionBar(mTbBaseTitle)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        mTbBaseTitle?.setTitleTextAppearance(this, R.style.ToolBar_Title)
        mTbBaseTitle?.setSubtitleTextAppearance(this, R.style.Toolbar_SubTitle)
        mTbBaseTitle?.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Skips the activity title and writes straight to the toolbar, so nothing happens while
     * mTbBaseTitle is null.
     */
    override fun setTitle(text: CharSequence) {
        mTbBaseTitle?.title = text
    }

    protected fun setSubTitle(text: CharSequence?) {
        mTbBaseTitle?.subtitle = text
    }
}
