package com.galmevel.module_base_component.util

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class CommonMsgDialogUtilsTest {

    @Test
    fun oneButtonDialogSendsItsTapToTheLeftListenerAndTwoButtonsToTheirOwn() {
        val taps = mutableListOf<String>()
        val left = View.OnClickListener { taps += "left" }
        val right = View.OnClickListener { taps += "right" }
        val context = RuntimeEnvironment.getApplication()

        val single = CommonMsgDialogUtils.createCommonMsgDialog(context, "Title", "Body", leftListener = left, rightListener = right)
        single.show()
        assertEquals("Body", single.findViewById<TextView>(R.id.tv_common_content).text.toString())
        assertEquals(View.GONE, single.findViewById<TextView>(R.id.btn_left).visibility)
        single.findViewById<TextView>(R.id.btn_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val double = CommonMsgDialogUtils.createCommonMsgDialog(context, "Title", "Body", showLeftButton = true, leftListener = left, rightListener = right)
        double.show()
        double.findViewById<TextView>(R.id.btn_left).performClick()
        double.findViewById<TextView>(R.id.btn_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("left", "left", "right"), taps)
    }

    class BackCounting : RxAppCompatActivity() {
        var backs = 0
        override fun onBackPressed() { backs++ }
    }

    @Test
    fun backOnTheLoadingDialogGoesBackOnce() {
        val activity = Robolectric.buildActivity(BackCounting::class.java).setup().get()
        val loading = CommonMsgDialogUtils.createLoadingDialog(activity, "加载中")
        loading.show()
        loading.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        loading.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(1, activity.backs)
    }
}
