/*
 * Shows a fixed layout whose back image finishes the activity; it uses a plain BasePresenter
 * because it loads no data.
 */
package com.galmevel.module_my.view.activities

import android.view.View
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.module_my.R
import kotlinx.android.synthetic.main.activity_user_protocal.*

class UserProtocalActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener,BaseContract.View {

    override fun createPresenter(): BaseContract.Presenter {
        return BasePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_protocal
    }

    override fun initListeners() {
        super.initListeners()
        user_protocal_img_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the back image is matched; clicks from any other view do nothing.
        when(v){
            user_protocal_img_back -> finish()
        }
    }

}
