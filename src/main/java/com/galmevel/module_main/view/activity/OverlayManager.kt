/*
 * Picks, shows and records promotional overlays fetched from a backend. fetchOverlay loads the
 * list into memory and notifies its listener; getCurrentOverlay then selects an overlay that is
 * active right now and not excluded by stored records; showOverlay preloads that overlay's image
 * with Glide and builds a BootSuspensionView only once the image is ready. Records live in a
 * private SharedPreferences file: one key holds "millis:id" of the last clicked overlay, another
 * holds a colon-joined list of ids. ignoreShownRecords switches selection to stored-id filtering
 * only and wipes the file on every fetch, so calls should run fetch, then get, then show.
 */
package com.galmevel.module_main.view.activity

import android.content.Context
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.BootSuspensionView
import com.galmevel.module_base_component.data.net.bean.OverlayRsp
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PlayerLauncherOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object OverlayManager {

    private val prefs by lazy { BaseApplication.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }
    /**
     * Set to true once an overlay view is built; while true, getCurrentOverlay returns null unless
     * ignoreShownRecords is on.
     */
    private var overlayShowing = false
    /**
     * Starts empty, so getCurrentOverlay returns null until a fetch delivers a non-empty list.
     */
    private var overlayList: List<OverlayRsp.Data> = listOf()
    var ignoreShownRecords = false

    fun getCurrentOverlay(): OverlayRsp.Data? {
        // Ignore mode skips both the overlayShowing check and the start/end time window.
        if (ignoreShownRecords) {
            return findUnshownOverlay()
        }

        if (overlayShowing) return null

        // The first overlay in list order whose window contains now wins, with both bounds
        // inclusive: start=1000, end=2000 and now=2000 still match.
        val currentOverlay = overlayList.firstOrNull {
            val startDate = DateUtils.getMilsFromRFC(it.start_at)
            val endDate = DateUtils.getMilsFromRFC(it.end_at)
            val now = System.currentTimeMillis()
            startDate <= now && endDate >= now
        } ?: return null

        // Only the first active overlay is checked, so if it was clicked today the result is null
        // rather than the next candidate.
        if (shownToday(currentOverlay)) return null

        return currentOverlay
    }

    private fun findUnshownOverlay(): OverlayRsp.Data? {
        // 查找今天未展示且从未展示过的浮层
        return overlayList.firstOrNull {
            // Here shownToday always returns false, so only the stored id list filters overlays.
            !shownToday(it) && !isShown(it)
        }
    }

    fun showOverlay(data: OverlayRsp.Data, rootView: View, listener: OverlayListener) {
        Log.i(TAG, "showOverlay data: $data")
        // Returning true from both callbacks tells Glide the event is handled. On failure nothing
        // is shown and the listener is never called.
        Glide.with(rootView.context).load(data.img).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                Log.i(TAG, "缓存图片失败， exception: $e")
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, isFromMemoryCache: DataSource?, isFirstResource: Boolean): Boolean {
                Log.i(TAG, "缓存图片成功 isFromMemoryCache:$isFromMemoryCache  isFirstResource:$isFirstResource")
                showContentOverlay(rootView.context, rootView, data, listener)
                return true
            }
        }).preload()
    }

    fun fetchOverlay(listener: FetchedOverlayListener) {
        // 忽略展示记录时，每次拉取都清空显示标识
        if (ignoreShownRecords) {
            // Clears both the last-clicked record and the id list.
            prefs.edit().clear().apply()
        }

        GlobalScope.launch(Dispatchers.IO) {
            backgroundToMain(request.overlaylist(ParamsBuilder().toIdentityMap()))
                    .subscribe({
                        Log.i(TAG, "fetch overlay success $it")
                        val overlays = it.data
                        // A null or empty response keeps the previous list and skips onFetched.
                        if (overlays.isNullOrEmpty()) {
                            return@subscribe
                        }
                        overlayList = overlays
                        listener.onFetched()
                    }, {
                        Log.i(TAG, "fetch overlay failed, error: $it")
                    })
        }
    }

    private fun showContentOverlay(context: Context, rootView: View, data: OverlayRsp.Data, listener: OverlayListener) {
        // With no image URL the method exits before overlayShowing is set.
        if (data.img.isNullOrEmpty()) return
        val overlayView = BootSuspensionView(context, root = rootView, listener = object : BootSuspensionView.OnPopWindowClickListener {
            override fun onPopupClick(view: View) {
                listener.onDismiss()
                // Every popup click dismisses the overlay; only a click on image_get_coin opens
                // the player, reports the event and records the overlay.
                if (view.id == R.id.image_get_coin) { //点击内容
                    SharedPreferencesUtil.savebootsupensionClicked(true)
                    Log.d(TAG, "onPopWindowClick");
                    // content_id serves as both the content id and the episode id.
                    val playerOption = PlayerLauncherOption(data.content_type, data.content_id).withPosition("内容浮层")
                    playerOption.episodeId = data.content_id
                    LinkVideoMemoryUtil.launchPlayer(playerOption)
                    reportEvent(Event.CLICK_OVERLAY, data)
                    recordLatestShown(data)
                }
            }

            override fun onImageLoaded() {
                listener.onFinish()
                reportEvent(Event.SHOW_OVERLAY, data)
            }

            override fun onPopupDismissed() {
                listener.onDismiss()
            }
        })
        overlayView.loadImage(data.img!!)
        overlayView.showDismissButton()
        // This flag is set right after the view is built, not when its image finishes loading.
        overlayShowing = true
    }

    private fun getTodayDate(): String {
        // The day boundary follows the device's default time zone; the locale only fixes the
        // formatting.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    private fun recordLatestShown(data: OverlayRsp.Data) {
        val value = StringBuilder().apply {
            // The stored value looks like "<millis>:42" for an overlay with id 42.
            append(System.currentTimeMillis()).append(":").append(data.id)
        }.toString()
        prefs.edit().putString(latestShownKey, value).apply()
        markShown(data)
    }

    fun markShown(data: OverlayRsp.Data) {
        var shownIds = prefs.getString(shownIdsKey, null)
        if (shownIds.isNullOrEmpty()) {
            shownIds = StringBuilder().toString()
        }
        // An absent value splits to [""], so the first save of id 7 stores ":7" and a later id 9
        // gives ":7:9". The contains check keeps ids unique.
        val ids = shownIds.split(":")
        Log.i(TAG, "saveShownIds_Test ids:$ids")
        if (!ids.contains(data.id.toString())) {
            // 避免重复保存
            val value = ids + data.id.toString()
            prefs.edit().putString(shownIdsKey, value.joinToString(":")).apply()
        }
    }

    fun isShown(data: OverlayRsp.Data) = ((prefs.getString(shownIdsKey, null) ?: "").split(":")).contains(data.id.toString())

    /**
     * 今日是否展示过该浮层
     */
    private fun shownToday(data: OverlayRsp.Data): Boolean {
        // With no click recorded, no overlay counts as shown today.
        val latestShownOverlay = prefs.getString(latestShownKey, null) ?: return false
        val shownArray = latestShownOverlay.split(":")

        if (shownArray.isEmpty()) return false
        val shownTime = Date(shownArray[0].toLong())
        val shownDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(shownTime)
        // Index 1 exists because recordLatestShown always writes two colon-separated parts.
        val shownOverlayId = shownArray[1]
        Log.i(TAG, "value: $latestShownOverlay, 上次展示($shownDate,$shownOverlayId), 当前日期：${getTodayDate()}, 新浮层id: ${data.id})")

        // Ignore mode still parses and logs the record but never reports the overlay as shown
        // today.
        if (ignoreShownRecords) return false

        // True only for the same calendar day and the same id, so a different overlay stays
        // eligible on the day another was clicked.
        return shownDate == getTodayDate() && shownOverlayId == data.id.toString()
    }

    private const val TAG = "OverlayManager"

    /**
     * Names the preferences file that fetchOverlay clears in ignore mode.
     */
    private const val prefsName = "Overlay"

    // 记录最近一次展示的浮层
    private const val latestShownKey = "latestShownOverlayKey"

    // 记录已展示过的浮层id
    private const val shownIdsKey = "shownOverlaysKey"

    /**
     * Names passed to reportEvent when an overlay image loads and when its content is clicked.
     */
    object Event {
        const val SHOW_OVERLAY = "ShowOverlay"
        const val CLICK_OVERLAY = "ClickOverlay"
    }

    private fun reportEvent(event: String, data: OverlayRsp.Data) {
    }
}
