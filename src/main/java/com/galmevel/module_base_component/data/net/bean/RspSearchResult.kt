/*
 * Models a search response: the top level carries an error code, a found flag, key, encode and
 * version fields around a DataBean, which holds a recommend list and a result list, and each
 * result can carry property groups and EPG entries. RecommendBean, ResultBean, EpgsBean and
 * EpgsBean's TagsBean implement Parcelable, so they can be passed through Android Parcels. Each of
 * these writes its fields in a fixed order, and its Parcel constructor reads them back in that
 * same order. Only part of each class travels through a parcel: nested lists, Any? timestamps,
 * ResultBean.sort and EpgsBean.from are left at their defaults on the receiving side.
 */
package com.galmevel.module_base_component.data.net.bean

import android.os.Parcel
import android.os.Parcelable

import com.selnofen.sdk.player.PlayerFrom

class RspSearchResult {

    /**
     * Stays null unless assigned, so readers need a null check before reaching the lists.
     */
    var data: DataBean? = null
    var err_code:Int=0
    var key:Int=0
    var encode: String? = null
    var found:Boolean = false
    var ver: String? = null

    class DataBean {

        var sort: Long? = null
        /**
         * Both lists are nullable and are not filled in by this class, so an empty result may show
         * up as null rather than as an empty list.
         */
        var recommend: List<RecommendBean>? = null
        var result: List<ResultBean>? = null
        var err_code:Int=0

        class RecommendBean : Parcelable {

            var content_type: Int = 0
            var content_id: Int = 0
            var sort: Long = 0
            var recommend: String? = null
            var title: String? = null
            var thumb_x: String? = null
            var isVip_only: Boolean = false
            var isLimited_free: Boolean = false
            var thumb_y: String? = null
            /**
             * expired_at and released_at are typed Any? and are never written to the parcel, so a
             * RecommendBean rebuilt from a parcel has both as null.
             */
            var expired_at: Any? = null
            var released_at: Any? = null

            /**
             * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
             * reordering a field on one side only shifts every later read onto the wrong bytes.
             */
            constructor(`in`: Parcel) {
                content_type = `in`.readInt()
                content_id = `in`.readInt()
                sort = `in`.readLong()
                recommend = `in`.readString()
                title = `in`.readString()
                thumb_x = `in`.readString()
                // Each flag takes one byte, 1 or 0, and any nonzero byte reads back as true.
                isVip_only = `in`.readByte().toInt() != 0
                isLimited_free = `in`.readByte().toInt() != 0
                thumb_y = `in`.readString()
            }

            /**
             * The no-argument constructor leaves every field at its default, for example
             * content_id 0 and title null.
             */
            constructor()

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(content_type)
                dest.writeInt(content_id)
                dest.writeLong(sort)
                dest.writeString(recommend)
                dest.writeString(title)
                dest.writeString(thumb_x)
                dest.writeByte((if (isVip_only) 1 else 0).toByte())
                dest.writeByte((if (isLimited_free) 1 else 0).toByte())
                dest.writeString(thumb_y)
            }

