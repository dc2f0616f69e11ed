/*
 * A lazily loaded MVP fragment that shows the fragment_kuai_shou layout and has no presenter. Each
 * time it becomes visible and the policy has been agreed, it only logs whether a child fragment
 * tagged with fragmentTag already exists.
 */
package com.galmevel.module_main.view.fragment

import android.util.Log
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_main.R

class KuaiShouFragment : BaseLazyLoadV4MvpFragment<BaseContract.Presenter>() {
    private val fragmentTag = "KuaiShouFragmentTag"
    override fun onShow() {
        super.onShow()
        // Nothing is looked up or logged until the policy has been agreed.
        if (PermissionManager.getInstance().isPolicyAgreed()) {
            val fragment = childFragmentManager.findFragmentByTag(fragmentTag)
            if (fragment == null) {
                Log.i(TAG, "KuaiShouFragment first init")
            } else {
                Log.i(TAG, "KuaiShouFragment is init")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_kuai_shou
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Returning null means no presenter is attached to this fragment.
     */
    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }

    companion object {

        const val TAG = "KuaiShouFragment"

    }
}
