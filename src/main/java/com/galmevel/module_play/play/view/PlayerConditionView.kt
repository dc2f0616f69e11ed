/*
 * Hosts a portrait and a landscape condition view in one inflated layout and wires both to the
 * same pair of view models given to bind. bind stores the view models, registers observers on them
 * with the hosting activity as lifecycle owner, then passes them to each child view. The isMuted
 * value chooses which child is shown, and conditionState hides the whole view while it is WAITING.
 * The companion builds the membership tip text for trial or definition-limited playback.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import kotlinx.android.synthetic.main.layout_player_condition.view.*

/**
 * 播放条件view
 */
class PlayerConditionView : FrameLayout {
    // Assigned only in bind; reading it before bind throws UninitializedPropertyAccessException.
    lateinit var stateViewModel: MediaStateViewModel
    lateinit var dataViewModel: MediaDataViewModel

    // Each constructor inflates the same layout into this frame, so the synthetic child views can
    // be used right after construction.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_condition, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_condition, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_condition, this)
    }

    /**
     * 绑定数据
     */
    fun bind(stateViewModel: MediaStateViewModel, dataViewModel: MediaDataViewModel) {
        this.stateViewModel = stateViewModel
        this.dataViewModel = dataViewModel
        // Must run after both fields are assigned, because the observers read them; the context
        // must be a FragmentActivity or the cast inside throws ClassCastException.
        bindObservers()
        portraitConditionView.bindViewModels(stateViewModel, dataViewModel)
        landscapeConditionView.bind(stateViewModel, dataViewModel)
    }

    /**
     * 观察者绑定
     */
    private fun bindObservers() {
        // Exactly one child is visible at a time: true shows the landscape view, while false or
        // null shows the portrait view.
        stateViewModel.isMuted.observe(context as FragmentActivity, Observer {
            if (it == true) {
                landscapeConditionView.visibility = View.VISIBLE
                portraitConditionView.visibility = View.GONE
            } else {
                portraitConditionView.visibility = View.VISIBLE
                landscapeConditionView.visibility = View.GONE
            }
        })
        dataViewModel.conditionState.observe(context as FragmentActivity, Observer {
            // A null state leaves the current visibility unchanged.
            if (it == null) return@Observer
            if (it == ConditionState.WAITING) {
                // INVISIBLE rather than GONE keeps the space this view takes in the layout.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        })
    }

    companion object {
        fun getVipTipsText(isTrial: Boolean, isDefinitionLimited: Boolean, definitionTitle: String): CharSequence {

            // The clickable login text opens the /login/login route through ARouterUtil; it is
            // built on every call but only used in the two branches that are not definition
            // limited.
            val loginSpannable = VipTipsView.createColoredClickableText("登录观看", Color.parseColor("#4B90FF"), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouterUtil.instance.buildPostcard("/login/login").navigation()
                }
            })
            // Example: isDefinitionLimited false and isTrial true gives the trial message with
            // definitionTitle in brackets plus a login line whose %s is filled by loginSpannable;
            // both definition-limited results are plain strings with no login link.
            return if (isDefinitionLimited) {
                if (isTrial) {
                    "试看结束，[${definitionTitle}]视频，星河影音会员才能观看\n点击继续观看则切换到低清晰度"
                } else {
                    "高清视频，星河影音会员才能观看"
                }
            } else {
                if (isTrial) {
                    VipTipsView.formatWithSpans("试看结束，[${definitionTitle}]视频，星河影音会员才能观看\n点击继续观看则切换到低清晰度\n已是VIP可%s",
                            loginSpannable)
                } else {
                    VipTipsView.formatWithSpans("高清视频，星河影音会员才能观看\n已是VIP可%s",
                            loginSpannable
                    )
                }
            }
        }
    }

}
