/*
 * Declares, as abstract methods on a RelativeLayout, the controls a video player view must supply:
 * source setup, playback, seeking, volume, position and lifecycle. The class also implements the
 * player listener itself, so a concrete player reports events by calling these callbacks on the
 * view. The view forwards each event first to an optional single-purpose listener and then to the
 * optional general listener. Prepared, completion, error and info events reach both; buffering and
 * progress events reach only the general listener.
 */
package com.selnofen.sdk.base.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Map;

public abstract class AbsractPlayerView extends RelativeLayout implements
        ThinkoPlayerListener {
    protected Context context;

    /**
     * Kept for subclasses, which decide when to call onUpdateNeeded; this class only stores it.
     */
    protected UpdatePlayerLibListener updateLibListener = null;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    /**
     * The general listener receives every forwarded event and alone decides what onError and
     * onInfo return.
     */
    private ThinkoPlayerListener playerListener = null;

    public abstract void setUserAgent(String useragent);

    public abstract void setLastPos(int pos);

    public abstract void setVideoRect(float l, float t, float r, float b);

    public abstract void setVideoPath(String url);

    public abstract void setVideoUrl(String url);

    public abstract void setVideoUriWithHeaders(Uri uri,
                                                Map<String, String> headers);

    public abstract void setVideoUri(Uri uri);

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(int pos);

    public abstract void setVolume(float left, float right);

    public abstract void setLooping(boolean looping);

    public abstract int getBufferPercentage();

    public abstract void reset();

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public void setPlayerListener(ThinkoPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setUpdateLibListener(UpdatePlayerLibListener listener) {
        this.updateLibListener = listener;
    }

    public AbsractPlayerView(Context context) {
        this(context, null);
    }

    public AbsractPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The shorter constructors pass null attributes and -1 as defStyleAttr into this one, which
     * stores the context for subclasses.
     */
    public AbsractPlayerView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The single-purpose listener runs before the general one, so it sees the event first.
     */
    @Override
    public void onPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }

        if (playerListener != null) {
            playerListener.onPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (playerListener != null) {
            playerListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }

        if (playerListener != null) {
            playerListener.onCompletion();
        }
    }

    /**
     * The single-purpose listener returns nothing, so the result comes only from the general
     * listener, or is false when none is set. For example, with only an OnErrorListener
     * registered, the error reaches it and false is returned.
     */
    @Override
    public boolean onError(int what, int extra) {
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
        if (playerListener != null) {
            return playerListener.onError(what, extra);
        }
        return false;
    }

    /**
     * The return value is chosen the same way as in onError.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }

        if (playerListener != null) {
            return playerListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onProgress(int progress) {
        if (playerListener != null) {
            playerListener.onProgress(progress);
        }
    }

    public interface OnInfoListener {
        void onInfo(int paramInt1, int paramInt2);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(int paramInt1, int paramInt2);
    }

    /**
     * Each setter holds one listener per event and replaces any earlier one; passing null stops
     * that forwarding.
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

}
