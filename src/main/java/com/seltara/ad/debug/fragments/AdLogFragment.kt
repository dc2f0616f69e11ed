/*
 * Renders the shared AdLog list as coloured text and keeps it current by polling. A main-thread
 * Handler reposts a runnable every 5 seconds, and the runnable rebuilds the text only when the
 * list's size has changed since the last render. Four buttons act as a single-choice filter that
 * sets logType and re-renders. setContent picks entries by their three-character tag, strips the
 * tag and colours the rest.
 */
package com.seltara.ad.debug.fragments

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltara.ad.R
import com.seltara.ad.debug.utils.AdLog
import kotlinx.android.synthetic.main.fragment_ad_log.*

class AdLogFragment : Fragment() {
    private var handler: Handler? = null
    // Size of AdLog.logList at the last render, which the polling runnable compares against the
    // current size.
    var size: Int = 0

    private val TYPE_ERROR = 1
    private val TYPE_WARN = 2
    private val TYPE_DEBUG = 3
    private val TYPE_INFO = 4
    // Starts at the error filter, matching the logError button that initViews selects.
    private var logType = TYPE_ERROR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ad_log, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        setContent()
        // Handler() binds to the calling thread's looper, here the main thread, so the runnable
        // and its UI updates run there.
        if (handler == null) handler = Handler()
        startRunnable()

    }

    private fun startRunnable() {
        // Removing the callback first keeps a single polling chain if this is called again.
        handler?.removeCallbacks(runnable)
        handler?.post(runnable)
    }

    private val runnable = object : Runnable {
        override fun run() {
            // Only the count is compared. With 5 entries rendered and 7 now present, the text is
            // rebuilt and size becomes 7; an unchanged count skips the rebuild.
            if(size != AdLog.logList.size){
                setContent()
            }
            handler?.postDelayed(this, 5000)
        }

    }

    private fun style(s: String, color: Int): SpannableString {
        val ss = SpannableString(s)
        ss.setSpan(ForegroundColorSpan(color), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    private fun setContent(){
        val builder = SpannableStringBuilder()
        size = AdLog.logList.size
        AdLog.logList.forEach {
            if (it.startsWith("<e>")){
                if (logType == TYPE_ERROR) {
                    val appendStr = it.substring(3)
                    builder.append(style(appendStr, Color.parseColor("#ff0000")))
                }
            } else if (it.startsWith("<w>")) {
                if (logType == TYPE_WARN) {
                    val appendStr = it.substring(3)
                    builder.append(style(appendStr, Color.parseColor("#ff9900")))
                }
            } else if(it.startsWith("<i>")){
                // Entries tagged <i> are appended under every filter, not only TYPE_INFO.
                val appendStr = it.substring(3)
                builder.append(style(appendStr, Color.parseColor("#339966")))
            } else if (it.startsWith("<d>")){
                if (logType == TYPE_DEBUG) {
                    val appendStr = it.substring(3)
                    builder.append(style(appendStr, Color.parseColor("#0000ff")))
                }
            } else {
                val appendStr = it.substring(3)
                builder.append(style(appendStr, Color.parseColor("#333333")))
            }
        }
        // Routing the assignment through runOnUiThread lets setContent be called from any thread.
        // The assignment is skipped while activity is null.
        activity?.runOnUiThread(object : Runnable{
            override fun run() {
                logTv.text = builder
            }
        })
    }

    fun clearLog(){
        // Resetting size to 0 along with the list keeps the next poll from rebuilding an unchanged
        // empty log.
        AdLog.logList.clear()
        logTv.text = ""
        size = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling chain, which would otherwise keep reposting itself after the fragment
        // is destroyed.
        handler?.removeCallbacks(runnable)
    }

    private fun initViews(){
        logError.isSelected = true
        logError.setOnClickListener {
            // Clicks on the already selected button are ignored. Otherwise all four buttons are
            // cleared before this one is selected, so exactly one stays selected.
            if (!it.isSelected){
                clearSelectedStates()
                logError.isSelected = true
                logType = TYPE_ERROR
                setContent()
            }
        }
        logWarn.setOnClickListener {
            if(!it.isSelected){
                clearSelectedStates()
                logWarn.isSelected = true
                logType = TYPE_WARN
                setContent()
            }
        }

        logDebug.setOnClickListener {
            if(!it.isSelected){
                clearSelectedStates()
                logDebug.isSelected = true
                logType = TYPE_DEBUG
                setContent()
            }
        }

        logInfo.setOnClickListener {
            if(!it.isSelected){
                clearSelectedStates()
                logInfo.isSelected = true
                logType = TYPE_INFO
                setContent()
            }
        }
    }

    private fun clearSelectedStates(){
        logError.isSelected = false
        logWarn.isSelected = false
        logDebug.isSelected = false
        logInfo.isSelected = false
    }


    companion object{
        fun newInstance(): AdLogFragment{
            return AdLogFragment()
        }
    }


}
