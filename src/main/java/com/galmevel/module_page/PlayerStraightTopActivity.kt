/*
 * Hosts one PlayerStraightTopFragment for a page id passed in the launch Intent, under a title bar
 * with a back button. initData parses the id string into a PageEntity for the fragment, and
 * initView puts the title in the bar. Orientation changes switch the window between the saved
 * portrait system UI flags and an immersive landscape mode with hidden bars and title bar. Resume
 * and pause drive the fragment's onActive and onDeactivate.
 */
package com.galmevel.module_page

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.app.AppCompatActivity

import com.galmevel.module_page.utils.UserOperation
import com.galmevel.module_page.utils.UserOperationData
import com.galmevel.module_page.utils.toPortrait

class PlayerStraightTopActivity : AppCompatActivity() {

    companion object {
        val TAG = "PlayerStraightTopAct"

        /**
         * Starts the activity with the page id and title as extras; FLAG_ACTIVITY_NEW_TASK allows
         * the call from a non-Activity Context such as an application context.
         */
        fun jumpTo(context: Context, pageId: String, pageTitle: String) {
            context.startActivity(Intent(context, PlayerStraightTopActivity::class.java).apply {
                putExtra(bundleKeyPageId, pageId)
                putExtra(bundleKeyPageTitle, pageTitle)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        const val bundleKeyPageId = "pageId"
        const val bundleKeyPageTitle = "pageTitle"
    }

    var pageId: String? = null
    var pageTitle: String? = null
    /**
     * Decor view flags captured after setContentView; onConfigurationChanged restores them on
     * return to portrait.
     */
    var originSystemUiVisibility = 0
    var fragment: PlayerStraightTopFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both branches let content lay out under the status bar with stable insets; on M and
        // above the light status bar flag also asks for dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        // Keeps the screen on while this activity's window is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_straight_top)
        originSystemUiVisibility = window.decorView.systemUiVisibility
        initData()
        initView()
    }

    private fun initData() {
        pageId = this.intent?.getStringExtra(bundleKeyPageId)
        pageTitle = this.intent?.getStringExtra(bundleKeyPageTitle)

        val jumpUrl = pageId
        // Non-numeric or absent ids become 0: "42" gives 42, "abc" throws NumberFormatException
        // and gives 0, and null gives 0.
        val realId = try {
            jumpUrl?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }

        val pageEntity = PageEntity(
                id = realId
        )

        fragment = PlayerStraightTopFragment.newInstance(pageEntity)
        // commitAllowingStateLoss lets the transaction commit even after state is saved, though
        // that change can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_page_container, fragment!!, fragment!!::class.java.simpleName)
                .commitAllowingStateLoss()
        // 这里设置一下当前Fragment为被展示状态
        fragment!!.isCurrentDisplayPage = true
    }

    private fun initView() {
        findViewById<ImageView>(R.id.common_page_finish).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.common_page_title).let {
            it.text = pageTitle ?: ""
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides both system bars and the title bar; any other orientation restores the
        // flags saved in onCreate and shows the title bar again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            var uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            val decorView = window.decorView
            // IMMERSIVE is added only above LOLLIPOP, that is from API 22.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
            // On P and above, content may extend into a display cutout on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes

                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

                window.attributes = lp
            }

            decorView.systemUiVisibility = uiOptions

            findViewById<ConstraintLayout>(R.id.title_bar).visibility = View.GONE
        } else {
            window.decorView.systemUiVisibility = originSystemUiVisibility

            findViewById<ConstraintLayout>(R.id.title_bar).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // In landscape, back calls toPortrait instead of leaving, so the activity finishes only
        // from portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toPortrait()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        fragment?.onDeactivate()
        // Also sends a UserOperationData built with 4 to the shared analytics hook, if one is set.
        UserOperation.userAnalysisOperation?.setData(UserOperationData(4))
    }

    override fun onResume() {
        super.onResume()
        fragment?.onActive()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragment?.onDeactivate()
    }
}
