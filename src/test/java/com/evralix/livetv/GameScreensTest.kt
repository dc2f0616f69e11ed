package com.evralix.livetv

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.evralix.livetv.app.LiveTvApp
import com.evralix.livetv.model.domain.IdiomMode
import com.evralix.livetv.net.api.ApiManagerVideo
import com.evralix.livetv.model.domain.ScratchCard
import com.evralix.livetv.ui.activity.IdiomActivity
import com.evralix.livetv.ui.activity.NineTabLotteryActivity
import com.evralix.livetv.ui.activity.RotateLotteryActivity
import com.evralix.livetv.ui.activity.ScratchActivity
import com.evralix.livetv.ui.activity.UpdateSignActivity
import com.evralix.livetv.ui.dialog.BookkeepingRewardDialog
import com.evralix.livetv.ui.view.ScratchView
import com.evralix.livetv.ui.view.lottery.NineTabLotteryFrameLayout
import com.evralix.livetv.ui.view.lottery.RotateLotteryLayout
import com.evralix.livetv.utils.GameUtil
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older version's game screens: sign-in, the two lotteries, the scratch card and the idiom quiz. */
@RunWith(RobolectricTestRunner::class)
class GameScreensTest {

    @Before
    fun start() {
        LocalApi.start()
    }

    @After
    fun stop() = LocalApi.stop()

    private fun balance() = serverCall("/v1/balance/query_balance/")

    /** Closes the reward dialog by "直接领取" once its countdown has shown the button. */
    private fun takeReward() {
        val dialog = ShadowDialog.getLatestDialog()
        idleFor(2500)
        dialog.view<View>(R.id.scratch_result_okay).performClick()
        idleFor(0)
    }

    /** Lets the award query that a draw sends answer while the draw is still turning, as it does on a device. */
    private fun awardArrives() {
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signInAfterTheRewardVideo() {
        val activity = Robolectric.buildActivity(UpdateSignActivity::class.java).setup().get()
        val rank = activity.view<TextView>(R.id.rank_text)
        waitFor { rank.text == "今天未签到" }
        idleFor(1000) // a second after the last click
        activity.view<View>(R.id.us_btn).performClick()
        idleFor(16_000) // the reward video plays, then the sign-in is sent
        waitFor { rank.text == "今天已签到" }
        assertEquals("1", activity.view<TextView>(R.id.us_day).text.toString())
        assertEquals("已签到", activity.view<TextView>(R.id.us_btn).text.toString())
    }

    @Test
    fun nineTabDrawPaysItsAwardAndCountsDown() {
        val activity = Robolectric.buildActivity(NineTabLotteryActivity::class.java).setup().get()
        val board = activity.view<NineTabLotteryFrameLayout>(R.id.ssj_nine_tab_lottery_view_layout)
        val grid = board.getChildAt(0) as GridLayout
        // a first call loads the client, so that the award answer can beat the 3 s draw as on a device
        ApiManagerVideo.getInsetence().service.QueryBanlan().blockingFirst()
        grid.getChildAt(4).performClick()
        assertTrue(board.isLotteryRunning)
        awardArrives()
        waitFor { !board.isLotteryRunning && ShadowDialog.getLatestDialog() != null }
        assertEquals(GameUtil.LOTTERY_COUNT_DAY - 1, GameUtil.getCompletedNineLotteryCountToday())
        val bonus = ShadowDialog.getLatestDialog().view<TextView>(R.id.scratch_result_bonus)
        assertEquals("30", bonus.text.toString())
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().view<View>(R.id.scratch_result_double).visibility)
        takeReward()
        waitFor { balance().contains("\"pointBalance\":30") }
    }

    @Test
    fun wheelDrawAndItsProgressRewards() {
        val activity = Robolectric.buildActivity(RotateLotteryActivity::class.java).setup().get()
        val wheel = activity.view<RotateLotteryLayout>(R.id.ssj_rotate_lottery_layout_rl)
        waitFor { activity.view<TextView>(R.id.ssj_over_lottery_count).text.contains("100") }
        ApiManagerVideo.getInsetence().service.QueryBanlan().blockingFirst() // loads the client, as above
        wheel.setPoiinterperformClick()
        awardArrives()
        waitFor { !wheel.isLotteryRunning && ShadowDialog.getLatestDialog() != null }
        assertTrue(activity.view<TextView>(R.id.ssj_over_lottery_count).text.contains("99"))
        takeReward()
        waitFor { balance().contains("\"pointBalance\":50") }
        // one draw of 100 done: the 5-draw reward is not earned yet
        val progress = activity.view<ViewGroup>(R.id.ssj_lottery_progress_view)
        (progress.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        assertEquals("未完成抽奖奖励次数", ShadowToast.getTextOfLatestToast())
        assertFalse(GameUtil.isRotateLotteryRewardCount5())
    }

    @Test
    fun scratchingTheFresherCardPaysFiveYuan() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScratchActivity::class.java)
            .putExtra("EXTRA_CARD", ScratchCard(ScratchCard.TYPE_FRESHER))
        val controller = Robolectric.buildActivity(ScratchActivity::class.java, intent).setup()
        val activity = controller.get()
        waitFor { activity.view<TextView>(R.id.scratch_withdraw).text == "0.00" }
        activity.onBackPressed()
        assertEquals("还有刮刮卡未刮完", ShadowToast.getTextOfLatestToast())

