/*
 * Binds a presenter to this activity's lifecycle: onCreate builds it with createPresenter and
 * attaches this activity with the saved state. Each later callback first calls the framework
 * method, then the matching presenter method, and on destroy the presenter is detached before it
 * is destroyed.
 */
package com.evralix.livetv.ui.activity

import android.os.Bundle
import com.evralix.livetv.base.BaseActivity
import com.evralix.livetv.net.IMvpPresenter
import com.evralix.livetv.presenter.constraint.IMvpView

/**
 * MVP基类
 */

abstract class BaseMVPActivity<P : IMvpPresenter<*>> : BaseActivity(), IMvpView {

    /**
     * Set only in onCreate, so the null-safe calls in the other callbacks do nothing if it was
     * never assigned.
     */
    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        if (mPresenter == null)
            // A null presenter stops here at once, rather than the later callbacks being skipped
            // without notice.
            throw NullPointerException("Presenter is null! Do you return null in createPresenter()?")
        mPresenter!!.onMvpAttachView(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onMvpStart()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onMvpResume()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onMvpPause()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onMvpStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mPresenter?.onMvpSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter!!.onMvpDetachView(false)
            mPresenter?.onMvpDestroy()
        }
    }

}
