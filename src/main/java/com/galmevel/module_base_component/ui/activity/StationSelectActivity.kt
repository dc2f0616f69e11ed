/*
 * Shows the sub-stations as wrapping chips and lets the user pick one. onCreate builds the flexbox
 * RecyclerView, then asks the presenter to load data using the launching intent. The presenter
 * calls back onSubStationLoaded, which turns every page into a StationSwitchItem, marked selected
 * when its id matches the requested page id, and binds the header and the list. Tapping the header
 * or an item stores the choice in the presenter and goes back. onBackPressed then asks the
 * presenter to post the change event, which it does only if a page was chosen.
 */
package com.galmevel.module_base_component.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.SubStationDetail
import com.galmevel.module_base_component.ui.view.StationItemBinder
import com.galmevel.module_base_component.ui.view.StationSwitchItem
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 分站切换窗口
 */
class StationSelectActivity : AppCompatActivity(), StationSelectionView {
    private val presenter = StationSelectionPresenter(this)
    private val adapter = MultiTypeAdapter()
    private val items = Items()
    /**
     * Rebuilt on each load. items holds these same instances, so toggling isSelected here changes
     * what the adapter draws.
     */
    var switchItems = arrayListOf<StationSwitchItem>()
    /**
     * Set to the page whose alias equals "全国" during onSubStationLoaded. It stays null if no page
     * matches and is not reset between loads.
     */
    var defaultPage: SubStationDetail.StationPageBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_select)
        initView()
        presenter.fetchData(intent)
    }

    /**
     * The header records a choice only when currentPage is non-null; with a null page the name is
     * empty and tapping leaves the screen open.
     */
    private fun bindStations(currentPage: SubStationDetail.StationPageBean?, switchItems: List<StationSwitchItem>) {
        findViewById<TextView>(R.id.tv_current_station)?.let {
            it.text = currentPage?.name ?: ""
        }
        findViewById<TextView>(R.id.tv_current_station).setOnClickListener {
            if (currentPage != null) {
                presenter.selectPage(currentPage)
                onBackPressed()
            }
        }
        // items is the adapter's backing list, assigned in initView, so it is refilled in place
        // before the adapter is notified.
        items.clear()
        items.addAll(switchItems)
        adapter.notifyDataSetChanged()
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.backImage).setOnClickListener {
            this.onBackPressed()
        }
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        //设置主轴排列方式
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        //设置是否换行
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //设置项目对齐方式
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.station_recycler_view).layoutManager = flexboxLayoutManager
        // On an item click the page is recorded, only items with the same id are marked selected,
        // and the screen is left.
        adapter.register(StationSwitchItem::class.java, StationItemBinder { selected ->
            presenter.selectPage(selected.data)
            for (switchItem in switchItems) {
                switchItem.isSelected = switchItem.data.id == selected.data.id
            }

            adapter.notifyDataSetChanged()
            this.onBackPressed()
        })
        findViewById<RecyclerView>(R.id.station_recycler_view).adapter = adapter
        adapter.items = items
    }

    /**
     * Posting follows super here, so every exit (back arrow, header tap, item tap or system back
     * key) tries to send the change; with no selection nothing is sent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        presenter.postSubStationChange()
    }

    override fun onSubStationLoaded(pageId: Int, detail: SubStationDetail) {
        val allPages = detail.data?.allPages ?: arrayListOf()
        // Null entries are dropped. Example: with pageId 5 and pages with ids 3 and 5, the items
        // are (false, 3) and (true, 5).
        val switchItems = allPages.filterNotNull().map {
            if (it.alias == "全国") {
                defaultPage = it
            }
            StationSwitchItem(it.id == pageId, it)
        }
        this.switchItems.clear()
        this.switchItems.addAll(switchItems)
        // When recommendation is off, the header shows the "全国" page instead of the server's
        // current page.
        if (!SharedPreferencesUtil.getNeedRecommend()) {
            bindStations(defaultPage, this.switchItems)
        } else {
            bindStations(detail.data?.currentPage, this.switchItems)
        }
    }

    override fun showToast(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show()
    }
}
