package com.galmevel.common.util

import android.util.Log
import com.galmevel.common.BaseApplication

const val D = "D"
const val E = "E"
const val I = "I"
const val V = "V"
const val W = "W"
const val TAG = "TAG##"
const val TAG2 = "TAG2##"
/**
 * @param tag constants TAG
 * @param level constants D  return Log.d
D,E,I,V,W
 */
fun Any.log(tag: String = TAG, level: String = E) {
    // Nothing is logged in non-debug builds. The message is the receiver's toString().
    if(!AppUtil.isApkDebug(BaseApplication.getAppContext())) return
    // An unknown level falls back to verbose.
    when (level) {
        D -> Log.d(tag, this.toString())
        E -> Log.e(tag, this.toString())
        I -> Log.i(tag, this.toString())
        V -> Log.v(tag, this.toString())
        W -> Log.w(tag, this.toString())
        else -> Log.v(tag, this.toString())
    }
}

/**
 * add extra info
 * @param tag constants TAG
 * @param level constants D  return Log.d
D,E,I,V,W
 */
fun Any.log2(tag: String = TAG2, level: String = E) {
    if(!AppUtil.isApkDebug(BaseApplication.getAppContext())) return
    var lineInfo = "";
    try {
        // Frame 4 is taken as the caller's position. Wrapping log2 in another call shifts which
        // frame this is.
        val fileName = Thread.currentThread().getStackTrace()[4].fileName
        val lineNumber = Thread.currentThread().getStackTrace()[4].lineNumber
        val threadName = Thread.currentThread().name
        lineInfo = "_LINE_==>" + "(" + fileName + ":" + lineNumber + ")" + " ; _THREAD_ ==> " + threadName
        Log.e(tag, lineInfo + "")
    }finally {
        // Runs even if the stack lookup throws, so the message itself is always logged in debug
        // builds.
        this.log(tag, level) // 保证一定会执行
    }

}
