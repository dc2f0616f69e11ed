/*
 * Builds a tabbed pager of TabFragment pages, one for each title in mTitle. Each page gets its
 * index as the "type" argument. The title list sets both the page count and the tab labels. The
 * tab strip reads them from the adapter, and a tab listener moves the pager to the selected
 * position.
 */
package com.evralix.livetv.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import com.androidkun.xtablayout.XTabLayout
import com.jaeger.library.StatusBarUtil
import com.evralix.livetv.R

class VideoFragment: BaseFragment(){
    private var mTab: XTabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mStatusBar: LinearLayout? = null

    /**
     * A title's index in this list is the "type" value given to that page.
     */
    private var mTitle : MutableList<String> = mutableListOf()

    override fun initView(view: View) {
        mStatusBar = view.findViewById(R.id.status_bar_video)
        setStatusBar(mStatusBar)
        // Puts the host activity's status bar into light mode.
        StatusBarUtil.setLightMode(context as Activity)

        mViewPager = view.findViewById(R.id.video_viewPager)
        mTab = view.findViewById(R.id.video_tab)


        // Clearing first means that running initView again, for example on view recreation, does
        // not add duplicate titles and extra pages.
        mTitle.clear()
        mTitle.add("推荐")
        mTitle.add("CIBN")
        mTitle.add("央视")
        mTitle.add("卫视")
        mTitle.add("特色")
        mTitle.add("地方台")
        // The limit equals the page count, so once all six pages are created they stay alive and
        // switching tabs does not rebuild them.
        mViewPager?.offscreenPageLimit = mTitle.size
        mViewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getPageTitle(position: Int): CharSequence? {
                return mTitle[position]
            }

            // Called only for positions that have no fragment yet. Position 2, for example, gives
            // a TabFragment with type 2, which matches the third title.
            override fun getItem(position: Int): Fragment {

                val tabFragment = TabFragment()
                val bundle = Bundle()
                bundle.putInt("type",position)
                tabFragment.setArguments(bundle)
                return tabFragment
            }

            override fun getCount(): Int {
                return mTitle.size
            }
        }

        // Tabs are built from getPageTitle, so this must follow the adapter assignment.
        mTab?.setupWithViewPager(mViewPager)
        mTab?.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Moves the pager to the selected tab's position. This assumes the SDK never
                // passes a null tab.
                mViewPager?.currentItem = tab!!.position
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

}
