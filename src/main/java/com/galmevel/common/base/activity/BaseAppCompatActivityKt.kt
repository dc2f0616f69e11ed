package com.galmevel.common.base.activity

/**
 * Top-level values, shared by every caller in the process.
 */
var lastTraceTime = 0L
val timestamps = arrayListOf<Long>()
