/*
 * Handles taps on a sub-station's floating share button. It asks the presenter to open pageBean,
 * or shows a toast if there is no share_url.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.pagefragment.presenter.PageContract

/**
 * 分站悬浮分享按钮的点击事件
 */
class ShareStationClickListener(
    private val container: ViewGroup,
    private val fragment: PageFragment,
    private val secondGroup: ViewGroup,
    private val pageBean: RspConfig.DataBean.PagesBean
) : View.OnClickListener{
    override fun onClick(v: View?) {
        // A null pages also counts as missing, because isNullOrEmpty treats null as empty.
        if (this.fragment.pages?.share_url.isNullOrEmpty()) {
            ToastUtil.customToast("分享失败")
            return
        }
        this.fragment.pagePresenter?.apply {
            // A non-Activity context is passed as null, and a null presenter skips the call.
            this@apply.openPage(this@ShareStationClickListener.pageBean, this@ShareStationClickListener.container.context as? Activity)
        }
    }
}
