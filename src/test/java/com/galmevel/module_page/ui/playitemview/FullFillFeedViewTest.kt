package com.galmevel.module_page.ui.playitemview

import android.support.v4.app.FragmentActivity
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean.SectionBean
import com.galmevel.module_page.bean.PageDetailBean.SectionBean.FeedBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.google.gson.Gson
import galmevel.player.initPageItemClickDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A full-page feed item's favourite button, with the app's favourite handling: the playing title is stored, a second tap removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FullFillFeedViewTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun favouriteOfThePlayingTitleIsStoredAndATapAgainRemovesIt() {
        initPageItemClickDispatcher()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = FullFillFeedView(activity)
        activity.setContentView(view)
        val feed = Gson().fromJson("""{"content_type":1,"content_id":201,"title":"山海情"}""", FeedBean::class.java)
        view.bind(PageItemDataSource.FullFillPageItem(SectionBean(name = "热播"), feed))
        view.autoPlay()
        val star = view.findViewById<TextView>(R.id.iv_favorites)
        waitFor("the title's favourite") { star.hasOnClickListeners() }

        star.performClick()
        waitFor("stored") { FavoriteModel.isAlreadyFavorite(201L) }
        assertEquals("山海情", BaseApp.getDaoSession().favoriteVideoDao.loadAll().single { it.showId == 201L }.title)
        star.performClick()
        waitFor("removed") { !FavoriteModel.isAlreadyFavorite(201L) }
        // the view leaves the screen, so its player's panel drops its ten-second hide, which would else fire in a later test
        (view.parent as ViewGroup).removeView(view)
    }
}
