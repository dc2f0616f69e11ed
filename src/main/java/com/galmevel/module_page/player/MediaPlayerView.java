package com.galmevel.module_page.player;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.galmevel.module_page.player.adview.ADComponentListener;
import com.galmevel.module_page.player.adview.ADType;
import com.galmevel.module_page.player.adview.AdComponentView;
import com.galmevel.module_page.player.controllview.protocol.IPlayerControl;
import com.galmevel.module_page.player.controllview.protocol.IPlayerControlPanel;
import com.galmevel.module_page.player.controllview.protocol.PlayerControlState;
import com.galmevel.module_page.player.statistics.Statistics;
import com.galmevel.module_page.player.statistics.StatisticsKt;
import com.galmevel.module_player.MediaViewModel;
import com.galmevel.module_player.live.LiveViewModel;
import com.galmevel.module_player.player.PlayerHandler;
import com.galmevel.module_player.player.PlayerState;
import com.galmevel.module_player.service.MediaViewModelBuilder;
import com.galmevel.module_player.service.PlayerHandlerImpl;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The inline player of the page rows and of the full-screen dialog: a PlayerHandler's view with the
 * control built by mediaPlayerControlBuild over it and the ad component on top. load() plays a live
 * channel (LiveViewModel) or a VOD title (VodViewModel); states reach the control, the statistics
 * and the delegate.
 */
public class MediaPlayerView extends FrameLayout implements ADComponentListener {

    /** Which ads go with a load: before the video, after it, and insets while it plays. */
    public static class ADSetting {
        public final boolean preLoading;
        public final boolean postLoading;
        public final boolean inset;

        public ADSetting(boolean preLoading, boolean postLoading, boolean inset) {
            this.preLoading = preLoading;
            this.postLoading = postLoading;
            this.inset = inset;
        }
    }

    private final FrameLayout playerContainer;
    private final AdComponentView adComponentView;
    private final CompositeDisposable controlDisposables = new CompositeDisposable();
    private Disposable ticker;
    private PlayerHandler playerHandler;
    private IPlayerControl control;
    private MediaPlayerViewDelegate delegate;
    private Function1<? super Boolean, ? extends IPlayerControl> mediaPlayerControlBuild;
    private ADSetting adSetting = new ADSetting(false, false, false);
    private Statistics statistics;
    private Pair<String, String> fromPosition;
    private int playViewRadius;
    private boolean preloadingAdPlaying;

