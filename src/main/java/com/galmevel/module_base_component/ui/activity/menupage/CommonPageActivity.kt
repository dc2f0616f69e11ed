/*
 * Hosts one PageFragment built from the `param` menu bean, which the injector class fills from the
 * "menu" intent extra. The activity shows the bean's title in the header and closes when the
 * finish button is tapped. If `param` or its id is null, the title is blank and no fragment is
 * added.
 */
package com.galmevel.module_base_component.ui.activity.menupage

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.WindowManager
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import kotlinx.android.synthetic.main.activity_common_page.*

class CommonPageActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, BaseContract.View {

    // Public `@JvmField` so the injector can assign it directly; stays null when no "menu" extra
    // was sent.
    @JvmField
    var param: MenuPageParamBean? = null

    override fun initListeners() {
        super.initListeners()
        common_page_finish.setOnClickListener(this)
        common_page_title.text = param?.title ?: ""
    }

    override fun onClick(view: View?) {
        when (view) {
            common_page_finish -> finish()
        }
    }

    override fun initData() {
        super.initData()
        val pageFragment = PageFragment()
        val args = Bundle()
        var page = RspConfig.DataBean.PagesBean()
        // The page is only shown when an id was passed in
        param?.id?.let {
            // `id` is a String, so a non-numeric value makes `toInt()` throw NumberFormatException
            // here.
            page.id = it.toInt()
            page.name = param?.title
            page.needCache = true
            // The fragment receives the page under the "page" key and the fixed category
            // "commonPage"; `needCache` is always true for pages opened this way.
            args.putSerializable("page", page)
            args.putString("category", "commonPage")
            pageFragment.arguments = args
            val fragmentManager = supportFragmentManager
            var fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            // `replace` clears anything already in the container, so calling this again leaves one
            // PageFragment tagged with its simple class name.
            fragmentTransaction.replace(R.id.common_page_container, pageFragment, pageFragment::class.java.simpleName)
            // Unlike `commit()`, this does not throw if the activity's state has already been
            // saved.
            fragmentTransaction.commitAllowingStateLoss()
            pageFragment.userVisibleHint = true
        }
    }

    override fun createPresenter(): BaseContract.Presenter = BasePresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_common_page

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before `super.onCreate`, so the screen stays on for the whole time this
        // activity is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }
}
