// Stand-in for the native "real" RMHD player (com.real.rmhd), which no registry serves: a SurfaceView
// that decodes nothing. Playback state, position, duration and the listener calls (prepared, video
// size, info, seek, completion) come from the ijkplayer stand-in it drives, on the main thread.
package com.real.rmhd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RMHDPlayer extends SurfaceView {
    private final IjkMediaPlayer engine = new IjkMediaPlayer();
    private String source;

    public RMHDPlayer(Context context) {
        super(context);
    }

    public RMHDPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(int mode) {
    }

    public void setLogPrintLevel(int level) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setPlaybackRate(float rate) {
        engine.setSpeed(rate);
    }

    public void setDataSource(String path) {
        source = path;
        engine.setDataSource(path);
    }

    public void prepareAsync() { engine.prepareAsync(); }

    public void start() { engine.start(); }

    public void stop() { engine.stop(); }

    public void pause() { engine.pause(); }

    public void seekTo(int msec) { engine.seekTo(msec); }

    public void seekTo(long msec) { engine.seekTo(msec); }

    public void reset() {
        source = null;
        engine.reset();
    }

    public void release() { engine.release(); }

    public boolean isPlaying() { return engine.isPlaying(); }

    public int getCurrentPosition() { return (int) engine.getCurrentPosition(); }

    public int getDuration() { return (int) engine.getDuration(); }

    public int getVideoWidth() { return engine.getVideoWidth(); }

    public int getVideoHeight() { return engine.getVideoHeight(); }

    /** The wall-clock time of the live program being shown. */
    public Date getCurrentProgramTime() { return new Date(); }

    public boolean isHLSStream() { return source != null && source.contains(".m3u8"); }

    public void hlsSetAutoswitch(boolean auto) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        engine.setOnPreparedListener(l == null ? null : new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) { l.onPrepared(RMHDPlayer.this); }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        engine.setOnVideoSizeChangedListener(l == null ? null : new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                l.onVideoSizeChanged(RMHDPlayer.this, width, height);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        engine.setOnCompletionListener(l == null ? null : new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) { l.onCompletion(RMHDPlayer.this); }
        });
    }

    public void setOnErrorListener(final OnErrorListener l) {
        engine.setOnErrorListener(l == null ? null : new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) { return l.onError(RMHDPlayer.this, what, extra); }
        });
    }

    public void setOnInfoListener(final OnInfoListener l) {
        engine.setOnInfoListener(l == null ? null : new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) { return l.onInfo(RMHDPlayer.this, what, extra); }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        engine.setOnBufferingUpdateListener(l == null ? null : new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) { l.onBufferingUpdate(RMHDPlayer.this, percent); }
        });
    }

    /** A stream of one bit rate: nothing to report. */
    public void setOnHLSBitrateInfoListener(OnHLSBitrateInfoListener l) {
    }

    /** No bit-rate switching: nothing to report. */
    public void setOnSwitchingStateUpdateListener(OnSwitchingStateUpdateListener l) {
    }

    public interface OnPreparedListener { void onPrepared(RMHDPlayer mp); }

    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(RMHDPlayer mp, int width, int height); }

    public interface OnCompletionListener { void onCompletion(RMHDPlayer mp); }

    public interface OnErrorListener { boolean onError(RMHDPlayer mp, int what, int extra); }

    public interface OnInfoListener { boolean onInfo(RMHDPlayer mp, int what, int extra); }

    public interface OnBufferingUpdateListener { void onBufferingUpdate(RMHDPlayer mp, int percent); }

    public interface OnHLSBitrateInfoListener { void onHLSBitrateInfoChanged(RMHDPlayer mp, int[] bitrates, int defaultIndex); }

    public interface OnSeekCompleteListener { void onSeekComplete(RMHDPlayer mp); }

    public interface OnSwitchingStateUpdateListener { void onSwitchingStateUpdate(RMHDPlayer mp, int oldIndex, int newIndex); }
}