    public MediaPlayerView(Context context) {
        this(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerContainer = new FrameLayout(context);
        addView(playerContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adComponentView = new AdComponentView(context, this);
        addView(adComponentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public PlayerHandler getPlayerHandler() {
        return playerHandler;
    }

    public MediaPlayerViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(MediaPlayerViewDelegate delegate) {
        this.delegate = delegate;
    }

    public Function1<? super Boolean, ? extends IPlayerControl> getMediaPlayerControlBuild() {
        return mediaPlayerControlBuild;
    }

    public void setMediaPlayerControlBuild(Function1<? super Boolean, ? extends IPlayerControl> build) {
        this.mediaPlayerControlBuild = build;
    }

    public ADSetting getAdSetting() {
        return adSetting;
    }

    public void setAdSetting(ADSetting adSetting) {
        this.adSetting = adSetting;
    }

    public AdComponentView getAdComponentView() {
        return adComponentView;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public Pair<String, String> getFromPosition() {
        return fromPosition;
    }

    /** The page and the section the player plays in, reported with the statistics. */
    public void setFromPosition(Pair<String, String> fromPosition) {
        this.fromPosition = fromPosition;
    }

    public int getPlayViewRadius() {
        return playViewRadius;
    }

    public void setPlayViewRadius(final int radius) {
        this.playViewRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    /** Takes [handler] (a new one when null): its view goes into this player and its states come here. */
    public void buildOrSetPlayerHandler(PlayerHandler handler) {
        if (handler == null) handler = new PlayerHandlerImpl(getContext());
        playerHandler = handler;
        View playerView = handler.getPlayerView();
        if (playerView != null) {
            if (playerView.getParent() instanceof ViewGroup) ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerContainer.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        handler.setStateListener(new Function1<PlayerState, Unit>() {
            @Override
            public Unit invoke(PlayerState state) {
                onStateChanged(state);
                return Unit.INSTANCE;
            }
        });
        resetControl();
        if (handler.getState() != null) onStateChanged(handler.getState());
    }

    /** Gives up the handler (its view and states) so that another player can take it. */
    public void clearMediaPlayer() {
        stopTicker();
        if (playerHandler != null) playerHandler.setStateListener(null);
        playerContainer.removeAllViews();
        playerHandler = null;
    }

    public void load(long contentId, int contentType) {
        load(contentId, contentType, 0L, new ADSetting(false, false, false));
    }

    /** Plays content [contentId] of [contentType] (1: VOD, else live) from [position]. */
    public void load(long contentId, int contentType, long position, ADSetting adSetting) {
        stop();
        if (playerHandler == null) buildOrSetPlayerHandler(null);
        this.adSetting = adSetting;
        adComponentView.reset();
        MediaViewModel viewModel = new MediaViewModelBuilder().createViewModel(getContext(), contentId, contentType);
        statistics = StatisticsKt.createStatistics(viewModel);
        if (statistics != null && fromPosition != null) {
            statistics.setPageName(fromPosition.getFirst());
            statistics.setPosition(fromPosition.getSecond());
        }
        if (adSetting.inset) adComponentView.enableInset();
        else adComponentView.disableInset();
        playerHandler.startPlay(getContext(), viewModel, position);
        resetControl();
        preloadingAdPlaying = adSetting.preLoading && adComponentView.loadPreloadingAd();
        if (preloadingAdPlaying) playerHandler.pause();
    }

    /** Starts again what was paused, but not under a running pre-roll ad. */
    public void resume() {
        if (playerHandler != null && !preloadingAdPlaying) playerHandler.resume();
    }

    public void startPlay() {
        resume();
    }

    public void pause() {
        if (playerHandler != null) playerHandler.pause();
    }

    /** Ends the playback: the player is let go, the view model stays for a later load. */
    public void stop() {
        stopTicker();
        adComponentView.stop();
        preloadingAdPlaying = false;
        if (playerHandler == null) return;
        MediaViewModel viewModel = playerHandler.getViewModel();
        if (statistics != null && viewModel != null) statistics.stopPlay(viewModel, null);
        playerHandler.stop();
    }

    public boolean isPlaying() {
        return playerHandler != null && playerHandler.getState() == PlayerState.Playing.INSTANCE;
    }

    /** Builds the control again (mediaPlayerControlBuild) for what plays now. */
    public void resetControl() {
        controlDisposables.clear();
        if (control != null) removeView(control.getView());
        control = null;
        if (mediaPlayerControlBuild == null) return;
        boolean isLive = playerHandler != null && playerHandler.getViewModel() instanceof LiveViewModel;
        control = mediaPlayerControlBuild.invoke(isLive);
        addView(control.getView(), indexOfChild(adComponentView),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        control.setReloadForErrorView(new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                MediaViewModel viewModel = playerHandler == null ? null : playerHandler.getViewModel();
                if (viewModel != null && viewModel.getPlayableItem() != null) {
                    load(viewModel.getPlayableItem().getPlayableId(), viewModel.getPlayableItem().getPlayableType(), 0L, adSetting);
                }
                return Unit.INSTANCE;
            }
        });
        IPlayerControlPanel panel = control.getControlPanel();
        controlDisposables.add(panel.getClickImageView().subscribe(unit -> {
            if (isPlaying()) pause();
            else resume();
        }));
        controlDisposables.add(panel.getSeekEvent().subscribe(time -> {
            if (playerHandler != null) playerHandler.setStartPosition(time);
        }));
        controlDisposables.add(panel.getFullScreenToggle().subscribe(unit -> {
            if (delegate != null) delegate.toggleScreen();
        }));
        controlDisposables.add(panel.getToggleProviderUrl().subscribe(index -> {
            if (playerHandler != null) playerHandler.setVolume(index);
        }));
        if (playerHandler != null && playerHandler.getState() != null) showState(playerHandler.getState());
    }

    private void onStateChanged(PlayerState state) {
        MediaViewModel viewModel = playerHandler == null ? null : playerHandler.getViewModel();
        showState(state);
        if (state == PlayerState.Prepare.INSTANCE) {
            if (!preloadingAdPlaying) playerHandler.resume();
        } else if (state == PlayerState.Playing.INSTANCE) {
            startTicker();
            if (statistics != null && viewModel != null && statistics.isValidStartEvent()) statistics.startPlay(viewModel, null);
        } else if (state == PlayerState.Complete.INSTANCE) {
            stopTicker();
            if (statistics != null && viewModel != null) statistics.stopPlay(viewModel, null);
            if (!(adSetting.postLoading && adComponentView.loadPostloadingAd()) && delegate != null) delegate.playFinish();
        } else if (state instanceof PlayerState.Error) {
            stopTicker();
            Throwable cause = ((PlayerState.Error) state).getCause();
            if (statistics != null && viewModel != null && cause != null) statistics.occurredError(viewModel, cause);
            if (delegate != null) delegate.playError(cause);
        } else {
            stopTicker();
        }
    }

    private void showState(PlayerState state) {
        if (control == null) return;
        if (state == PlayerState.Loading.INSTANCE || state == PlayerState.Prepare.INSTANCE) {
            control.setState(PlayerControlState.Loading.INSTANCE);
        } else if (state == PlayerState.Playing.INSTANCE) {
            control.setState(PlayerControlState.Playing.INSTANCE);
        } else if (state == PlayerState.Pause.INSTANCE) {
            control.setState(PlayerControlState.Pause.INSTANCE);
        } else if (state instanceof PlayerState.Error) {
            Throwable cause = ((PlayerState.Error) state).getCause();
            control.setState(new PlayerControlState.Error(cause != null ? cause : new IllegalStateException(state.toString())));
        }
    }

    /** Each second of playing: the panel's times, the inset ads' play time, a live channel's programme. */
    private void startTicker() {
        stopTicker();
        ticker = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> onTick());
        onTick();
    }

    private void stopTicker() {
        if (ticker != null) ticker.dispose();
        ticker = null;
    }

    private void onTick() {
        if (playerHandler == null) return;
        MediaViewModel viewModel = playerHandler.getViewModel();
        long current = playerHandler.getCurrentPosition() == null ? 0L : playerHandler.getCurrentPosition();
        if (viewModel instanceof LiveViewModel) viewModel.onDurationChanged(current);
        adComponentView.addPlayTime(1);
        if (statistics != null) statistics.incrementDurationOfProgram(1000);
        if (control == null) return;
        long start = playerHandler.getBufferedPosition() == null ? 0L : playerHandler.getBufferedPosition();
        long duration = playerHandler.getDuration() == null ? 0L : playerHandler.getDuration();
        IPlayerControlPanel panel = control.getControlPanel();
        panel.setStartTime(start);
        panel.setEndTime(start + duration);
        panel.setCurrentTime(current);
    }

    @Override
    public void onADPlayFinish(ADType type) {
        if (type == ADType.PreLoading) {
            preloadingAdPlaying = false;
            if (!preloadingAdPlaying) playerHandler.resume();
        } else if (delegate != null) {
            delegate.playFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTicker();
    }
}
