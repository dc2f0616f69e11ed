/*
 * Models a hot-search response: an error code and a nullable list of entries, each with a content
 * type, content id and title. Only the entries implement Parcelable, not the outer response, so
 * single entries or lists of them can be put into an Android Parcel and rebuilt from it, for
 * example when passing them through an Intent or Bundle. Writing and reading go field by field in
 * one fixed order (content_type, content_id, title). CREATOR is what Android looks up to rebuild
 * an entry, and it delegates to the Parcel constructor.
 */
package com.galmevel.module_base_component.data.net.bean

import android.os.Parcel
import android.os.Parcelable

class RspHotSearch {
    /**
     * err_code : 0
     * data : [{"content_type":2,"content_id":10055,"title":"电影10055"},{"content_type":2,"content_id":10056,"title":"电影10056"},{"content_type":2,"content_id":10057,"title":"电影10057"},{"content_type":2,"content_id":10058,"title":"电影10058"},{"content_type":2,"content_id":10059,"title":"电影10059"},{"content_type":2,"content_id":10060,"title":"电影10060"},{"content_type":2,"content_id":10061,"title":"电影10061"},{"content_type":2,"content_id":10062,"title":"电影10062"},{"content_type":2,"content_id":10063,"title":"电影10063"},{"content_type":2,"content_id":10064,"title":"电影10064"},{"content_type":2,"content_id":10065,"title":"电影10065"},{"content_type":2,"content_id":10066,"title":"电影10066"},{"content_type":2,"content_id":10067,"title":"电影10067"},{"content_type":2,"content_id":10068,"title":"电影10068"},{"content_type":2,"content_id":10069,"title":"电影10069"},{"content_type":2,"content_id":10070,"title":"电影10070"},{"content_type":2,"content_id":10071,"title":"电影10071"},{"content_type":2,"content_id":10072,"title":"电影10072"},{"content_type":2,"content_id":10073,"title":"电影10073"},{"content_type":2,"content_id":10074,"title":"电影10074"},{"content_type":2,"content_id":10075,"title":"电影10075"},{"content_type":2,"content_id":10076,"title":"电影10076"},{"content_type":2,"content_id":10077,"title":"电影10077"},{"content_type":2,"content_id":10078,"title":"电影10078"},{"content_type":2,"content_id":10079,"title":"电影10079"},{"content_type":2,"content_id":10080,"title":"电影10080"},{"content_type":2,"content_id":10081,"title":"电影10081"},{"content_type":2,"content_id":10082,"title":"电影10082"},{"content_type":2,"content_id":10083,"title":"电影10083"},{"content_type":2,"content_id":10084,"title":"电影10084"},{"content_type":2,"content_id":10085,"title":"电影10085"},{"content_type":2,"content_id":10086,"title":"电影10086"},{"content_type":2,"content_id":10087,"title":"电影10087"},{"content_type":2,"content_id":10088,"title":"电影10088"},{"content_type":2,"content_id":10089,"title":"电影10089"},{"content_type":2,"content_id":10090,"title":"电影10090"},{"content_type":2,"content_id":10091,"title":"电影10091"},{"content_type":2,"content_id":10092,"title":"电影10092"},{"content_type":2,"content_id":10093,"title":"电影10093"},{"content_type":2,"content_id":10094,"title":"电影10094"},{"content_type":2,"content_id":10095,"title":"电影10095"},{"content_type":2,"content_id":10096,"title":"电影10096"},{"content_type":2,"content_id":10097,"title":"电影10097"},{"content_type":2,"content_id":10098,"title":"电影10098"},{"content_type":2,"content_id":10099,"title":"电影10099"},{"content_type":2,"content_id":10100,"title":"电影10100"},{"content_type":2,"content_id":10101,"title":"电影10101"},{"content_type":2,"content_id":10102,"title":"电影10102"},{"content_type":2,"content_id":10103,"title":"电影10103"},{"content_type":2,"content_id":10104,"title":"电影10104"},{"content_type":2,"content_id":10105,"title":"电影10105"},{"content_type":2,"content_id":10106,"title":"电影10106"},{"content_type":2,"content_id":10107,"title":"电影10107"},{"content_type":2,"content_id":10108,"title":"电影10108"},{"content_type":2,"content_id":10109,"title":"电影10109"},{"content_type":2,"content_id":10110,"title":"电影10110"},{"content_type":2,"content_id":10111,"title":"电影10111"},{"content_type":2,"content_id":10112,"title":"电影10112"},{"content_type":2,"content_id":10113,"title":"电影10113"},{"content_type":2,"content_id":10114,"title":"电影10114"},{"content_type":2,"content_id":10115,"title":"电影10115"},{"content_type":2,"content_id":10116,"title":"电影10116"},{"content_type":2,"content_id":10117,"title":"电影10117"},{"content_type":2,"content_id":10118,"title":"电影10118"},{"content_type":2,"content_id":10119,"title":"电影10119"},{"content_type":2,"content_id":10120,"title":"电影10120"},{"content_type":2,"content_id":10121,"title":"电影10121"},{"content_type":2,"content_id":10122,"title":"电影10122"},{"content_type":2,"content_id":10123,"title":"电影10123"},{"content_type":2,"content_id":10124,"title":"电影10124"},{"content_type":2,"content_id":10125,"title":"电影10125"},{"content_type":2,"content_id":10126,"title":"电影10126"},{"content_type":2,"content_id":10127,"title":"电影10127"},{"content_type":2,"content_id":10128,"title":"电影10128"},{"content_type":2,"content_id":10129,"title":"电影10129"},{"content_type":2,"content_id":10130,"title":"电影10130"},{"content_type":2,"content_id":10131,"title":"电影10131"},{"content_type":2,"content_id":10132,"title":"电影10132"},{"content_type":2,"content_id":10133,"title":"电影10133"},{"content_type":2,"content_id":10134,"title":"电影10134"},{"content_type":2,"content_id":10135,"title":"电影10135"},{"content_type":2,"content_id":10136,"title":"电影10136"},{"content_type":2,"content_id":10137,"title":"电影10137"},{"content_type":2,"content_id":10138,"title":"电影10138"},{"content_type":2,"content_id":10139,"title":"电影10139"},{"content_type":2,"content_id":10140,"title":"电影10140"},{"content_type":2,"content_id":10141,"title":"电影10141"},{"content_type":2,"content_id":10142,"title":"电影10142"},{"content_type":2,"content_id":10143,"title":"电影10143"},{"content_type":2,"content_id":10144,"title":"电影10144"},{"content_type":2,"content_id":10145,"title":"电影10145"},{"content_type":2,"content_id":10146,"title":"电影10146"},{"content_type":2,"content_id":10147,"title":"电影10147"},{"content_type":2,"content_id":10148,"title":"电影10148"},{"content_type":2,"content_id":10149,"title":"电影10149"},{"content_type":2,"content_id":10150,"title":"电影10150"},{"content_type":2,"content_id":10151,"title":"电影10151"},{"content_type":2,"content_id":10152,"title":"电影10152"},{"content_type":2,"content_id":10153,"title":"电影10153"},{"content_type":2,"content_id":10154,"title":"电影10154"}]
     */

