/*
 * Maps four named state transitions onto one abstract changeState call, each passing at most one
 * true flag; subclasses decide what each combination shows.
 */
package com.galmevel.common.base.activity

import com.galmevel.common.base.presenter.BaseContract

abstract class BaseAppCompatStateActivity<T : BaseContract.Presenter> : BaseAppCompatActivity<T>() {
    abstract fun changeState(isBack: Boolean = false, contentState: Boolean = false, isClearHistory: Boolean = false)

    protected fun onBack() = changeState(true,false,false)

    protected fun onClearHistory() = changeState(false,false,true)

    protected fun showContentState() = changeState(false,true,false)

    protected fun showNormalState() = changeState(false,false,false)
}
