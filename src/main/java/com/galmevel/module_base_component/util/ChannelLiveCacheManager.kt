/*
 * Keeps recently fetched live detail and EPG data for each show id for eight minutes. The data is
 * held in an in-memory CacheList and also as a JSON copy in shared preferences. Reads check memory
 * first and fall back to the stored copy. Saves build an EpgCache stamped with the current time on
 * a background scheduler and add it to both places. The stored copy is rewritten in full on each
 * save.
 */
package com.galmevel.module_base_component.util

import android.util.Log
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.local.entity.CacheList
import com.galmevel.module_base_component.data.local.entity.EpgCache
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object ChannelLiveCacheManager {
    private const val TAG = "ChannelLiveCacheManager"

    /**
     * 1000 × 60 × 8 = 480000 ms, so an entry cached at time t is served up to t + 479999 ms and
     * refused from t + 480000.
     */
    private const val cacheExpireMs = (1000 * 60 * 8)      //过期时间 8分钟
    private var cacheList = CacheList(4)
    var saveDisposable: Disposable? = null

    /**
     * 查询本地缓存
     */
    fun findCachedEpg(showId: Int): Pair<RspLiveDetail.DataBean, MutableList<EpgBean>>? {
        var cache = cacheList.cacheList.firstOrNull {
            it.showId == showId
        }
        // Storage is consulted only when memory has no entry for the id. If the memory entry has
        // expired, the result is null and storage is not checked.
        if (cache == null) {
            cache = loadCacheList()?.cacheList?.firstOrNull { it.showId == showId }
        }
        return if (cache != null && cache.showId == showId
            && System.currentTimeMillis() - cache.cacheTime < cacheExpireMs
        ) {
            Log.i(TAG, "get CacheEpg from cache memory showId = $showId  Data = $cache")
            cache.dataBean to cache.epgs
        } else {
            Log.i(TAG, "get CacheEpg failed showId = $showId  Data = null")
            null
        }
    }

    /**
     * 保存本地缓存
     */
    fun saveEpg(showId: Int, pair: Pair<RspLiveDetail.DataBean, MutableList<EpgBean>>) {
        Log.i(TAG, "save CacheEpg showId = $showId Data = $pair")
        // Saves run one after another, and a later save does not drop an earlier one.
        saveDisposable = Observable.just(pair)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.single())
            .subscribe {
                try {
                    val first = pair.first
                    val second = pair.second
                    EpgCache(System.currentTimeMillis(), showId, first, second).also { epgCache ->
                        cacheList.add(epgCache)
                        //存入SharePrefs
                        appendToCacheList(epgCache)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Reads the stored list, or starts a new CacheList(4) when none can be read. It then adds the
     * entry and writes the whole list back.
     */
    private fun appendToCacheList(cache: EpgCache) {
        (loadCacheList() ?: CacheList(4)).also {
            it.add(cache)
            saveCacheList(it)
        }
    }

    private fun saveCacheList(list: CacheList) {
        Gson().toJson(list).let {
            Log.i(TAG, "cache epg to sp = $it")
            SharedPreferencesUtil.saveEpgCache(it)
        }
    }

    private fun loadCacheList(): CacheList? {
        return try {
            (SharedPreferencesUtil.getEpgCache() ?: "").let {
                // A missing or empty stored value gives null. A parse failure is logged and also
                // gives null, so appendToCacheList falls back to a new list.
                if (it.isNotEmpty()) Gson().fromJson<CacheList>(
                    it,
                    object : TypeToken<CacheList>() {}.type
                ) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