            /**
             * Returning 0 declares that the parcel holds no file descriptors.
             */
            override fun describeContents(): Int {
                return 0
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<RecommendBean> = object : Parcelable.Creator<RecommendBean> {
                    override fun createFromParcel(`in`: Parcel): RecommendBean {
                        return RecommendBean(`in`)
                    }

                    // newArray only sizes the array, and every slot stays null until it is filled.
                    override fun newArray(size: Int): Array<RecommendBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        class ResultBean : Parcelable {

            var content_id: Int = 0
            var content_type: Int = 0
            var title: String? = null
            var thumb_x: String? = null
            var isVip_only: Boolean = false
            var isLimited_free: Boolean = false
            var bind_id: String? = null
            var provider_id: Int = 0
            var thumb_y: String? = null
            /**
             * sort is Int? here, unlike Long in RecommendBean; sort, properties and epgs are not
             * written to the parcel, so all three come back null after a round trip.
             */
            var sort: Int? = null
            var properties: List<PropertiesBean>? = null
            var epgs: List<EpgsBean>? = null

            /**
             * Mirrors writeToParcel: content_id, content_type, title, thumb_x, two flag bytes,
             * bind_id, provider_id, thumb_y.
             */
            constructor(`in`: Parcel) {
                content_id = `in`.readInt()
                content_type = `in`.readInt()
                title = `in`.readString()
                thumb_x = `in`.readString()
                isVip_only = `in`.readByte().toInt() != 0
                isLimited_free = `in`.readByte().toInt() != 0
                bind_id = `in`.readString()
                provider_id = `in`.readInt()
                thumb_y = `in`.readString()
            }

            constructor()

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(content_id)
                dest.writeInt(content_type)
                dest.writeString(title)
                dest.writeString(thumb_x)
                dest.writeByte((if (isVip_only) 1 else 0).toByte())
                dest.writeByte((if (isLimited_free) 1 else 0).toByte())
                dest.writeString(bind_id)
                dest.writeInt(provider_id)
                dest.writeString(thumb_y)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<ResultBean> = object : Parcelable.Creator<ResultBean> {
                    override fun createFromParcel(`in`: Parcel): ResultBean {
                        return ResultBean(`in`)
                    }

                    override fun newArray(size: Int): Array<ResultBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * PropertiesBean and its TagsBean are plain holders without Parcelable support.
             */
            class PropertiesBean {

                var id: Int = 0
                var name: String? = null
                var tags: List<TagsBean>? = null

                /**
                 * A separate type from EpgsBean.TagsBean even though the fields match, so a list
                 * of one cannot be assigned where the other is expected.
                 */
                class TagsBean  {

                    var id: Int = 0
                    var name: String? = null
                }
            }

            class EpgsBean : Parcelable {

                var id:Long=0
                var stream_id:Int=0
                var title: String? = null
                var type: String? = null
                var tag: String? = null
                var start: String? = null
                var end: String? = null
                var isBlocked:Boolean=false
                var thumb_ott: String? = null
                var rid:Int=0
                var bwid:Int=0
                /**
                 * Inside EpgsBean the name TagsBean resolves to EpgsBean.TagsBean, not
                 * PropertiesBean.TagsBean; this list is not parceled.
                 */
                var tags: List<TagsBean>? = null
                /**
                 * Defaults to PlayerFrom.PUSH_EPG and is never parceled, so an EpgsBean read from
                 * a parcel has PUSH_EPG even if the sender had set another value.
                 */
                var from:PlayerFrom=PlayerFrom.PUSH_EPG

                constructor()

                constructor(`in`: Parcel) {
                    id = `in`.readLong()
                    stream_id = `in`.readInt()
                    title = `in`.readString()
                    type = `in`.readString()
                    tag = `in`.readString()
                    start = `in`.readString()
                    end = `in`.readString()
                    // Uses the same byte rule as the other beans: 0 reads as false, and any other
                    // value reads as true.
                    isBlocked = `in`.readByte() != 0.toByte()
                    thumb_ott = `in`.readString()
                    rid = `in`.readInt()
                    bwid = `in`.readInt()
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeLong(id)
                    dest.writeInt(stream_id)
                    dest.writeString(title)
                    dest.writeString(type)
                    dest.writeString(tag)
                    dest.writeString(start)
                    dest.writeString(end)
                    dest.writeByte((if (isBlocked) 1 else 0).toByte())
                    dest.writeString(thumb_ott)
                    dest.writeInt(rid)
                    dest.writeInt(bwid)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class TagsBean : Parcelable {

                    var id:Int = 0
                    var name: String? = null

                    /**
                     * Reads id and then name, the order writeToParcel uses.
                     */
                    constructor(`in`: Parcel) {
                        id = `in`.readInt()
                        name = `in`.readString()
                    }

                    constructor()

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeInt(id)
                        dest.writeString(name)
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object {

                        @JvmField
                        val CREATOR: Parcelable.Creator<TagsBean> = object : Parcelable.Creator<TagsBean> {
                            override fun createFromParcel(`in`: Parcel): TagsBean {
                                return TagsBean(`in`)
                            }

                            override fun newArray(size: Int): Array<TagsBean?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * Prints every field except from.
                 */
                override fun toString(): String {
                    return "EpgsBean(id=$id, stream_id=$stream_id, title=$title, type=$type, tag=$tag, start=$start, end=$end, isBlocked=$isBlocked, thumb_ott=$thumb_ott, rid=$rid, bwid=$bwid, tags=$tags)"
                }

                companion object {

                    @JvmField
                    val CREATOR: Parcelable.Creator<EpgsBean> = object : Parcelable.Creator<EpgsBean> {
                        override fun createFromParcel(`in`: Parcel): EpgsBean {
                            return EpgsBean(`in`)
                        }

                        override fun newArray(size: Int): Array<EpgsBean?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }
        }
    }
}
