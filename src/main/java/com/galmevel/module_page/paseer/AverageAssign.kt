package com.galmevel.module_page.paseer

/**
 * Splits the list into pages of [length] items in order; the last page holds the rest.
 */
fun <T> List<T>.averageAssignFixLength(length: Int): List<List<T>> = chunked(length)
