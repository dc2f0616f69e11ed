/*
 * Collects accelerometer and light readings through the sensor analysis helpers and keeps shared
 * counters in this object. Light readings only update the last level, which is read through
 * lightLevelValue. Accelerometer analysis starts only while the app's foreground state is 1. It
 * reports each reading whose change count is at or below Constant.logLevel, and it stops itself
 * once the report count passes Constant.timeoutSeconds. The counter is never reset here, so that
 * cap holds for the life of the process.
 */
package com.galmevel.module_user_analysis.sensor

import android.hardware.Sensor
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_user_analysis.Constant
import com.galmevel.module_user_analysis.UserAnalysis
import com.galmevel.module_user_analysis.utils.LOG
import com.galmevel.useranalysis.sensor.ISensorCallback
import com.galmevel.useranalysis.sensor.SensorAccAnalysis
import com.galmevel.useranalysis.sensor.SensorData
import com.galmevel.useranalysis.sensor.SensorLightAnalysis

/**
 * 传感器收集
 */
object SensorController {

    private val TAG = "SensorController"

    /**
     * Counts reports sent, not raw readings, and it decides both whether accelerometer analysis
     * may start and when it stops.
     */
    private var sensorChangeCount = 0

    //记录，最后一个传感器变化量
    private var lightLevel: Float = 0.toFloat()
    private var accAnalysisRunning = false

    /**
     * Truncates toward zero, so a level of 123.7 reads as 123.
     */
    val lightLevelValue: Long
        get() = lightLevel.toLong()

    fun startSensor(type: Int) {
        when (type) {
            Sensor.TYPE_ACCELEROMETER -> {
                if (Constant.isEnabled && isDebugStart()) {
                    // With these values, readings with a change count from 0 to 2 are reported,
                    // and the eleventh report stops the sensor.
                    Constant.timeoutSeconds = 10
                    Constant.logLevel = 2
                }
                startSensorAccAnalysis()
            }

            Sensor.TYPE_LIGHT ->
                SensorLightAnalysis.start(UserAnalysis.context, object : ISensorCallback {
                    override fun onSensorChanged(sensorData: SensorData?) {
                        sensorData?.let {
                            lightLevel = it.lightData.value
                        }
                    }
                })
        }
    }

    fun stopSensor(type: Int) {
        when (type) {
            Sensor.TYPE_ACCELEROMETER -> {
                SensorAccAnalysis.stop()
                if (Constant.isEnabled && isDebugStop()) {
                    LOG.log(TAG, "stopSensor: TYPE_ACCELEROMETER")
                }
            }

            Sensor.TYPE_LIGHT -> {
                accAnalysisRunning = false
                SensorLightAnalysis.stop()
                if (Constant.isEnabled && isDebugStop()) {
                    LOG.log(TAG, "stopSensor: TYPE_LIGHT")
                }
            }
        }
    }

    private fun startSensorAccAnalysis() {
        LOG.log(TAG, "startSensorAccAnalysis")
        // Any state other than 1 skips the start entirely and leaves the running flag untouched.
        if (UserAnalysis.foregroundState != 1) {
            return
        }
        if (!accAnalysisRunning && sensorChangeCount <= Constant.timeoutSeconds) {
            accAnalysisRunning = true
            LOG.log(TAG, "startSensorAccAnalysis2")
            // Seconds since the epoch, captured once, so every report from this run carries the
            // same start time.
            val start = System.currentTimeMillis() / 1000
            SensorAccAnalysis.start(UserAnalysis.context, object : ISensorCallback {
                override fun onSensorChanged(sensorData: SensorData?) {
                    val changeCount = sensorData?.accelerateData?.changeCount
                    LOG.log(TAG, "$changeCount")

                    sensorData?.takeIf { it.accelerateData.changeCount <= Constant.logLevel }?.let {
                        ++sensorChangeCount
                        val builder = ParamsBuilder()
                        builder.add("info_type", "sensor_status")
                        builder.add("sensor_start", start)
                        builder.add("sensor_change_count", it.accelerateData.changeCount)
                        builder.add("content_type", 0)
                        builder.add("content_id", 0)
                        builder.add("content_title", "")
                        UserAnalysis.reportDeviceInfo(builder)
                    }
                    // Traced with timeoutSeconds 10, reports raise the count to 11, this stops the
                    // accelerometer, and the count check on start then refuses any new run.
                    if (sensorChangeCount > Constant.timeoutSeconds) {
                        stopSensor(Sensor.TYPE_ACCELEROMETER)
                    }
                }
            })
        }
    }
}
