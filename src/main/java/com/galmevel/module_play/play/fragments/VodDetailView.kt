/*
 * Contract the detail presenter calls back: it supplies the host activity for Rx lifecycle use and
 * receives the recommended video items.
 */
package com.galmevel.module_play.play.fragments

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

interface VodDetailView : BaseContract.View {
    fun getRxActivity(): RxAppCompatActivity

    fun showVideoItems(data: List<VideoItem>)
}