    var err_code: Int = 0
    /**
     * Null until assigned, so readers must handle null as well as an empty list.
     */
    var data: List<DataBean>? = null

    class DataBean : Parcelable {
        /**
         * content_type : 2
         * content_id : 10055
         * title : 电影10055
         */

        var content_type: Int = 0
        var content_id: Int = 0
        var title: String? = null

        /**
         * Leaves content_type and content_id at 0 and title at null, for entries filled in by
         * setting properties afterwards.
         */
        constructor() {}

        /**
         * Reads must follow the exact order used in writeToParcel, because a Parcel is an untyped
         * sequential stream. If the two readInt calls were swapped, the id would land in
         * content_type with no error raised.
         */
        constructor(`in`: Parcel) {
            this.content_type = `in`.readInt()
            this.content_id = `in`.readInt()
            // readString gives back null when null was written, so a missing title survives the
            // round trip.
            this.title = `in`.readString()
        }

        /**
         * The flags argument is ignored because every field is a primitive or a String and no
         * special write mode applies.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.content_type)
            dest.writeInt(this.content_id)
            dest.writeString(this.title)
        }

        /**
         * Zero declares that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<DataBean> = object : Parcelable.Creator<DataBean> {
                // Builds a new entry by reading the next three values from the parcel's current
                // position.
                override fun createFromParcel(source: Parcel): DataBean {
                    return DataBean(source)
                }

                // Parcel calls this when reading a typed array of entries; it returns slots that
                // are all null, which the caller then fills. A size of 0 gives an empty array.
                override fun newArray(size: Int): Array<DataBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
