/*
 * Turns channel-switch server responses into per-category channel lists for the UI. getAllChannels
 * posts the category names, and on the main thread it reorders the response with sortByCategory.
 * revertChannelOnSwitch_New then fills the shared singleton state: classifyDataList with category
 * headers, and childList with each category's channels keyed by position. The listener finally
 * receives classifyDataList. The older RspAllStream path works the same way, combining sort,
 * clearStyleSlideType and revertChannelOnSwitch, and mutates the response objects in place.
 * release empties both shared collections.
 */
package com.galmevel.module_base_component.data.net.module

import android.util.Log

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.util.AppUtils
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.data.net.bean.RspAllStream
import com.galmevel.module_base_component.data.net.bean.RspStreamList
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Singleton, so childList and classifyDataList are shared by every caller, and each conversion
 * overwrites what the previous one produced.
 */
object SwitchChannelManager {


    //频道数据  顺序对应渠道排序数据中的index
    var childList: MutableMap<Int, List<ClassifyData>> = LinkedHashMap()

    /**
     * Null until the first conversion; each conversion call replaces it with a fresh list instead
     * of clearing the old one.
     */
    var classifyDataList: MutableList<ClassifyData>? = null


    //渠道分类排序需要参考这个列表，也就是说如果新增渠道，这里需要手动添加新增渠道的分类名称
    private val categoryList: List<String>
        get() {
            // Builds a new list on every access; this order decides the category order that
            // sortByCategory produces in getAllChannels.
            val list = ArrayList<String>()
            list.add("CIBN")
            list.add("卫视")
            list.add("国际")
            list.add("地方台")
            list.add("央视")
            list.add("特色")
            return list
        }


