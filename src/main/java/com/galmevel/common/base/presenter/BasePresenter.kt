package com.galmevel.common.base.presenter

open class BasePresenter<T : BaseContract.View>(mView: T)  : BaseContract.Presenter {

    /**
     * Nullable so detachView can clear it. After detach getView returns null, so callers must
     * check it.
     */
    // Subclasses read it as `view` or through getView(); the accessors' JVM names stay clear of getView/setView.
    @get:JvmName("viewValue") @set:JvmName("viewValue")
    protected var view: T? = mView


    /**
     * 子类用set方法设置
     */
    protected fun setView(view: T?) {
        this.view = view
    }

    /**
     * 子类用get方法获取
     */
    protected fun getView(): T? {
        return view
    }


    override fun detachView(){
        view=null
    }



    override fun start(){

    }
}
