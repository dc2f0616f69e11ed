/*
 * Shared request bookkeeping for plugins: subclasses report lifecycle steps through onEvent, which
 * times requests, arms and clears a main-thread timeout, records impressions, then forwards every
 * event to the listener. A Request starts a countdown of unit.timeout; an impression, success or
 * failure cancels it. If the countdown fires first, isTimedOut is set, and later successes no
 * longer produce ValidSuccess because nothing here clears the flag. release stops the timer and
 * marks the plugin invisible, after which decideToShowAd runs only the skip closure.
 */
package selnofen.adloader.plguin

import android.os.Handler
import android.os.Looper
import android.util.Log

abstract class ADPluginBase: ADPlugin {

    private var requestStartTime: Long = 0
    private var pluginListener: ADPluginListener? = null
    override val listener: ADPluginListener?
        get() = pluginListener

    val tag = javaClass.simpleName + "-ADLoader"

    override val title: String
        get() = unit.title ?: ""

    override fun setListener(l: ADPluginListener) {
        pluginListener = l
    }

    private var handler: Handler? = null
    private var timedOut: Boolean = false
    override var isTimedOut: Boolean
        get() = timedOut
        set(value) {
            timedOut = value
        }

    /**
     * 超时任务
     */
    private var timeoutRunnable: Runnable? = null

    private var impressed = false

    fun isImpressed() = impressed

    fun setImpressed(value: Boolean) {
        impressed = value
    }

    override fun toString() = javaClass.simpleName

    /**
     * 是否可见
     */
    private var isVisible: Boolean = true

    fun onEvent(event: ADPluginEvent) {
        when (event) {
            is ADPluginEvent.Request -> {
                startTimeout()
                requestStartTime = System.currentTimeMillis()
            }
            is ADPluginEvent.Impression -> {
                onImpression()
            }
            is ADPluginEvent.RequestSuccess -> {
                // Duration counts from the last Request; without one, requestStartTime is still 0
                // and the result is the raw epoch time in milliseconds.
                event.duration = System.currentTimeMillis() - requestStartTime
                onRequestSuccess()
            }
            is ADPluginEvent.RequestFail -> {
                event.duration = System.currentTimeMillis() - requestStartTime
                cancelTimeout()
            }
            else -> {
                unit
            }
        }
        // The listener runs after internal handling, so on success it receives ValidSuccess first,
        // because onRequestSuccess re-enters onEvent before this RequestSuccess is forwarded.
        listener?.onEvent(this, event)
    }

    private fun onImpression() {
        impressed = true
        cancelTimeout()
    }

    open fun decideToShowAd(showAd: () -> Unit = {}, notShowADClosure: () -> Unit = {}) {
        if (!isVisible) {
            Log.i(tag, "不需要曝光，跳过该广告")
            notShowADClosure()
            return
        }
        showAd()
    }

    /**
     * 请求成功
     */
    private fun onRequestSuccess() {
        cancelTimeout()
        if (!isTimedOut) {
            onEvent(ADPluginEvent.ValidSuccess)
        }
    }

    /**
     * 开始超时倒计时
     */
    private fun startTimeout() {
        // The runnable is built once and reused across requests.
        if (timeoutRunnable == null) {
            timeoutRunnable = Runnable {
                isTimedOut = true
                onEvent(ADPluginEvent.Timeout)
                // Clearing the handler after firing leaves no reference behind for a later cancel
                // to act on.
                cancelTimeout()
            }
        }
        // Cancelling first drops any earlier countdown, so repeated Requests never leave two
        // timers pending.
        cancelTimeout()
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed(timeoutRunnable!!, unit.timeout.toLong())
    }

    /**
     * 取消超时倒计时
     */
    private fun cancelTimeout() {
        // Passing null removes every pending message on this handler, which only ever receives the
        // timeout runnable.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun release() {
        cancelTimeout()
        if (impressed) {
            render.onStart()
        }
        isVisible = false
    }

}
