/*
 * Supplies the three pages of a channel-switching ViewPager: page 0 lists the channels in
 * ChannelManager.liveItems, page 1 shows grouped channels from SwitchChannelManager in an
 * expandable list, and page 2 shows favourite items. Every page inflates the same viewpager_item
 * layout and wires its own adapter. A tap on an entry builds a ChannelLive from that item's showId
 * and playType, passes it to the activity-scoped LiveDataViewModel and sets the LiveStateViewModel
 * draw state to CLOSE. The host pushes new state in through updateChannel and updateFavList, which
 * refresh whichever adapters the last instantiateItem calls created.
 */
package com.galmevel.module_play.play.adapter

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel

/**
 * 换台界面适配器
 */
class SwitchChannelPagerAdapter(private val context: Context,
                                initialChannel: Channel?) : PagerAdapter() {
    private var currentChannel: Channel? = initialChannel
    /**
     * The context must be a FragmentActivity or this cast throws; both ViewModels are scoped to
     * that activity, so they are shared with anything else that fetches them from it.
     */
    private val liveDataModel: LiveDataViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
    private val liveStateModel: LiveStateViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveStateViewModel::class.java)

    private var favItems: List<VideoItem>? = null
    /**
     * Each instantiateItem call overwrites this, so it holds the loading label of the most
     * recently built page only, and updateChannel hides just that one.
     */
    private var loadingView: TextView? = null
    private var landscapeAdapter: LandscapeChannelAdapter? = null
    private var favAdapter: FavChannelAdapter? = null
    private var classifyAdapter: ClassifyChannelAdapter? = null
    /**
     * Index of the single expanded group in the classify list, or -1 when every group is
     * collapsed.
     */
    private var selectedGroup = -1
    private val favItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            // The position indexes favItems, so a null or empty list ends the click before
            // indexing.
            if (favItems.isNullOrEmpty()) {
                return
            }
            val channelLive = ChannelLive()
            channelLive.showId = favItems!![position].showId
            channelLive.playType = favItems!![position].playType
            Log.i("switchChannel", "换台")
            liveDataModel.playChannel(channelLive, "换台")
            liveStateModel.drawState.value = DrawState.CLOSE
        }
    }
    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {

            // The position is looked up in ChannelManager.liveItems as it stands at tap time.
            if (ChannelManager.liveItems.isNullOrEmpty()) {
                return
            }
            val channelLive = ChannelLive()
            channelLive.showId = ChannelManager.liveItems!![position].showId
            channelLive.playType = ChannelManager.liveItems!![position].playType
            Log.i("switchChannel", "换台")
            liveDataModel.playChannel(channelLive, "换台")
            liveStateModel.drawState.value = DrawState.CLOSE
        }
    }

    override fun getCount(): Int {
        // Fixed at three pages, one for each branch in instantiateItem.
        return 3
    }

    init {
        // Building the favourites adapter here lets updateFavList pass it a list before page 2
        // exists; page 2 swaps in a fresh adapter fed from favItems.
        favAdapter = FavChannelAdapter(context, favItemClickListener)
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Each page's key object is its own inflated root view, so identity is enough.
        return view == o
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent; the view is attached by addView at the end of this method.
        val view = LayoutInflater.from(context).inflate(R.layout.viewpager_item, null)
        loadingView = view.findViewById(R.id.tv_loading) as TextView?
        if (ChannelManager.liveItems.isNullOrEmpty()) {
            loadingView?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
        }

        when (position) {
            0 -> {
                val recyclerView = view.findViewById(R.id.recycle_item) as RecyclerView
                val layoutManager = LinearLayoutManager(context)
                recyclerView.layoutManager = layoutManager
                landscapeAdapter = LandscapeChannelAdapter(context, itemClickListener, currentChannel)
                landscapeAdapter?.liveItems = ChannelManager.liveItems
                recyclerView.adapter = landscapeAdapter
            }
            1 -> {
                val expandableListView = view.findViewById(R.id.expand_list) as ExpandableListView
                // The classify page gets an adapter and listeners only when both group and child
                // data are present; otherwise its list stays empty.
                if (!SwitchChannelManager.classifyDataList.isNullOrEmpty()
                        && SwitchChannelManager.childList!!.isNotEmpty()) {
                    classifyAdapter = ClassifyChannelAdapter(context, SwitchChannelManager.classifyDataList,
                            SwitchChannelManager.childList, currentChannel)
                    expandableListView.setAdapter(classifyAdapter)
                    // A newly built list starts with every group collapsed.
                    selectedGroup = -1
                    expandableListView.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
                        override fun onGroupClick(parent: ExpandableListView?, v: View?,
                                                  groupPosition: Int, id: Long): Boolean {
                            // At most one group is open at a time. Example: with nothing open,
                            // tapping group 2 expands it and stores 2; tapping group 4 then
                            // collapses 2 and expands 4; tapping 4 again collapses it and resets
                            // to -1.
                            if (-1 == selectedGroup) {
                                expandableListView.expandGroup(groupPosition)
                                expandableListView.setSelectedGroup(groupPosition)
                                selectedGroup = groupPosition
                            } else {
                                if (selectedGroup == groupPosition) {
                                    expandableListView.collapseGroup(groupPosition)
                                    selectedGroup = -1
                                } else {
                                    expandableListView.collapseGroup(selectedGroup)
                                    expandableListView.expandGroup(groupPosition)
                                    expandableListView.setSelectedGroup(groupPosition)
                                    selectedGroup = groupPosition
                                }
                            }
                            classifyAdapter?.notifyDataSetChanged()
                            // Returning true consumes the click, so ExpandableListView does not
                            // also toggle the group itself.
                            return true
                        }
                    })
                    expandableListView.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
                        override fun onChildClick(parent: ExpandableListView?,
                                                  v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                            if (SwitchChannelManager.childList!!.isEmpty()) {
                                return true
                            }
                            val channelLive1 = ChannelLive()
                            // childList is indexed first by group, then by child position within
                            // that group.
                            val childChannel = SwitchChannelManager.childList!![groupPosition]!![childPosition]
                            channelLive1.showId = childChannel?.channelLive!!.showId
                            channelLive1.playType = childChannel?.channelLive!!.playType
                            // Unlike the other two pages, this path sets liveDataModel.channelLive
                            // directly instead of calling playChannel.
                            liveDataModel.channelLive.value = channelLive1
                            liveStateModel.drawState.value = DrawState.CLOSE
                            return true
                        }
                    })
                }
            }
            2 -> {
                val recyclerView = view.findViewById(R.id.recycle_item) as RecyclerView
                val layoutManager = LinearLayoutManager(context)
                recyclerView.layoutManager = layoutManager
                // A new adapter is created on every instantiation and given the latest stored
                // favourites.
                favAdapter = FavChannelAdapter(context, favItemClickListener)
                recyclerView.adapter = favAdapter
                favAdapter?.videoList = favItems
            }
        }
        container.addView(view)
        return view
    }

    /**
     * 更新正在播放的channel
     */
    fun updateChannel(channel: Channel?) {
        // Marks the playing channel in both the flat and the grouped list.
        landscapeAdapter?.channel = channel
        // If page 0 was built before any channels arrived, its list is still empty. In that case
        // the list is filled from ChannelManager and the pager is told to refresh. Because
        // getItemPosition returns POSITION_NONE, that refresh rebuilds the attached pages so they
        // read the loaded data again.
        if (landscapeAdapter?.liveItems.isNullOrEmpty()) {
            loadingView?.visibility = View.GONE
            landscapeAdapter?.liveItems = ChannelManager.liveItems
            notifyDataSetChanged()
        }

        landscapeAdapter?.notifyDataSetChanged()
        classifyAdapter?.setCurrentChannel(channel)
        classifyAdapter?.notifyDataSetChanged()
    }

    fun updateFavList(favList: List<VideoItem>) {
        // Stored so that a later re-instantiation of page 2 receives the same list.
        favItems = favList
        favAdapter?.videoList = favItems!!
        favAdapter?.notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone makes the ViewPager destroy and re-create its attached
        // pages whenever this adapter's notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE
    }

}
