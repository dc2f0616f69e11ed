/*
 * Converts between ISO-8601 timestamp strings and epoch seconds for Gson fields. Writing
 * multiplies seconds into milliseconds before formatting, and reading divides the parsed
 * millisecond value back down, so any sub-second part is dropped. Every adapter instance shares
 * one formatter and locks on it for each use.
 */
package com.galmevel.module_player.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ISO8601DateTimeAdapter : TypeAdapter<Long?>() {

    companion object {
        /**
         * SimpleDateFormat is not thread-safe, so each use is synchronized on this shared
         * instance; Z writes the zone as a numeric offset such as +0800.
         */
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
    }

    override fun write(out: JsonWriter?, value: Long?) {
        if (value == null) {
            out?.nullValue()
        } else {
            // Seconds become milliseconds for Date, so a value of 60 formats the instant 60000 ms
            // after the epoch.
            out?.value(synchronized(formatter) { formatter.format(Date(value * 1000)) })
        }
    }

    override fun read(reader: JsonReader?): Long? {
        return if (reader == null || reader.peek() == JsonToken.NULL) {
            null
        } else {
            // A malformed string yields null instead of throwing, so one bad timestamp does not
            // stop the rest of the object from being read.
            reader.nextString()?.run {
                try {
                    synchronized(formatter) { formatter.parse(this) }
                } catch (e: Exception) {
                    null
                }
            }?.time?.div(1000)
        }
    }
}