    /**
     * 新样式 style.layout=2的样式（幻灯片样式）过滤数据
     *
     * @param rspAllStream
     */
    fun clearStyleSlideType(rspAllStream: RspAllStream) {
        try {
            // The cast lets sections be removed in place, so the caller's RspAllStream is changed
            // directly rather than copied.
            val sectionLists = rspAllStream.data?.map { it.sections as MutableList<RspAllStream.DataBean.SectionsBean>? }
            if (sectionLists != null) {
                for (sectionList in sectionLists) {
                    val iterator = sectionList?.iterator()
                    while (iterator != null && iterator.hasNext()) {
                        val style = iterator.next().style
                        // Keeps only sections whose style.layout is 2; a section with no style is
                        // removed too. For example, layouts [1, 2, null] leave only the middle
                        // section.
                        if (style == null || style.layout != 2) {
                            iterator.remove()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so any removals made before the exception stay applied.
            Log.i("SwitchChannelManager", "clearStyleSlideType e = " + e.message)
        }

    }

    //根据id列表固定频道渠道排序，不在列表中的频道直接丢弃
    fun sort(rspAllStream: RspAllStream, idList: List<String>) {
        val dataBeanList = rspAllStream.data
        // Empty data or an empty idList leaves the response untouched, so nothing is discarded in
        // that case.
        if (dataBeanList != null && dataBeanList.isNotEmpty() && !idList.isEmpty()) {
            val channelMap = HashMap<Int, RspAllStream.DataBean>()
            for (channel in dataBeanList) {
                // If two channels share an id, the later one replaces the earlier in the map.
                channelMap[channel.id] = channel
            }
            val rearranged = ArrayList<RspAllStream.DataBean>()
            for (id in idList) {
                // Non-numeric ids make toInt throw, and it is not caught here. Example: data ids
                // 5, 3, 9 with idList "3", "5", "7" gives [3, 5]; 9 is dropped and 7 is ignored.
                val channel = channelMap[id.toInt()]
                if (channel != null) {
                    rearranged.add(channel)
                }
            }

            //重新赋值
            rspAllStream.data = rearranged
        }
    }

    //根据分类列表固定频道分类排序，不在列表中的分类直接丢弃
    fun sortByCategory(streamList: RspStreamList, categoryList: List<String>) {
        val dataBeanList = streamList.data
        if (dataBeanList != null && dataBeanList.isNotEmpty() && !categoryList.isEmpty()) {
            val channelMap = HashMap<String, RspStreamList.DataBean>()
            for (channel in dataBeanList) {
                if (channel.category != null) {
                    // Entries without a category are dropped, and for a duplicate category the
                    // last entry wins.
                    channelMap[channel.category!!] = channel
                }
            }
            val rearranged = ArrayList<RspStreamList.DataBean>()
            for (id in categoryList) {
                val channel = channelMap[id]
                if (channel != null) {
                    rearranged.add(channel)
                }
            }

            //去掉频道列表为空的分类
            val categoryListFilter = ArrayList<RspStreamList.DataBean>()
            // Filtering runs after ordering, so a category left with null or empty streams
            // disappears without changing the relative order of the rest.
            for (dataBean in rearranged) {
                val streams = dataBean.streams
                if (streams != null && !streams.isEmpty()) {
                    categoryListFilter.add(dataBean)
                }
            }
            //重新赋值
            streamList.data = categoryListFilter
        }
    }

    //渠道切换数据转换
    fun revertChannelOnSwitch(rspAllStream: RspAllStream): List<LiveItem> {
        val dataBeans = rspAllStream.data
        val dataBeanList = ArrayList<RspAllStream.DataBean>()

        val liveList = ArrayList<LiveItem>()
        // Reset before the null check, so an empty response still leaves an empty, non-null list.
        classifyDataList = ArrayList()

        if (dataBeans != null && dataBeans.isNotEmpty()) {

            for (i in dataBeans.indices) {
                val sectionsList = dataBeans[i].sections
                // Only the first section's feeds are used. An empty sections list yields no
                // feeds, and items with content_type 10 are removed from the response itself.
                val data = sectionsList?.firstOrNull()?.feeds as MutableList<RspAllStream.DataBean.SectionsBean.FeedsBean>?

                //移除content_type为10的内容
                val iterator = data?.iterator()
                // Removing from the iterator also removes content_type 10 feeds from the response
                // passed in.
                while (iterator != null && iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.content_type == 10) {
                        iterator.remove()
                    }
                }
                // Every bean is kept, so the keys of childList follow the positions in data.
                dataBeanList.add(dataBeans[i])
            }

            if (!dataBeanList.isEmpty()) {
                //分类标题list
                for (i in dataBeanList.indices) {
                    // A bean with no name adds no header, but its channels are still stored under
                    // index i. Headers can then fall out of step with the childList keys.
                    if (dataBeanList[i].name != null) {
                        val dataCl = ClassifyData()
                        dataCl.setClassifyName(dataBeanList[i].name)
                        dataCl.setId(dataBeanList[i].id)
                        classifyDataList?.add(dataCl)
                    }
                    //分类对应的频道list
                    val streamsList = dataBeanList[i].sections?.firstOrNull()?.feeds as MutableList<RspAllStream.DataBean.SectionsBean.FeedsBean>?
                    val cdList = ArrayList<ClassifyData>()
                    if (streamsList != null && !streamsList.isEmpty()) {
                        for (j in streamsList.indices) {
                            if (streamsList[j].content_type != 10) {
                                // Each feed gets two separate LiveItem instances, one in the
                                // returned list and one inside its ClassifyData.
                                liveList.add(LiveItem(streamsList[j], ""))
                                val dataCd = ClassifyData()

                                dataCd.setChannelData(streamsList[j])
                                dataCd.setChannelLive(LiveItem(streamsList[j], ""))
                                cdList.add(dataCd)
                            }
                        }
                    }

                    //key-index
                    childList[i] = cdList
                }
            }

        }

        return liveList
    }


    //渠道切换数据转换
    fun revertChannelOnSwitch_New(rspStreamList: RspStreamList): List<LiveItem> {
        val dataBeans = rspStreamList.data
        val liveList = ArrayList<LiveItem>()
        classifyDataList = ArrayList()
        if (dataBeans != null && dataBeans.isNotEmpty()) {
            //分类标题list
            for (i in dataBeans.indices) {
                val dataCl = ClassifyData()
                // A null category is stored as is, and no id is set on this path, unlike
                // revertChannelOnSwitch.
                dataCl.setClassifyName(dataBeans[i].category)
                classifyDataList?.add(dataCl)
                //分类对应的频道list
                val streamsList = dataBeans[i].streams
                val cdList = ArrayList<ClassifyData>()
                if (streamsList != null && !streamsList.isEmpty()) {
                    for (j in streamsList.indices) {
                        // liveList flattens all categories in their sorted order, while childList
                        // keeps them grouped.
                        liveList.add(LiveItem(streamsList[j], ""))
                        val dataCd = ClassifyData()
                        dataCd.setChannelLive(LiveItem(streamsList[j], ""))
                        cdList.add(dataCd)
                    }
                }
                //key-index
                childList[i] = cdList
            }
        }

        return liveList
    }

    /**
     * 获取所有频道
     *
     * @param categoryArray 如果需要单独获取某个分类的频道，可以修改此参数；
     * @param listener      获取结果监听
     */
    fun getAllChannels(categoryArray: List<String> = categoryList,
                       listener: ResponseListener<List<ClassifyData>>? = null) {
        // An empty category list returns at once, and the listener is never called.
        if (AppUtils.isCollectionEmpty(categoryArray)) {
            return
        }

        val builder = ParamsBuilder()
        builder.add("category", categoryArray)

        getRequest()
                .getSwitchInfo(builder.toEncryptedListBody())
                .backgroundToMain()
                .subscribe(Consumer { rspStreamList ->
                    try {
                        // Sorting always uses the default categoryList, not categoryArray, so
                        // response categories missing from the default list are discarded.
                        sortByCategory(rspStreamList, categoryList)
                        revertChannelOnSwitch_New(rspStreamList)
                        if (listener != null) {
                            // The listener receives the shared list itself, so a later release()
                            // or another conversion empties or replaces what it holds.
                            listener.onSuccess(classifyDataList!!)
                        }
                    } catch (e: Throwable) {
                        // If processing throws, the error is only logged, and the listener hears
                        // neither onSuccess nor onFail.
                        Log.e("SwitchChannelManager", "ERROR :" + e.message)
                    }
                }, Consumer { e ->
                    e.printStackTrace()
                    if (listener != null) {
                        // Only request or stream errors reach onFail; processing errors are
                        // handled in the success branch above.
                        listener.onFail(e)
                    }
                    Log.i("SwitchChannelManager", "getAllChannels() accept throwable! message = " + e.message)
                })
    }

    /**
     * Clears contents in place rather than nulling, so anyone holding classifyDataList sees it
     * emptied.
     */
    fun release() {
        if (classifyDataList != null) {
            classifyDataList!!.clear()
        }
        childList.clear()
    }
}
