// Stand-in for ijkplayer's IjkMediaPlayer, a native player no registry serves: it decodes nothing.
// It takes the data source, reports prepared, video size, rendering start, seek and completion
// through the listeners on the main thread, and keeps state, position and duration by the clock.
// The duration comes from the source when it is a local file that has one, else a fixed length.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    /** Length announced for a source that gives none (a stream): one hour. */
    private static final long FIXED_DURATION_MS = 60 * 60 * 1000L;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, COMPLETED = 7, END = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() { complete(); }
    };
    private int state = IDLE;
    private String dataSource;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private boolean looping;
    private boolean renderingStarted;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public static void loadLibrariesOnce(Object libLoader) {
        Log.i(TAG, "stand-in player: no native library to load");
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        setDataSource(uri.toString());
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onError != null) onError.onError(IjkMediaPlayer.this, 1, -1004);
                }
            });
            return;
        }
        state = PREPARING;
        post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) return;
                duration = durationOf(dataSource);
                position = 0;
                state = PREPARED;
                if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(IjkMediaPlayer.this, getVideoWidth(), getVideoHeight(), 1, 1);
                if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(IjkMediaPlayer.this, 100);
            }
        });
    }

    @Override
    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED && state != STARTED) return;
        if (state == COMPLETED) position = 0;
        if (state != STARTED) startedAt = SystemClock.uptimeMillis();
        state = STARTED;
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        if (state != STARTED) return;
        position = getCurrentPosition();
        state = PAUSED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        if (state < PREPARED || state == END) return;
        position = getCurrentPosition();
        state = STOPPED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void seekTo(final long msec) {
        if (state < PREPARED || state == STOPPED || state == END) return;
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) state = PAUSED;
        scheduleCompletion();
        post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
        info(MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE, (int) position);
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        dataSource = null;
        duration = position = 0;
        renderingStarted = false;
    }

    @Override
    public void release() {
        reset();
        state = END;
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onVideoSizeChanged = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return state >= PREPARED && state != END ? duration : 0;
    }

    @Override
    public int getVideoWidth() {
        return state >= PREPARED && state != END ? 1280 : 0;
    }

    @Override
    public int getVideoHeight() {
        return state >= PREPARED && state != END ? 720 : 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) { onPrepared = listener; }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletion = listener; }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { onBufferingUpdate = listener; }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { onSeekComplete = listener; }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { onVideoSizeChanged = listener; }

    @Override
    public void setOnErrorListener(OnErrorListener listener) { onError = listener; }

    @Override
    public void setOnInfoListener(OnInfoListener listener) { onInfo = listener; }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    private void info(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STARTED) handler.postDelayed(completion, (long) ((duration - getCurrentPosition()) / speed));
    }

    private void complete() {
        if (state != STARTED) return;
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        position = duration;
        state = COMPLETED;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    /** The duration a local file gives, else FIXED_DURATION_MS, which is announced in the log. */
    static long durationOf(String source) {
        if (source != null && (source.startsWith("/") || source.startsWith("file:"))) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(Uri.parse(source).getPath());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (ms != null) return Long.parseLong(ms);
            } catch (RuntimeException e) {
                Log.w(TAG, "no duration in " + source, e);
            } finally {
                try { retriever.release(); } catch (Exception ignored) { }
            }
        }
        Log.i(TAG, "stand-in player: " + source + " plays for a fixed " + FIXED_DURATION_MS + " ms");
        return FIXED_DURATION_MS;
    }
}
