/*
 * Turns a count of seconds into display text.
 */
package com.galmevel.module_page.player.controllview.protocol

interface ITimeFormatter {
    fun format(seconds: Long): String
}
