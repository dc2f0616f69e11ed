/*
 * Reports watched content to the server as a daily task after a fixed playback delay, then shows a
 * toast on success. Callers first set the pending flag with updateRecordPending, then
 * startRecordTime schedules a single timer task, and stopRecordTime cancels it. When the task
 * fires, it clears the flags and uploads. The flags are plain fields shared between the caller's
 * thread and the timer thread. Every method returns at once while ENABLED is false.
 */
package com.galmevel.module_play.play.utils

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.log
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspTaskUploadBean
import com.galmevel.module_base_component.data.net.module.ShopModel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.selnofen.sdk.base.types.ChannelInfo
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.dip

object DailyTaskReportUtil {
    private val ENABLED = false
    /**
     * 305000 ms is 5 minutes 5 seconds.
     */
    private const val REPORT_DELAY_MILLIS = 305000L
    /**
     * True from scheduling until the task runs or stopRecordTime cancels it.
     */
    private var recording = false
    /**
     * Mirrors the playing state; it is cleared when a report fires.
     */
    private var recordPending = false
    private var recordTimer: Timer? = null

    fun updateRecordPending(playing: Boolean, type: Int) {
        if (!ENABLED)
            return
        // Play types 8 and 12, and logged-out users, leave the pending flag untouched.
        if (listOf(8, 12).contains(type))
            return
        if (!UserInstance.isLogin())
            return
        recordPending = playing
    }

    /**
     * 开始播放后执行，播放数据后延迟五分钟上报，取开始时间
     */
    fun startRecordTime(info: ChannelInfo?, startMillis: Long) {
        if (!ENABLED)
            return

        "startRecordTime;$recording;$recordPending".log("DailyTaskReportUtil", "W")

        // Prevents a second schedule while one is in flight.
        if (recording)
            return
        // 当前没在记录时间才开始
        if (!recordPending) {
            return
        }

        recordTimer?.cancel()
        // a cancelled Timer cannot schedule again
        recordTimer = null
        if (recordTimer == null) {
            // A daemon timer, so its thread does not keep the process alive.
            recordTimer = Timer(true)
        }

        "task running".log("DailyTaskReportUtil", "W")

        try {
            // Set before scheduling. If scheduling throws, the flags are restored with pending
            // true so a later start can retry.
            recording = true
            recordTimer?.schedule(object : TimerTask() {
                override fun run() {
                    "runTask".log("DailyTaskReportUtil", "W")
                    recordPending = false
                    recording = false
                    // The end time is when the task fires; with startMillis taken at playback
                    // start, the reported span is about 305 s.
                    reportTask(info, startMillis, System.currentTimeMillis())
                }
            }, REPORT_DELAY_MILLIS)
        } catch (e: Exception) {
            "task report error".log("DailyTaskReportUtil", "W")
            recording = false
            recordPending = true
            e.printStackTrace()
        }

    }

    fun stopRecordTime() {
        if (!ENABLED)
            return
        "stopRecordTime".log("DailyTaskReportUtil", "W")
        // Cancelling drops the scheduled report; recordPending is left as is, so a later start can
        // reschedule.
        recordTimer?.cancel()
        recordTimer = null
        recording = false
    }

    private fun reportTask(info: ChannelInfo?, startMillis: Long, endMillis: Long) {
        if (!ENABLED)
            return

        if (!UserInstance.isLogin())
            return

        info ?: return

        Log.i("ddq", "reportTask!!")

        // Play type 4 sends task_type 2 with showId as content id; other types send task_type 1
        // with videoId.
        val task_type = if (info.playType == 4) 2 else 1
        val content_id = if (info.playType == 4) info.showId else info.videoId
        val content_type = info.playType

        ParamsBuilder().also {
            it.add("task_type", task_type)
            it.add("content_id", content_id)
            it.add("content_type", content_type)
            // Times are sent in whole seconds, truncated by integer division: 123456789 ms becomes
            // 123456.
            it.add("start", startMillis / 1000)
            it.add("end", endMillis / 1000)
        }.run {
            ShopModel.userTaskUpload(this, object : TryCatchResponse<RspTaskUploadBean>() {
                override fun handleSuccess(bean: RspTaskUploadBean?) {
                    // The toast appears only for err_code 0; a failure only prints the stack
                    // trace.
                    if (bean?.err_code == 0) {
                        val toast = Toast(BaseApp.getContext())
                        toast.view = LayoutInflater.from(BaseApp.getContext()).inflate(R.layout.toast_watch_live, null)
                        // The custom layout is placed 50 dp above the bottom.
                        toast.setGravity(Gravity.BOTTOM, 0, BaseApp.getContext().dip(50))
                        toast.duration = Toast.LENGTH_LONG
                        toast.show()
                    }
                }

                override fun handleFailure(t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }

}
