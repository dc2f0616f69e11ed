/*
 * Holds the shared data state of a player screen as LiveData and handles the VIP purchase entry.
 * resetState() puts the load and condition states back to LOADING and clears the play, pause, P2P
 * and counter values, while incrementCounter() counts up from a null start. buyVip() checks child
 * mode and the package list, stores a screen type in VipPurchaseManager and then opens the
 * purchase route with the package ids.
 */
package com.galmevel.module_play.play.viewmodel.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspStreamTab
import com.galmevel.module_base_component.data.net.bean.RspVipPackage
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_play.play.entry.P2pBean
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.selnofen.sdk.base.types.ChannelUrl

abstract class MediaDataViewModel : ViewModel() {

    /** 购买VIP的参数数据 */
    var vipPackage: RspVipPackage? = null

    var counter = MutableLiveData<Int?>()

    val currentChannelUrl = MutableLiveData<ChannelUrl>()

    var playerFrom: PlayerLauncherOption.From? = null

    val playing = MutableLiveData<Boolean>()
    val paused = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<LoadState?>()

    /** 条件状态 */
    val conditionState = MutableLiveData<ConditionState>()

    /** 准备就绪 */
    val ready = MutableLiveData<Boolean?>()

    /** P2P信息 */
    val p2pInfo = MutableLiveData<P2pBean?>()

    val streamTabs = MutableLiveData<List<RspStreamTab>>()

    val channelUrls: MutableLiveData<List<ChannelUrl>> = MutableLiveData()

    open fun isPlayable(): Boolean = true

    /**
     * Built from the runtime class, so a LiveDataViewModel instance gets its own tag.
     */
    protected var tag: String = "Player##${this::class.java.simpleName}"

    /**
     * 购买VIP
     */
    open fun buyVip() {
        if (SharedPreferencesUtil.isChildModeOpen()) {
            ToastUtil.customToast("青少年模式下无法购买")
            return
        }
        // Null when vipPackage or its data is null; either null or an empty list leads to the
        // toast below.
        val packageIds = vipPackage?.data?.map { it.id.toString() }
        if (packageIds.isNullOrEmpty()) {
            ToastUtil.customToast("此影片暂时无法购买")
        } else {
            // 1: live, 2: other
            VipPurchaseManager.state =
                    if (this is LiveDataViewModel) 1 else 2

            ARouterUtil.buildPostcard("/vip/purchase_vip_activity")
                    .withStringArrayList("packageIdList", packageIds as ArrayList<String>)
                    .navigation()
        }
    }

    fun incrementCounter() {
        val value = counter.value
        // Null after resetState(); null becomes 0 and each later call adds one, so the first call
        // gives 0 and the third gives 2.
        if (value == null) {
            counter.value = 0
        } else {
            counter.value = (value + 1)
        }
    }

    /**
     * Leaves ready, streamTabs, channelUrls, currentChannelUrl and vipPackage untouched.
     */
    open fun resetState() {
        /** 加载状态 */
        loadState.value = LoadState.LOADING
        /** 播放状态 */
        paused.value = null
        playing.value = null
        /** 条件判断 */
        conditionState.value = ConditionState.LOADING
        p2pInfo.value = null
        counter.value = null
    }
}
