package com.galmevel.module_my.view

import android.support.v4.app.Fragment
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.provider.MediaStore
import com.theartofdev.edmodo.cropper.CropImage
import org.robolectric.shadows.ShadowDialog
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_base_component.play.ReserveManager
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.ReservationAdapter
import com.galmevel.module_my.adapter.VideoHistoryAdapter2
import com.galmevel.module_my.view.activities.DeleteAccentActivity
import com.galmevel.module_my.view.activities.FavoriteActivity
import com.galmevel.module_my.view.activities.FeedBackActivity
import com.galmevel.module_my.view.activities.PhoneBindActivity
import com.galmevel.module_my.view.activities.PrivacyItem
import com.galmevel.module_my.view.activities.PrivacySettingActivity
import com.galmevel.module_my.view.activities.ReservationActivity
import com.galmevel.module_my.view.activities.UserProfileActivity
import com.galmevel.module_my.view.activities.VideoHistoryActivity
import com.galmevel.module_my.view.fragments.HistoryFragment
import com.galmevel.module_my.view.fragments.favorite.FavoriteFragment
import com.galmevel.module_my.view.fragments.feedback.FAQFragment
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_page.PageTestServer.waitFor
import localapi.LocalApi
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The mine tab and its screens: what the store and the server hold is shown, and each screen's action reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MyScreensTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Before
    fun watched() {
        VideoHistoryModel.insertVideoHistorySync(HistoryVideo().apply { showId = 101; videoType = 4; title = "新闻综合"; showName = "新闻综合"; lastTime = 2 })
        VideoHistoryModel.insertVideoHistorySync(HistoryVideo().apply { showId = 201; videoType = 1; title = "山海情"; showName = "山海情"; lastTime = 1 })
    }

    private fun startedScreen() = shadowOf(BaseApplication.getApplication()).nextStartedActivity.component!!.className

    private inline fun <reified T : Fragment> FragmentActivity.tab(live: Boolean) =
            supportFragmentManager.fragments.filterIsInstance<T>().single { it.arguments!!.getBoolean("isLive") == live }

    @Test
    fun mineTabShowsWhatWasWatchedAndOpensItsServices() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = ARouterUtil.buildPostcard("/my/my_fragment").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val history = mine.view!!.findViewById<RecyclerView>(R.id.rcy_history).adapter as MultiTypeAdapter
        waitFor("the history") { history.items.size == 2 }
        assertEquals(listOf("新闻综合", "山海情"), history.items.map { (it as HistoryVideo).title })

        val services = mine.view!!.findViewById<RecyclerView>(R.id.rcy_my_service)
        waitFor("the services") { services.findViewHolderForAdapterPosition(0) != null }
        services.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ctt).performClick()
        assertEquals(FavoriteActivity::class.java.name, startedScreen())
        mine.view!!.findViewById<View>(R.id.title_more_history).performClick()
        assertEquals(VideoHistoryActivity::class.java.name, startedScreen())
    }

    @Test
    fun historyIsSplitIntoLiveAndVodAndTheSelectedAreDeleted() {
        ARouterUtil.buildPostcard("/my/video_history_activity").navigation()
        val screen = next<VideoHistoryActivity>()
        fun shown(live: Boolean) = (screen.tab<HistoryFragment>(live).view!!.findViewById<SwipeRecyclerView>(R.id.recyclerView).originAdapter as VideoHistoryAdapter2)
                .historyVideos?.map { it.title }
        PlayTestSupport.waitFor("both lists") { shown(true) != null && shown(false) != null } // the pager makes its pages on a frame
        assertEquals(listOf("新闻综合"), shown(true))
        assertEquals(listOf("山海情"), shown(false))
        // at a phone's size the pager under the tab strip shows the live list
        PageTestServer.layOut(screen)
        assertTrue(screen.tab<HistoryFragment>(true).view!!.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0)

        screen.findViewById<View>(R.id.managerTextView).performClick()
        val live = screen.tab<HistoryFragment>(true).view!!
        live.findViewById<View>(R.id.btn_select_all).performClick()
        live.findViewById<View>(R.id.btn_delete).performClick()
        waitFor("the deletion") { VideoHistoryModel.queryAllVideoHistorySync().map { it.title } == listOf("山海情") }
    }

    @Test
    fun favouritesAreListedByKindAndTheSelectedAreDeleted() {
        FavoriteModel.insertFavorite(FavoriteVideo().apply { showId = 102; videoType = 4; showName = "财经频道"; createTime = 2 })
        FavoriteModel.insertFavorite(FavoriteVideo().apply { showId = 203; videoType = 2; showName = "流浪地球"; createTime = 1 })
        ARouterUtil.buildPostcard("/my/favorite_activity").navigation()
        val screen = next<FavoriteActivity>()
        fun shown(live: Boolean) = screen.tab<FavoriteFragment>(live).adapter.videos?.map { it.videoName }
        waitFor("both lists") { shown(true) != null && shown(false) != null }
        assertEquals(listOf("财经频道"), shown(true))
        assertEquals(listOf("流浪地球"), shown(false))
        PageTestServer.layOut(screen)
        assertEquals(1, screen.tab<FavoriteFragment>(true).view!!.findViewById<RecyclerView>(R.id.recyclerView).childCount)

        screen.findViewById<View>(R.id.managerTextView).performClick()
        val live = screen.tab<FavoriteFragment>(true).view!!
        live.findViewById<View>(R.id.btn_select_all).performClick()
        live.findViewById<View>(R.id.btn_delete).performClick()
        waitFor("the deletion") { FavoriteModel.queryFavorites(true).map(VideoItem::videoName) == listOf("流浪地球") }
    }

    @Test
    fun reservationsListTheProgrammesStillToEnd() {
        val now = System.currentTimeMillis()
        for ((title, start) in listOf("晚间新闻" to now + 3600000, "朝闻天下" to now - 7200000)) {
            ReserveManager.reserve("新闻综合", EpgBean().apply { stream_id = 101; this.title = title; startTimeMills = start; endTimeMills = start + 1800000 })
        }
        ARouterUtil.buildPostcard("/my/reservation_activity").navigation()
        val list = next<ReservationActivity>().findViewById<RecyclerView>(R.id.recyclerView).adapter as ReservationAdapter
        waitFor("the reservations") { list.wrapper != null }
        assertEquals(listOf("晚间新闻"), (list.wrapper!!.todayList + list.wrapper!!.otherList).map { it.title })
    }

    @Test
    fun feedbackScreenListsTheServersQuestions() {
        ARouterUtil.buildPostcard("/my/feed_back_activity").navigation()
        val feedback = next<FeedBackActivity>()
        feedback.findViewById<ViewPager>(R.id.feed_back_view_pager).currentItem = 1
        val faq = feedback.supportFragmentManager.fragments.filterIsInstance<FAQFragment>().single()
        val list = faq.view!!.findViewById<RecyclerView>(R.id.faq_rcy).adapter as MultiTypeAdapter
        waitFor("the questions") { list.items.isNotEmpty() }
        assertEquals("如何开通会员？", (list.items[0] as RspFAQList.DataBean).question)
        PageTestServer.layOut(feedback)
        assertTrue(faq.view!!.findViewById<RecyclerView>(R.id.faq_rcy).childCount > 0)
    }

    @Test
    fun privacySettingsShowWhichPermissionsAreGranted() {
        shadowOf(BaseApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ARouterUtil.buildPostcard("/my/SettingPrivacy_activity").navigation()
        val rows = next<PrivacySettingActivity>().items.map { it as PrivacyItem }
        assertEquals(5, rows.size)
        assertEquals(listOf("(用于更换头像)"), rows.filter { it.checked }.map { it.content })
    }

    @Test
    fun profileSavesTheNicknameAndPhoneBindTakesTheSmsCode() {
        PageTestServer.login("13800138005")
        ARouterUtil.buildPostcard("/my/user_profile_activity").navigation()
        val profile = next<UserProfileActivity>()
        val nickname = profile.findViewById<EditText>(R.id.nicknameText)
        nickname.setText("小明_01")
        nickname.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the new nickname") { UserInstance.nickname() == "小明_01" }

        ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
        val bind = next<PhoneBindActivity>()
        bind.findViewById<AppCompatEditText>(R.id.phoneEdit).setText("13900139000")
        bind.findViewById<View>(R.id.smsCodeText).performClick()
        waitFor("the SMS code") { LocalApi.smsCode("13900139000") != null }
        bind.findViewById<AppCompatEditText>(R.id.smsCodeEdit).setText(LocalApi.smsCode("13900139000"))
        bind.findViewById<View>(R.id.bindBtn).performClick()
        waitFor("the bound phone") { UserInstance.getPhone() == "13900139000" }
    }

    @Test
    fun aPhotoTakenOnceTheCameraIsAllowedGoesToTheCrop() {
        PageTestServer.login("13800138005")
        ARouterUtil.buildPostcard("/my/user_profile_activity").navigation()
        val profile = next<UserProfileActivity>()
        profile.findViewById<View>(R.id.user_head_container).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_photo).performClick()
        shadowOf(BaseApplication.getAppContext() as Application).grantPermissions(Manifest.permission.CAMERA) // the user allows it
        profile.supportFragmentManager.findFragmentByTag("RxPermissions")!!
            .onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(profile).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun deletingTheAccountSignsOutAndEmptiesTheStores() {
        PageTestServer.login("13800138006")
        ARouterUtil.buildPostcard("/my/delete_accent_activity").navigation()
        val delete = next<DeleteAccentActivity>()
        delete.findViewById<CompoundButton>(R.id.radioButton).isChecked = true
        delete.findViewById<View>(R.id.delete_btn).performClick()
        waitFor("the account deleted") { !UserInstance.isLogin() && VideoHistoryModel.queryAllVideoHistorySync().isEmpty() }
        assertFalse(UserInstance.isLogin())
    }
}
