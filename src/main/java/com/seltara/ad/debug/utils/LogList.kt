/*
 * A Vector whose toString joins its elements with no separators or brackets and returns an empty
 * string when it is empty. toStringBuilder builds the same text but returns the builder itself. An
 * element that is the list itself prints as "(this Collection)".
 */
package com.seltara.ad.debug.utils

import java.util.Vector

class LogList<E> : Vector<E>() {
    val it: Iterator<E> = iterator()
    override fun toString(): String {
        val iter = iterator()
        if (iter.hasNext()) {
            var sb: StringBuilder = StringBuilder()
            do {
                val e: E = iter.next()
                sb = sb.append(if (e === this) "(this Collection)" else e)
            } while (iter.hasNext())
            return sb.toString()
        } else return ""
    }

    /**
     * Returns an empty builder, not null, when the list is empty.
     */
    fun toStringBuilder(): StringBuilder? {
        val iter = iterator()
        if (iter.hasNext()) {
            var sb: StringBuilder = StringBuilder()
            do {
                val e: E = iter.next()
                sb = sb.append(if (e === this) "(this Collection)" else e)
            } while (iter.hasNext())
            return sb
        } else return StringBuilder()
    }
}
