/*
 * Shows channel categories in a three-column grid and returns the chosen LiveItem to the caller.
 * initData asks the presenter to load channels, and the presenter calls back showChannels.
 * showChannels builds the categories from the shared SwitchChannelManager lists and marks the item
 * that came in the starting intent as selected. On back, whatever the adapter holds as selected is
 * sent back as the result.
 */
package com.galmevel.module_my.view.activities

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.SwitchChannelAdapter
import com.galmevel.module_my.entry.Category
import com.galmevel.module_my.presenter.switchchannel.SwitchChannelContract
import com.galmevel.module_my.presenter.switchchannel.SwitchChannelPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_switch_channel.*

class SwitchChannelActivity : BaseAppCompatActivity<BaseContract.Presenter>(), SwitchChannelContract.View {
    companion object {
        /**
         * The same key is read from the starting intent in showChannels and written to the result
         * intent in onBackPressed.
         */
        const val EXTRA_LIVE_ITEM = "liveItem"
    }

    private val adapter = SwitchChannelAdapter()

    override fun createPresenter(): BaseContract.Presenter {
        // onBack only builds the SwitchChannelPresenter; it does no back navigation.
        return onBack()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_switch_channel
    }

    protected fun onBack(): SwitchChannelContract.Presenter {
        return SwitchChannelPresenter(this)
    }

    override fun getActivity(): RxAppCompatActivity {
        return this
    }

    override fun initListeners() {
        initRecyclerView()

        backImage.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun showChannels() {
        val categories = ArrayList<Category<LiveItem>>()

        // Each key k indexes classifyDataList for the category name; null lists, null entries and
        // null channelLive values are dropped, so liveList may end up empty.
        SwitchChannelManager.childList.forEach { (k, v) ->
            val liveList = ArrayList<LiveItem>()
            v?.forEach {
                it?.channelLive?.apply {
                    liveList.add(this)
                }
            }
            // A key with no matching classify entry is skipped, for example k = 3 when
            // classifyDataList has 3 entries; a null list counts as size 0.
            if ((SwitchChannelManager.classifyDataList?.size ?: 0) > k) {
                // a missing classify entry or name aborts the whole update
                categories.add(Category((SwitchChannelManager.classifyDataList!![k]?.classifyName
                        ?: return) + ":",
                        liveList, 9))
            }
        }
        adapter.categories = categories
        // Set after the categories. The as? cast leaves it null when the extra is missing or is
        // not a LiveItem.
        adapter.selectedItem = intent.getSerializableExtra(EXTRA_LIVE_ITEM) as? LiveItem
    }

    override fun initData() {
        (presenter as SwitchChannelContract.Presenter?)?.loadChannels()
    }

    override fun onBackPressed() {
        val data = Intent()
        // The result is always RESULT_OK, even when selectedItem is null.
        data.putExtra(EXTRA_LIVE_ITEM, adapter.selectedItem)
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }
}
