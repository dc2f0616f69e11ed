/*
 * Immutable pairing of a numeric id with an absolute file path.
 */
package com.galmevel.module_ad_snmi.bean

data class SnmiApkSign(val id: Long, val fileAbsolutePath: String)
