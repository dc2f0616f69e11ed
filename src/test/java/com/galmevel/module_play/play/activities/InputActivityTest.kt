package com.galmevel.module_play.play.activities

import android.app.Activity
import android.support.v7.widget.AppCompatEditText
import android.widget.FrameLayout
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.galmevel.module_play.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class InputActivityTest {

    @Test
    fun sendHandsTheCommentBackAndATapOutsideCancels() {
        val sent = Robolectric.buildActivity(InputActivity::class.java).setup().get()
        sent.findViewById<AppCompatEditText>(R.id.editText).setText("好看")
        sent.findViewById<TextView>(R.id.send_text).performClick()
        val result = shadowOf(sent).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(sent).resultCode)
        assertEquals(InputActivity.ACTION_SEND, result.getIntExtra(InputActivity.INPUT_ACTION, 0))
        assertEquals("好看", result.getStringExtra(InputActivity.INPUT_TEXT))
        assertTrue(sent.isFinishing)

        val cancelled = Robolectric.buildActivity(InputActivity::class.java).setup().get()
        cancelled.findViewById<FrameLayout>(R.id.parentView).performClick()
        assertEquals(InputActivity.ACTION_CANCEL, shadowOf(cancelled).resultIntent.getIntExtra(InputActivity.INPUT_ACTION, 0))
    }
}
