// Stand-in for OmgVideoPlayer (com.tanjinc.omgvideoplayer), which no registry serves. The obfuscated
// nested names (do__2, if_, byte_, int_ and their methods) are those the callers use.
// A frame holding the builder's controller layout over a TextureView, playing the set URL with
// android.media.MediaPlayer: muting, looping and screen-on as set, and with multi play off, a start
// pauses the player started before.
package com.tanjinc.omgvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    /** Render view kinds. */
    public enum if_ { TextureView, SurfaceView }

    /** What the player does on its full-screen action. */
    public enum byte_ { FULL_SCREEN, FLOAT_WINDOW }

    /** Decoder kinds. */
    public enum int_ { MEDIA_PLAYER, IJK_PLAYER }

    /** Player settings. */
    public static class do__2 {
        int controllerLayout;
        if_ renderType = if_.TextureView;
        byte_ fullScreenMode = byte_.FULL_SCREEN;
        int_ playerType = int_.MEDIA_PLAYER;

        /** The controller layout shown over the video. */
        public do__2 do__5(int layout) {
            controllerLayout = layout;
            return this;
        }

        public do__2 do__6(int_ type) {
            playerType = type;
            return this;
        }

        public do__2 do__7(if_ type) {
            renderType = type;
            return this;
        }

        public do__2 do__8(byte_ mode) {
            fullScreenMode = mode;
            return this;
        }
    }

    private static WeakReference<BaseVideoPlayer> lastStarted = new WeakReference<>(null);

    private final MediaPlayer player = new MediaPlayer();
    private String videoUrl;
    private boolean prepared;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean mute;
    private boolean multiPlay;
    private boolean replay;
    private boolean videoCache;
    private boolean screenOnWhilePlaying = true;

    public BaseVideoPlayer(Context context, do__2 options) {
        super(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (options.controllerLayout != 0) {
            LayoutInflater.from(context).inflate(options.controllerLayout, this, true);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                preparing = false;
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        prepared = false;
        preparing = false;
        player.reset();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void enableMultiPlay(boolean enabled) {
        multiPlay = enabled;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
        player.setLooping(replay);
    }

    /** Kept for the caller; no caching proxy runs here, so the URL is played directly. */
    public void useVideoCache(boolean enabled) {
        videoCache = enabled;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        if (videoUrl == null) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            if (!preparing) {
                preparing = true;
                try {
                    player.setDataSource(videoUrl);
                    player.setLooping(replay);
                    setMute(mute);
                    player.prepareAsync();
                } catch (IOException | IllegalStateException e) {
                    preparing = false;
                    startWhenPrepared = false;
                }
            }
            return;
        }
        BaseVideoPlayer previous = lastStarted.get();
        if (!multiPlay && previous != null && previous != this) {
            previous.pause();
        }
        lastStarted = new WeakReference<>(this);
        player.start();
        setKeepScreenOn(screenOnWhilePlaying);
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
        setKeepScreenOn(false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
