/*
 * Shows a VideoLibFragment for the category carried by `videoFilter`, which the injector class
 * fills from the "video_filter" extra. The header title comes from the filter's tab name, and the
 * finish button closes the activity. No presenter is created, because `createPresenter` returns
 * whatever `onBack` gives, and that is always null.
 */
package com.galmevel.module_base_component.ui.activity.videolib

import android.view.View
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ui.activity.videolib.bean.VideoFilterBean
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibContract
import com.galmevel.module_base_component.ui.fragment.videolib.VideoLibFragment
import kotlinx.android.synthetic.main.activity_common_video_filter.*

class CommonVideoLibActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener {
    // `onBack()` always returns null, so this activity runs without a presenter.
    override fun createPresenter(): BaseContract.Presenter? = onBack()

    override fun getLayoutResId(): Int {
        return R.layout.activity_common_video_filter
    }

    @JvmField
    var videoFilter: VideoFilterBean? = null

    override fun initListeners() {
        super.initListeners()
        common_video_filter_finish.setOnClickListener(this)
        common_video_filter_title.text = videoFilter?.tabName ?: ""
        // Show the video library of the filter's category
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, VideoLibFragment.newInstance(videoFilter?.tabletCategoryId
                            ?: -1))
                    .commitAllowingStateLoss()
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            common_video_filter_finish -> finish()
        }
    }

    protected fun onBack(): VideoLibContract.Presenter? = null
}
