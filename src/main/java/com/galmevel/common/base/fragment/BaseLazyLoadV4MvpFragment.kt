/*
 * Lazy-loading fragment that owns an MVP presenter. createPresenter supplies it in onAttach,
 * subclasses reach it through presenter or getPresenter, and onDestroy detaches the presenter's
 * view and drops it. Toast requests from the presenter go straight to ToastUtil. A dataLoaded flag
 * is kept for subclasses to set and check.
 */
package com.galmevel.common.base.fragment

import android.content.Context
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.ToastUtil

/**
 * 支持MVP模式的懒加载Fragment
 */
abstract class BaseLazyLoadV4MvpFragment<T : BaseContract.Presenter> : BaseLazyloadV4Fragment(), BaseContract.View {

    // Subclasses read it as `presenter` or through getPresenter(); the accessors' JVM names stay clear of them.
    @get:JvmName("presenterValue") @set:JvmName("presenterValue")
    protected var presenter: T? = null


    /**
     * 子类调用getPresenter来获取presenter
     */
    protected fun getPresenter(): T? {
        return presenter
    }


    protected fun setPresenter(presenter: T?) {
        this.presenter = presenter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs on every attach, so a fragment attached again gets a fresh presenter from
        // createPresenter; the result may be null.
        presenter = createPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach first so the presenter stops holding this view; after this, presenter reads null
        // until the next onAttach.
        presenter?.detachView()
        presenter=null
    }

    protected abstract fun createPresenter(): T?


    override fun showToast(strId: Int) {
        ToastUtil.shortToast(strId)
    }


    override fun showToast(msg: String) {
        ToastUtil.shortToast(msg)
    }

    /**
     * Starts false and changes only through setDataLoaded; neither onDestroy nor view destruction
     * resets it.
     */
    private var dataLoaded=false



    fun setDataLoaded(dataLoaded: Boolean){
        this.dataLoaded=dataLoaded;
    }


    fun isDataLoaded():Boolean{
        return dataLoaded;
    }


}
