/*
 * Loads live-stream channels from the network, parses them and caches them in two forms: a map
 * from category to channels, and one flat list of every channel. getChannels does the whole
 * pipeline. It fetches the raw switch info, parses it with Gson, orders it by categoryList and
 * rebuilds both caches inside the map step on the io scheduler, then delivers the result on the
 * main thread. fetchPrepare warms the caches. getClassifyChannel and getAllChannels return the
 * cache when it is non-empty and fetch otherwise. A failed parse leaves the caches as they were.
 */
package com.galmevel.module_page.utils

import android.content.Context
import android.util.Log
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.ModelTemplate
import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_page.bean.StreamChannel
import com.galmevel.module_page.bean.StreamList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 播放数据Utils
 */
object ChannelManager {
    //分类列表，按分类来请求分类的全部频道数据
    val categoryList = listOf("CIBN", "卫视", "国际", "地方台", "央视", "特色")
    //所有的按分类的频道数据
    private var classifyChannelMap = mapOf<String, List<PlayChannelItem>>()
    //所有频道
    private var allChannel = listOf<PlayChannelItem>()

    //获取网络频道数据
    private fun getChannels(context: Context, categories: List<String>): Single<List<StreamList.StreamBean>> {
        // Created lazily on the first call and reused by every later fetch.
        if (scApiService == null) {
            scApiService = SCApiService(context)
        }
        return scApiService!!.fetchSwitchInfo(categories)
                .map {
                    //使用GSON解析转换
                    val streamList = try {
                        Gson().fromJson<ModelTemplate<List<StreamList.StreamBean>>>(it.toString(),
                                object : TypeToken<ModelTemplate<List<StreamList.StreamBean>>>() {}.type)
                    } catch (t: Throwable) {
                        Log.e("JsonType parse err", "", t)
                        // A parse failure becomes null, so sortByCategory returns an empty list
                        // and buildClassifyChannel leaves both caches untouched.
                        null
                    }
                    return@map sortByCategory(streamList?.data, categories)
                            .apply {
                                buildClassifyChannel(this)
                            }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private var scApiService: SCApiService? = null
    /**
     * 走读频道接口缓存，让后续的频道数据请求更快。
     */
    fun fetchPrepare(context: Context) {
        // The result is discarded; only the cache rebuild inside getChannels matters here.
        getChannels(context, categoryList).subscribe({}, { Log.e("ChannelManager", "fetchPrepare err", it) })
    }

    /**
     * 获取分类频道数据，已有缓存时直接返回缓存，否则请求接口。
     */
    fun getClassifyChannel(context: Context, onResult: (Map<String, List<PlayChannelItem>>) -> Unit) {
        // Every call made while the cache is empty starts its own request; concurrent callers are
        // not merged.
        if (classifyChannelMap.isNotEmpty()) {
            onResult(classifyChannelMap)
        } else {
            getChannels(context, categoryList).subscribe({
                // Reads the cache rather than the emitted list, so a parse failure still reports
                // the old, possibly empty, map.
                onResult(classifyChannelMap)
            }, { onResult(mapOf()) })
        }
    }


    fun getAllChannels(context: Context, onResult: (List<PlayChannelItem>) -> Unit) {
        if (allChannel.isNotEmpty()) {
            onResult(allChannel)
        } else {
            getChannels(context, categoryList).subscribe({
                onResult(allChannel)
            }, { onResult(listOf()) })
        }
    }

    /**
     * Skips beans with no category and treats null streams as an empty list; a repeated category
     * replaces the map entry, but its channels stay in the flat list too.
     */
    fun buildClassifyChannel(beans: List<StreamList.StreamBean>?) {
        if (beans.isNullOrEmpty()) return
        val allList = mutableListOf<PlayChannelItem>()
        val map = mutableMapOf<String, List<PlayChannelItem>>()
        beans.forEach { bean ->
            val cat = bean.category ?: return@forEach
            val list = bean.streams?.map { StreamChannel(it) } ?: listOf()
            allList.addAll(list.toList())
            map[cat] = list
        }
        allChannel = allList
        classifyChannelMap = map
    }

    /**
     * Maps each category to its bean, keeping the last bean for a repeated category, then walks
     * categories in order. For example, categories [CIBN, 卫视] with beans [卫视, CIBN, 体育] yields
     * [CIBN, 卫视]: a category not in the list is dropped, and so is a bean with no streams.
     */
    fun sortByCategory(beans: List<StreamList.StreamBean>?, categories: List<String>): List<StreamList.StreamBean> {
        if (beans.isNullOrEmpty() || categories.isEmpty()) return listOf()
        val beanMap = hashMapOf<String, StreamList.StreamBean>().also {
            beans.forEach { bean ->
                val cat = bean.category ?: return@forEach
                it[cat] = bean
            }
        }

        //筛选存在的分类，维持传入的分类顺序
        val categoryBeans = categories.mapNotNull { category -> beanMap[category] }
                //过滤没有数据的分类
                .filter { !it.streams.isNullOrEmpty() }
        return categoryBeans
    }
}
