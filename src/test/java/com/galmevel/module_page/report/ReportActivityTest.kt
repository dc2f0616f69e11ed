package com.galmevel.module_page.report

import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.galmevel.module_page.R
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Reporting content: the form's checks in order, then the report sent to the server closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ReportActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun reportIsCheckedThenSentAndTheScreenCloses() {
        val intent = Intent(BaseApplication.getAppContext(), ReportActivity::class.java).putExtra("reportTitle", "新闻联播")
        val activity = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        assertEquals("新闻联播", activity.findViewById<TextView>(R.id.reportName).text.toString())
        val commit = activity.findViewById<Button>(R.id.commit_btn)

        commit.performClick()
        assertEquals("请勾选上报类型！", ShadowToast.getTextOfLatestToast())
        val group = activity.findViewById<RadioGroup>(R.id.report_type_group)
        (group.getChildAt(0) as RadioButton).isChecked = true
        commit.performClick()
        assertEquals("请填写描述信息！", ShadowToast.getTextOfLatestToast())
        activity.findViewById<AppCompatEditText>(R.id.edit_input_des).setText("画面与标题不符")
        activity.findViewById<AppCompatEditText>(R.id.edit_input_phone).setText("1380013800")
        commit.performClick()
        assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast())
        activity.findViewById<AppCompatEditText>(R.id.edit_input_phone).setText("13800138000")
        commit.performClick()

        PageTestServer.waitFor("the screen closing") { activity.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }
}
