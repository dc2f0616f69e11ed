/*
 * Abstract lazy-loading MVP fragment base that keeps an optional pages configuration given at
 * construction; prepareApp returns it, or null when none was passed.
 */
package com.galmevel.module_base_component.base.view

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

abstract class HomeBaseFragment<T : BaseContract.Presenter>(private val pages: RspConfig.DataBean.PagesBean? = null) : BaseLazyLoadV4MvpFragment<T>() {

    fun prepareApp():RspConfig.DataBean.PagesBean?{
        return  pages
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
