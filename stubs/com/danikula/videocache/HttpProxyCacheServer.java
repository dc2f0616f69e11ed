// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves.
// No caching proxy server runs here: a URL whose file is already in the cache directory (named by the
// MD5 of the URL) is handed back as that file, with its listeners told it is wholly available; any
// other URL is handed back unchanged.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (!cached.exists()) {
            return url;
        }
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(cached, url, 100);
                }
            }
        }
        return Uri.fromFile(cached).toString();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            return new File(cacheRoot, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            if (context != null) {
                cacheRoot = new File(context.getCacheDir(), "video-cache");
            }
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            if (cacheRoot == null) {
                throw new IllegalStateException("No cache directory");
            }
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
