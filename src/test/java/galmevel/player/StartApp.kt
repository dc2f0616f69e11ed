package galmevel.player

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.soloader.SoLoader
import localapi.LocalApi
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.time.Duration

/**
 * The README's start command, not a test (surefire's default names leave it out):
 *     MAVEN_OPTS=-Xmx4g mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the replacement API server, creates the app (the manifest's Application) and opens its
 * launcher; then follows each screen the app opens (splash with its ad, main) and prints what it
 * shows, and on the main screen selects each bottom tab in turn and prints it.
 */
@RunWith(StartApp.Runner::class)
@Config(application = App::class, qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
class StartApp {

    /** Fresco's SoLoader in test mode and the API server up, before the Application's onCreate. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            sandbox.bootstrappedClass<Any>(SoLoader::class.java).getMethod("setInTestMode").invoke(null)
            println("API server: " + sandbox.bootstrappedClass<Any>(LocalApi::class.java).getMethod("start").invoke(null))
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        println("Application: " + app.javaClass.name)
        var activity = follow(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        // The first start asks for the privacy policy on the main screen; once agreed, a start
        // shows the splash ad.
        val agree = app.resources.getIdentifier("tv_Policy_agree", "id", app.packageName)
        ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<View>(agree) != null }?.let { dialog ->
            println("-- dialog")
            show(dialog.window!!.decorView)
            dialog.findViewById<View>(agree).performClick()
            activity = follow(activity)
            // A start after leaving runs in a new process (MainActivity's onDestroy ends it), so the
            // providers ARouter keeps (the home and VIP tabs' fragments) start over.
            (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers")
                .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            activity = follow(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        }
        val tabs = activity.findViewById<ViewGroup?>(app.resources.getIdentifier("bottomNavigationView", "id", app.packageName))
        for (i in 0 until (tabs?.childCount ?: 0)) {
            tabs!!.getChildAt(i).performClick()
            repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) } // its answers arrive
            println("-- tab $i")
            show(activity.window.decorView)
        }
        LocalApi.stop()
    }

    /** Opens each screen the app starts from here on, for 36 seconds; returns the last. */
    private fun follow(from: Activity): Activity {
        var activity = from
        for (step in 0 until 120) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val next = shadowOf(app).nextStartedActivity ?: continue
            if (next.component == null) println("-> " + next.action + " " + (next.data ?: "")) else activity = open(next)
        }
        return activity
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("== " + type.name + (intent.data?.let { " $it" } ?: ""))
        show(activity.window.decorView)
        return activity
    }

    /** The texts on screen, in layout order. */
    private fun show(root: View) {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return // hidden, or off screen (a pager's next page)
            if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString().trim())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        println("   " + texts.joinToString(" | "))
    }
}
