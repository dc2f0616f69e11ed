/*
 * Log tag and fallback values shared by the device-environment code.
 */
package com.galmevel.device_environment

const val TAG = "DeviceEnv"

const val EMPTY_STRING = ""

const val DEFAULT_DEVICE_ID = "000000000000000"
