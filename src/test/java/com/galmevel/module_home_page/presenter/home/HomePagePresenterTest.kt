package com.galmevel.module_home_page.presenter.home

import android.Manifest
import android.support.v4.app.FragmentActivity
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tab's sub-station page: shown as the nationwide page until location allows the local one back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class HomePagePresenterTest {

    @Test
    fun subStationPageIsRenamedThenRestoredOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var restored = 0
        val presenter = HomePagePresenter(object : HomePageContract.View {
            override fun showToast(msg: String) {}
            override fun onRestored() { restored++ }
        })
        val local = RspConfig.DataBean.PagesBean().apply { id = 12; name = "成都"; icon = "cd.png"; area_code = "510100" }
        val pages = listOf(RspConfig.DataBean.PagesBean().apply { id = 11; name = "推荐" }, local)

        presenter.applySubStationPages(activity, pages)
        assertEquals("全国", local.name)
        assertEquals("", local.icon)

        // Not restored before the recommend dialog was shown and location is granted.
        presenter.restoreSubStationPages(activity, pages)
        assertEquals("全国", local.name)

        SharedPreferencesUtil.saveIsRecommendDialogShow(true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        presenter.restoreSubStationPages(activity, pages)
        presenter.restoreSubStationPages(activity, pages)
        assertEquals("成都", local.name)
        assertEquals("cd.png", local.icon)
        assertEquals(1, restored)
    }
}
