/*
 * Shows a list of FAQ entries in a RecyclerView, loaded once through the presenter when the
 * fragment first becomes visible. createPresenter builds the presenter via prepareApp with this
 * fragment as its view, initView wires the adapter to the shared items list, and the presenter
 * later calls showFaqList to fill that list and redraw.
 */
package com.galmevel.module_my.view.fragments.feedback

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.FAQViewBinder
import com.galmevel.module_my.presenter.feedback.FAQFragmentContract
import com.galmevel.module_my.presenter.feedback.FAQFragmentPresenter

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class FAQFragment : BaseLazyLoadV4MvpFragment<BaseContract.Presenter>(),FAQFragmentContract.View {

    override fun createPresenter(): BaseContract.Presenter {
        return prepareApp()
    }

    override fun getLayoutId(): Int {
      return   R.layout.fragment_faq
    }

    override fun initView() {
        super.initView()
      adapter.register(RspFAQList.DataBean::class.java,FAQViewBinder())
        // The adapter holds this same Items instance, so showFaqList only has to change items and
        // notify.
        adapter.items= items
        view?.findViewById<RecyclerView>(R.id.faq_rcy)?.layoutManager= LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)

        view?.findViewById<RecyclerView>(R.id.faq_rcy)?.adapter=adapter
    }
    override fun onFirstShow() {
        super.onFirstShow()
      (presenter as FAQFragmentContract.Presenter?)?.loadFaqList()
    }



    private val adapter=MultiTypeAdapter()
    private val items=Items()
    override fun showFaqList(rspFAQList:RspFAQList){
        val list=rspFAQList.data

        // An empty response returns early and keeps whatever entries were already shown.
        if (list.isEmpty())return

      items.clear()
      items.addAll(list)
      adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    protected fun prepareApp(): FAQFragmentContract.Presenter {
        return FAQFragmentPresenter(this)
    }
}
