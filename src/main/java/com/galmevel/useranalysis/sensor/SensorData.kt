package com.galmevel.useranalysis.sensor

/** A sensor reading as the analysis reports it. */
class SensorData {
    class LightData {
        var value: Float = 0f
    }

    class AccelerateData {
        /** How many times in the window the acceleration moved by more than the threshold. */
        var changeCount: Int = 0
    }

    val lightData = LightData()
    val accelerateData = AccelerateData()
}

interface ISensorCallback {
    fun onSensorChanged(sensorData: SensorData?)
}
