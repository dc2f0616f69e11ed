/*
 * Holds one push notification's fields and lets Android hand it between components as a
 * Parcelable. The Parcel constructor rebuilds an instance by reading values in the same sequence
 * writeToParcel writes them. CREATOR is what the platform calls to turn a Parcel back into a
 * PushDataBean or to allocate arrays of them.
 */
package com.galmevel.module_base_component.service.push.bean

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Every property has a default, so a no-argument instance is possible; pushTime defaults to the
 * creation moment formatted as yyyy/MM/dd HH:mm in the device's default locale and time zone.
 */
data class PushDataBean(
        var id: Int = 0,
        var msg_id: String? = "",
        var title: String? = null,
        var content: String? = null,
        var cover: String? = null,
        var url: String? = null,
        var pushTime: String? = SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(System.currentTimeMillis())),
        var type: Int = -1,
        var content_type: Int = -1,
        var epg_start: String? = null,
        var epg_end: String? = null,
        var epg_id: Long = 0L,
        var epg_src_id: Long = 0L,
        var title_alias: String? = null
) : Parcelable {
    /**
     * Order and types must match writeToParcel exactly; inserting or moving one field in only one
     * of them shifts every later value into the wrong property.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readLong(),
            source.readString()
    )

    /**
     * with(dest) routes each write to the Parcel; the block's Unit result becomes the function's
     * return.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(msg_id)
        writeString(title)
        writeString(content)
        writeString(cover)
        writeString(url)
        writeString(pushTime)
        writeInt(type)
        writeInt(content_type)
        writeString(epg_start)
        writeString(epg_end)
        writeLong(epg_id)
        writeLong(epg_src_id)
        writeString(title_alias)
    }

    /**
     * Zero marks that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushDataBean> = object : Parcelable.Creator<PushDataBean> {
            override fun createFromParcel(source: Parcel): PushDataBean = PushDataBean(source)
            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<PushDataBean?> = arrayOfNulls(size)
        }
    }

}
