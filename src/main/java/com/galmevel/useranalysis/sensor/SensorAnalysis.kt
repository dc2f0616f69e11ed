package com.galmevel.useranalysis.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/** Listens to one sensor type and hands each reading, as SensorData, to the callback. */
abstract class SensorAnalysis(private val type: Int) : SensorEventListener {
    private var manager: SensorManager? = null
    private var callback: ISensorCallback? = null

    fun start(context: Context, callback: ISensorCallback) {
        stop()
        this.callback = callback
        manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        manager?.getDefaultSensor(type)?.let { manager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    fun stop() {
        manager?.unregisterListener(this)
        manager = null
        callback = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        callback?.onSensorChanged(toData(event.values))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    protected abstract fun toData(values: FloatArray): SensorData?
}

/** Ambient light: each reading's lux value. */
object SensorLightAnalysis : SensorAnalysis(Sensor.TYPE_LIGHT) {
    override fun toData(values: FloatArray) = SensorData().apply { lightData.value = values[0] }
}

/**
 * Acceleration: counts, per window of WINDOW readings, the readings whose magnitude moved by more
 * than THRESHOLD from the one before, and reports the count at the end of each window.
 */
object SensorAccAnalysis : SensorAnalysis(Sensor.TYPE_ACCELEROMETER) {
    private const val WINDOW = 50
    private const val THRESHOLD = 1.5f
    private var last = -1f
    private var readings = 0
    private var changes = 0

    override fun toData(values: FloatArray): SensorData? {
        val magnitude = Math.sqrt((values[0] * values[0] + values[1] * values[1] + values[2] * values[2]).toDouble()).toFloat()
        if (last >= 0 && Math.abs(magnitude - last) > THRESHOLD) changes++
        last = magnitude
        if (++readings < WINDOW) return null
        return SensorData().apply { accelerateData.changeCount = changes }.also { readings = 0; changes = 0 }
    }
}
