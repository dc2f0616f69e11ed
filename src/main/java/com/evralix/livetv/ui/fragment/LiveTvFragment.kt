/*
 * Embeds the SDK's little-video fragment as a child of this fragment and passes this fragment's
 * visibility, resume and pause changes on to it. A share callback is registered with the SDK's
 * global UI config in onCreate and removed in onDestroy. initView creates the child and places it
 * in the container. The lifecycle overrides only act once that child exists.
 */
package com.evralix.livetv.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.evralix.livetv.R
import com.evralix.livetv.ui.view.CircleProgressView
import com.evralix.livetv.utils.ToastUtil
import com.yilan.sdk.entity.MediaInfo
import com.yilan.sdk.player.UserCallback
import com.yilan.sdk.player.entity.PlayData
import com.yilan.sdk.ui.configs.ShareCallback
import com.yilan.sdk.ui.configs.YLUIConfig
import com.yilan.sdk.ui.littlevideo.LittleVideoFragment

class LiveTvFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_tv
    }
    var liveTvPro: CircleProgressView? = null

    private var littleVideoFragment: LittleVideoFragment? = null

    /**
     * Ignores the context and media info and only shows a short toast.
     */
    private val shareCallback = object : ShareCallback {
        override fun onShare(activity: Context?, info: MediaInfo?) {
                ToastUtil.showShort("分享")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback goes to a process-wide singleton, so it must stay paired with the
        // unregister call in onDestroy.
        YLUIConfig.getInstance().registerShareCallBack(shareCallback)
    }

    override fun initView(view: View?) {

        showLittle()
    }

    // Embeds the SDK's little-video fragment into this fragment's container
    private fun showLittle() {
        littleVideoFragment = LittleVideoFragment.newInstance()
        littleVideoFragment?.setUserCallBack(object : UserCallback {
            // Returns false for every event without reading any of its arguments.
            override fun event(int1: Int, playData: PlayData?, int2: Int): Boolean {
                return false
            }
        })

        // The transaction runs only while attached to an activity. commitAllowingStateLoss lets it
        // run after state is saved, but then the replace is not kept in the saved state.
        activity?.let {
             childFragmentManager.beginTransaction().replace(R.id.fragment_container, littleVideoFragment!!).commitAllowingStateLoss()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A child fragment gets no onHiddenChanged call when its parent is shown or hidden, so the
        // new state is passed on here.
        if (hidden) {
            littleVideoFragment?.onHiddenChanged(true)
        } else{
            littleVideoFragment?.onHiddenChanged(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the share callback registered in onCreate.
        YLUIConfig.getInstance().unRegisterShareCallBack()
    }

    override fun onResume() {
        super.onResume()
        littleVideoFragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        littleVideoFragment?.onPause()
    }
}
