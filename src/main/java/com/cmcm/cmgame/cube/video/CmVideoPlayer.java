/*
 * Video player view that plays muted, looping, cached video and starts or pauses itself according
 * to visibility. While the view is attached, refreshTask runs every refreshInterval milliseconds
 * on the handler. It treats the view as focused when at least half of it is visible and passes
 * that to handleFocus; window focus changes go through the same method. handleFocus starts
 * playback and sends one action-16 report per visible span. On losing focus it pauses and clears
 * reported, so the next span reports again. Game, tab and template ids must be set before the
 * first report for them to be included.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.utils.ViewUtils;
import com.tanjinc.omgvideoplayer.BaseVideoPlayer;

public class CmVideoPlayer extends BaseVideoPlayer {

    /**
     * Bound to the looper of the thread that constructs the player, so refreshTask runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Polling period in milliseconds; a change takes effect from the next scheduled run.
     */
    public int refreshInterval = 500;

    private String gameId = "";
    private String tabId;
    private String templateId;

    public CmVideoPlayer(Context context) {
        super(context,
                new BaseVideoPlayer.do__2().do__5(R.layout.cmgame_sdk_item_video_player_controller)
                        .do__7(BaseVideoPlayer.if_.TextureView)
                        .do__8(BaseVideoPlayer.byte_.FULL_SCREEN)
                        .do__6(BaseVideoPlayer.int_.MEDIA_PLAYER)
        );

        configurePlayer();
    }

    private void configurePlayer() {
        setMute(true);
        enableMultiPlay(true);
        setReplay(true);
        useVideoCache(true);
        setScreenOnWhilePlaying(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("CmVideoPlayer", "onWindowFocusChanged: " + hasWindowFocus);

        handleFocus(hasWindowFocus);

    }

    private String videoUrl;

    @Override
    public void setVideoUrl(String videoUrl) {
        super.setVideoUrl(videoUrl);
        this.videoUrl = videoUrl;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private void handleFocus(boolean hasFocus) {
        if (hasFocus) {
            if (!isPlaying()) {
                start();
            }
            // reported limits the action-16 report to once per visible span. For example, visible,
            // visible, hidden, visible sends two reports.
            if (!reported) {
                new GameClickReporter()
                        .setAction(16)
                        .setGameId(gameId)
                        .setTabId(tabId)
                        .setTemplateId(templateId)
                        .report();

                reported = true;
            }
        } else {
            if (isPlaying()) {
                pause();
            }
            reported = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the polling loop. refreshTask reposts itself, so this single post keeps it
        // running until detach.
        handler.postDelayed(refreshTask, refreshInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message on this handler, which ends the
        // polling loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        Log.d("CmVideoPlayer", "onFinishTemporaryDetach: ");

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        Log.d("CmVideoPlayer", "onStartTemporaryDetach: ");

    }

    /**
     * Set once a span's report is sent and cleared when focus is lost.
     */
    private boolean reported;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            boolean isVisible = isVisibleEnough();
            handleFocus(isVisible);

            handler.postDelayed(refreshTask, refreshInterval);
        }
    };

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    private boolean isVisibleEnough() {
        return ViewUtils.isVisibleRatio(this, 0.5f);
    }
}
