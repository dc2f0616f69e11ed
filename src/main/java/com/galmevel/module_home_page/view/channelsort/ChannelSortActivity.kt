/*
 * Shows the routed page list in a four-column grid where the user drags items to reorder them or
 * taps one to pick it. initData copies param.pages into the shared Items list, and initWidget
 * gives that same list to the adapter, so drag moves edit it in place. The move callback and the
 * item click both set changed and position. onBackPressed then writes the adapter order back into
 * param, calls reDraw on the injected service and has the presenter save the pages.
 */
package com.galmevel.module_home_page.view.channelsort

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_home_page.R
import com.galmevel.module_home_page.adapter.channelsort.ChannelSortViewBinder
import com.galmevel.module_home_page.adapter.channelsort.MyMultAdapter
import com.galmevel.module_home_page.presenter.channelsort.ChannelSortContract
import com.galmevel.module_home_page.presenter.channelsort.ChannelSortPresenter
import com.galmevel.module_home_page.view.home.HomePageService
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class ChannelSortActivity : BaseAppCompatActivity<ChannelSortContract.Presenter>(), View.OnClickListener,ChannelSortContract.View {

    /**
     * The presenter is built through onBack, which ties a new ChannelSortPresenter to this view.
     */
    override fun createPresenter(): ChannelSortContract.Presenter = onBack()

    fun onBack(): ChannelSortContract.Presenter = ChannelSortPresenter(this)

    @Autowired(name = "pages")
    @JvmField
    var param: RspConfig.DataBean.PagesBean? = null

    @Autowired(name = "/home/home_fragment")
    @JvmField
    var service: HomePageService? = null

    private var position = 0;//向前拖动时的目标位置，或点击的位置

    private var changed = false//是否改变顺序

    private val adapter: MultiTypeAdapter = object : MyMultAdapter() {
        // This runs for each step of a drag. Moving toward the front records the target, but
        // moving back keeps the old position: 5 to 2 sets 2, while 2 to 5 changes nothing.
        override fun move(fromPosition: Int, toPosition: Int) {
            changed = true
            if (toPosition < fromPosition)
                position = toPosition
            // The bean is removed and then reinserted, so [A,B,C,D] with move(3,1) becomes
            // [A,D,B,C]. items here is the adapter's own list, the one assigned in initWidget.
            val bean =items[fromPosition] as RspConfig.DataBean.PagesBean
            items.removeAt(fromPosition)
            (items as MutableList<RspConfig.DataBean.PagesBean>).add(toPosition, bean)
            notifyItemMoved(fromPosition, toPosition)
        }
    }
    private val items = Items()

    override fun initData() {
        super.initData()

        // Missing or empty pages leave the list untouched.
        if (param?.pages != null && param?.pages!!.isNotEmpty()) {
            items.clear()
            items.addAll(param?.pages!!)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_channel_sort

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rcy_channel).layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        //拖动交换位置
        val helper = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Dragging works in all four directions, and the zero swipe flags turn swiping
                // off.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                (recyclerView.adapter as MyMultAdapter).move(viewHolder.adapterPosition, target.adapterPosition)
                // Returning true tells ItemTouchHelper that the move was applied.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }
        val itemTouchHelper = ItemTouchHelper(helper)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rcy_channel))
        // Tapping an item counts as a change, records its position and leaves at once through
        // onBackPressed.
        adapter.register(RspConfig.DataBean.PagesBean::class.java, ChannelSortViewBinder { pos ->
            changed = true
            position=pos
            onBackPressed() })
        // The adapter shares this Items instance, so drag edits are what onBackPressed reads back.
        adapter.items = items
        findViewById<RecyclerView>(R.id.rcy_channel).adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.img_back) -> {
                onBackPressed()
            }

          }
    }

    override fun onBackPressed() {
        if(param!=null)
            // The current order is written back into param. With a null param this is skipped and
            // reDraw receives null.
            param?.pages =adapter.items as List<RspConfig.DataBean.PagesBean>
        service?.reDraw(changed,param,position)
        (presenter as ChannelSortContract.Presenter?)?.saveShowMenus(param?.pages)
        // super runs last so that reDraw and the save happen before the screen closes.
        super.onBackPressed()
    }
}