        val card = scratchAll(activity)
        assertEquals(View.GONE, card.visibility)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("5.00", dialog.view<TextView>(R.id.scratch_result_bonus).text.toString())
        takeReward()
        waitFor { balance().contains("\"cashBalance\":500") }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fresherCardCountsTheCashUpFromTheCashBalance() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 30, "cashAmount" to 1000, "taskCode" to "6004", "sign" to "")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScratchActivity::class.java)
            .putExtra("EXTRA_CARD", ScratchCard(ScratchCard.TYPE_FRESHER))
        val activity = Robolectric.buildActivity(ScratchActivity::class.java, intent).setup().get()
        val cash = activity.view<TextView>(R.id.scratch_withdraw)
        waitFor { cash.text == "10.00" }
        scratchAll(activity)
        idleFor(600)
        assertEquals("15.00", cash.text.toString()) // 10.00 cash and the card's 5.00, not the 30 points
    }

    /** Strokes the whole top layer of the card, as a finger scratching it off. */
    private fun scratchAll(activity: ScratchActivity): ScratchView {
        val card = activity.view<ScratchView>(R.id.scratch_view_top)
        card.layout(0, 0, 500, 300)
        val now = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        for (y in 0..300 step 30) for (x in 0..500 step 25) {
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x.toFloat(), y.toFloat(), 0))
        }
        return card
    }

    @Test
    fun storeAuditHidesTheDoubleReward() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "1.0.0"
        info.applicationInfo!!.metaData = Bundle().apply { putString("CHANNEL", "xiaomi") }
        val activity = Robolectric.buildActivity(NineTabLotteryActivity::class.java).setup().get()
        BookkeepingRewardDialog(activity, BookkeepingRewardDialog.TYPE_GOLD, 30, null, "6007").show()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().view<View>(R.id.scratch_result_double).visibility)
    }

    @Test
    fun idiomLevelSolvedPaysAndMovesOn() {
        LiveTvApp.init(RuntimeEnvironment.getApplication())
        waitFor { IdiomMode.getInstance().idioms.size >= 3 }
        val activity = Robolectric.buildActivity(IdiomActivity::class.java).setup().get()
        val answers = activity.view<RecyclerView>(R.id.ssj_idiom_answer_rv)
        fun tap(word: String) {
            answers.measure(0, 0); answers.layout(0, 0, 1000, 400)
            (0 until answers.childCount).map { answers.getChildAt(it).view<TextView>(R.id.ssj_idiom_answer_tv) }
                .first { it.text == word }.performClick()
        }
        waitFor { activity.view<TextView>(R.id.ssj_title_tv).text == "第1关" && answers.adapter!!.itemCount == 2 }
        tap("一")
        tap("事")
        takeReward()
        waitFor { activity.view<TextView>(R.id.ssj_title_tv).text == "第2关" }
        assertEquals(2, GameUtil.getIdiomLevel())
        waitFor { balance().contains("\"pointBalance\":20") }
        tap("到")
        tap("名")
        takeReward()
        waitFor { activity.view<TextView>(R.id.ssj_title_tv).text == "第3关" } // the last level too
        assertEquals(3, GameUtil.getIdiomLevel())
    }

    @Test
    fun idiomWrongAnswerEndsNoLevel() {
        LiveTvApp.init(RuntimeEnvironment.getApplication())
        waitFor { IdiomMode.getInstance().idioms.size >= 3 }
        val activity = Robolectric.buildActivity(IdiomActivity::class.java).setup().get()
        val answers = activity.view<RecyclerView>(R.id.ssj_idiom_answer_rv)
        waitFor { answers.adapter!!.itemCount == 2 }
        for (word in listOf("事", "一")) {
            answers.measure(0, 0); answers.layout(0, 0, 1000, 400)
            (0 until answers.childCount).map { answers.getChildAt(it).view<TextView>(R.id.ssj_idiom_answer_tv) }
                .first { it.text == word }.performClick()
        }
        idleFor(3000)
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals("第1关", activity.view<TextView>(R.id.ssj_title_tv).text.toString())
    }
}
