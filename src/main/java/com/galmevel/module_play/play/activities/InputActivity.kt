/*
 * Text entry screen that returns the typed text and an action code through setResult. Send comes
 * from the send button or the Enter key, and cancel comes from tapping the parent view or from the
 * soft keyboard closing. Keyboard height updates are observed only between onResume and onPause.
 */
package com.galmevel.module_play.play.activities

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.support.v7.widget.AppCompatEditText
import android.view.KeyEvent
import android.widget.FrameLayout
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.Logger
import com.galmevel.module_play.R
import com.galmevel.module_play.play.dlna.activities.DLNAListContract
import com.galmevel.module_play.play.inputsupport.KeyboardHeightObserver
import com.galmevel.module_play.play.inputsupport.KeyboardHeightProvider
import com.galmevel.module_play.play.utils.PlayerUtils
import kotlinx.android.synthetic.main.activity_input.*

class InputActivity : BaseAppCompatActivity<BaseContract.Presenter>(), KeyboardHeightObserver {
  private lateinit var keyboardHeightProvider: KeyboardHeightProvider

  // onBack() always returns null, so the activity has no presenter.
  override fun createPresenter(): BaseContract.Presenter? {
    return onBack()
  }

  override fun getLayoutResId(): Int {
    return R.layout.activity_input
  }

  override fun initDensity() {
    DensityUtil.adaptivePartDensity(this)
  }

  override fun initListeners() {
    PlayerUtils.landSystemUIStatusFloatNavigation(window)
    findViewById<FrameLayout>(R.id.parentView).setOnClickListener {
      sendResult(ACTION_CANCEL)
    }
    // Shows the keyboard 50 ms after setup rather than immediately.
    findViewById<AppCompatEditText>(R.id.editText).postDelayed({ showKeyboard(editText) }, 50)
    send_text.setOnClickListener {
      sendResult(ACTION_SEND)
    }
    editText.setOnKeyListener { _, keyCode, event ->
      when {
        // Only the key-up half of Enter sends, so one press sends once rather than twice.
        event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER -> {
          sendResult(ACTION_SEND)
        }
      }
      // Returning false leaves the event unconsumed, so the edit text still handles the key
      // normally.
      false
    }
    keyboardHeightProvider = KeyboardHeightProvider(this)
    editText.post {
      keyboardHeightProvider.start()
    }
  }

  private fun sendResult(action: Int) {
    val intent = Intent()
    intent.putExtra(INPUT_ACTION, action)
    intent.putExtra(INPUT_TEXT, editText.text.toString())
    // Cancel also reports RESULT_OK, so callers must read INPUT_ACTION, and INPUT_TEXT is filled
    // in for both actions.
    setResult(Activity.RESULT_OK, intent)
    // Closes the screen, and the finish override skips the exit animation.
    onBackPressed()
  }

  companion object {
    const val INPUT_TEXT = "input_text"
    const val INPUT_ACTION = "input_action"
    const val ACTION_SEND = 1
    const val ACTION_CANCEL = 2
  }

  private var lastKeyboardHeight = 0
  override fun onResume() {
    super.onResume()
    // Height changes that arrive while the activity is paused reach no observer.
    keyboardHeightProvider.setKeyboardHeightObserver(this)
  }

  override fun onPause() {
    super.onPause()
    keyboardHeightProvider.setKeyboardHeightObserver(null)
  }

  override fun onDestroy() {
    super.onDestroy()
    keyboardHeightProvider.close()
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(0, 0)
  }

  override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
    Logger.i(
      "InputActivity",
      "onKeyboardHeightChanged in pixels: " + height + " " + if (orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"
    )
    // Keyboard was shown and is now hidden: treat as cancel
    when {
      // For example, heights 0 then 600 store 600, and a following 0 sees 600 > 0 and cancels;
      // this branch does not update the stored height.
      lastKeyboardHeight > 0 && height == 0 -> {
        sendResult(ACTION_CANCEL)
      }
      else -> lastKeyboardHeight = height
    }
  }

  protected fun onBack(): DLNAListContract.Presenter? {
    return null
  }
}
