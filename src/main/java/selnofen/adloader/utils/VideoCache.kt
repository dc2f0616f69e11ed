/*
 * Sends video urls through a local HttpProxyCacheServer so playback can go through a cache.
 * initialize stores a context and an optional directory on the shared Instance.cache. The first
 * getProxyServer call builds the server from them, and if no directory was given it uses
 * VideoCacheUtils.getVideoCacheDir. cacheAndRun passes the proxy url to its callback, or falls
 * back to the raw url when there is no server or a step throws.
 */
package selnofen.adloader.utils

import android.content.Context
import android.util.Log
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File

class VideoCache {

    private var proxyServer: HttpProxyCacheServer? = null
    private var context: Context? = null
    private var cacheDir: File? = null

    companion object {
        /**
         * A no-op listener that cacheAndRun registers for each url it handles.
         */
        val listener = CacheListener { _, _, _ -> }

        fun initialize(context: Context, cacheDir: File? = null) {
            Instance.cache.initialize(context, cacheDir)
        }

        /**
         * If anything in the try block throws, runScript runs with the raw url. Exceptions
         * thrown by runScript itself reach the caller.
         */
        fun cacheAndRun(url: String, runScript: (proxyUrl: String) -> Unit) {
            val target = try {
                val proxyUrl = getProxyUrl(url)
                val proxyServer = Instance.cache.getProxyServer()
                proxyServer?.registerCacheListener(listener, url)
                proxyUrl ?: url
            } catch (e: Exception) {
                url
            }
            runScript(target)
        }

        /**
         * Returns null when no server could be built, and the raw url when the lookup throws;
         * cacheAndRun turns null into the raw url.
         */
        fun getProxyUrl(url: String) : String? {
            try {
                val proxyServer = Instance.cache.getProxyServer()
                return proxyServer?.getProxyUrl(url)
            } catch (e: Exception) {
                Log.e("VideoCache", " Cache Video Fail", e)
            }
            return url
        }
    }

    fun getProxyServer() : HttpProxyCacheServer? {
        // If building fails, proxyServer stays null, so every later call tries to build it again.
        // Once a server exists, it is kept.
        if (proxyServer == null) {
            try {
                val ctx = context
                val builder = HttpProxyCacheServer.Builder(ctx)
                var cacheDir = cacheDir
                if (cacheDir == null) {
                    cacheDir = VideoCacheUtils.getVideoCacheDir(ctx!!)
                }
                proxyServer = builder.cacheDirectory(cacheDir).build()
            } catch (e: Exception) {
                proxyServer = null
                Log.e("VideoCache", "VideoCache Not Init !!!")
            }
        }
        return proxyServer
    }

    object Instance {
        val cache = VideoCache()
    }


    /**
     * This must be called before the first getProxyServer call. Calls made after the server is
     * built change nothing, because the built server is reused.
     */
    fun initialize(context: Context, cacheDir: File?) {
        this.context = context
        this.cacheDir = cacheDir
    }

}
