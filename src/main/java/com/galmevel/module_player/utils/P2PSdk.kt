package com.galmevel.module_player.utils

import android.content.Context
import com.norleria.stream.sdk.StreamP2p
import io.reactivex.rxjava3.core.Observable

/**
 * The P2P stream engine as the live and VOD view models use it: a p2p:// address is started in the
 * engine, which hands back the URL the player opens. Live times are epoch seconds.
 */
object P2PSdk {
    private const val TAG = "P2PSdk"
    private const val P2P_SCHEME = "p2p://"

    private var initialized = false
    private var streamStart = 0L
    private var startedAt = 0L

    fun initialize(context: Context) {
        if (initialized) return
        initialized = true
        StreamP2p.get().setOnEventListener { type, desc -> SCLogger.info(TAG, "p2p event $type: $desc") }
        SCLogger.info(TAG, "initialized, engine ${StreamP2p.get().version}, ${context.packageName}")
    }

    /**
     * A VOD address that is not p2p:// plays as it is (false); a p2p:// one is played through the engine,
     * which hands [onUrl] the URL the player opens.
     */
    fun buildP2pUrl(id: Int, url: String?, onUrl: (String) -> Unit): Boolean {
        if (url == null || !url.startsWith(P2P_SCHEME)) return false
        StreamP2p.get().startPlay(1, url.substring(P2P_SCHEME.length), 0, id.toString()) { playUrl, _ ->
            SCLogger.info(TAG, "vod $id plays $playUrl")
            onUrl(playUrl)
        }
        return true
    }

    /** The live position of the stream last started, in epoch seconds (0 when none was). */
    fun getCurrentPosition(): Long =
        if (startedAt == 0L) 0 else streamStart + (System.currentTimeMillis() - startedAt) / 1000

    /**
     * Starts the live stream [url] at [time] (epoch seconds; 0 or a future time is now) and gives the
     * play URL with the position the stream starts at.
     */
    fun startP2pForChannel(url: String, time: Long): Observable<Pair<String, Long>> = Observable.create { emitter ->
        val now = System.currentTimeMillis() / 1000
        val start = if (time <= 0 || time >= now) now else time
        streamStart = start
        startedAt = System.currentTimeMillis()
        if (!url.startsWith(P2P_SCHEME)) {
            // no p2p address: an http(s) stream plays straight from its server, anything else fails
            if (url.startsWith("http")) {
                emitter.onNext(url to start)
                emitter.onComplete()
            } else emitter.onError(IllegalArgumentException("no stream address: $url"))
            return@create
        }
        StreamP2p.get().stopPlay()
        StreamP2p.get().startPlay(0, url.substring(P2P_SCHEME.length), start * 1000, "") { playUrl, _ ->
            emitter.onNext(playUrl to start)
            emitter.onComplete()
        }
    }
}
