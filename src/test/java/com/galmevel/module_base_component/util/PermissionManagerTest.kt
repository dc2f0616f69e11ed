package com.galmevel.module_base_component.util

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.galmevel.common.AppConfig
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.ui.activity.webview.CommonWebviewActivity
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The privacy policy dialog: its links open the policies, refusing keeps it up, agreeing is kept for the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PermissionManagerTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun policyDialogOpensItsLinksAndTheAgreementIsKept() {
        val events = mutableListOf<String>()
        val manager = PermissionManager()
        manager.listener = object : PermissionManager.Listener {
            override fun onDialogShown() { events += "shown" }
            override fun onRefused() { events += "refused" }
            override fun onAgreed() { events += "agreed" }
            override fun onAlreadyAgreed() { events += "go on" }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.checkPolicy(activity)
        val dialog = ShadowDialog.getLatestDialog()
        val intro = dialog.findViewById<TextView>(R.id.tv_policy_intro)
        val links = (intro.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[1].onClick(intro)
        val policy = PageTestServer.next<CommonWebviewActivity>()
        assertEquals(AppConfig.privacyPath, policy.param!!.url)

        dialog.findViewById<TextView>(R.id.tv_policy_refuse).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("同意", dialog.findViewById<TextView>(R.id.tv_Policy_agree).text.toString())
        dialog.findViewById<TextView>(R.id.tv_Policy_agree).performClick()
        assertFalse(dialog.isShowing)
        manager.checkPolicy(activity)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals(listOf("shown", "refused", "agreed", "go on", "go on"), events)
    }
}
