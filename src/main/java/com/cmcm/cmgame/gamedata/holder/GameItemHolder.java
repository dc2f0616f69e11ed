/*
 * Shows one game tile in a list and launches the game when tapped. bindGame fills in the name and
 * a per-game online count, hands the game, theme, tab title and grid position to the GameItemView,
 * registers with HomeEventDispatcher and posts an icon load. The icon loads at most once per bind,
 * only while the item is visible. recycle removes the registration and clears the icon.
 * setCubeLayout must come before bindGame, and setThemeName should too, so the theme reaches the
 * view and the reports.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.LoadCostReporter;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.GameItemView;
import com.cmcm.cmgame.common.view.MaskLoadingView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeEventDispatcher;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.report.GameSourceReporter;
import com.cmcm.cmgame.report.LoadingStageReporter;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.ViewUtils;

public class GameItemHolder extends RecyclerView.ViewHolder {
    /**
     * Must be set before bindGame, because the tab title read from it is used during binding and
     * click reporting.
     */
    private CubeContext cubeLayout;
    private GameInfo gameInfo;
    private MaskLoadingView maskView;
    private ImageView iconView;
    private TextView onlineNumView;
    private TextView nameView;
    private GameItemView gameItemView;

    /**
     * Grid position copied from the game's point; kept from an earlier bind when the new game has
     * no point.
     */
    private int rowIndex = 0;
    private int columnIndex = 0;
    private String themeName = "";
    /**
     * True until the icon has been requested for the current bind; reset by bindGame and recycle.
     */
    private boolean needsIconLoad = true;
    /**
     * Posts the deferred icon load onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GameItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
        nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
        onlineNumView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        maskView = itemView.findViewById(R.id.mask_view);
        gameItemView = (GameItemView) itemView;
    }

    public void bindGame(GameInfo info) {
        // Reset before the null check, so a null game still leaves the flag set for the next bind.
        needsIconLoad = true;

        gameInfo = info;
        if (info == null) {
            return;
        }
        nameView.setText(info.getName());
        // The count is stored per game id. On the first bind it starts at
        // RandomUtils.randomInRange(10000, 20000). Each bind then adds RandomUtils.randomInt(50)
        // and saves the total, so the shown number keeps growing: for example, a stored 12000 plus
        // 30 shows and stores 12030.
        int onlineNum = PreferencesUtils.getInt(info.getGameId(), RandomUtils.randomInRange(10000, 20000));
        onlineNum += RandomUtils.randomInt(50);
        PreferencesUtils.putInt(info.getGameId(), onlineNum);
        onlineNumView.setText(String.format(onlineNumView.getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));
        onlineNumView.setVisibility(View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap launches only when the game has a name and GameLauncher is not busy. A
                // busy launcher returns before reporting, while a nameless game still reports the
                // click.
                if (!TextUtils.isEmpty(info.getName())) {
                    if (GameLauncher.isBusy()) {
                        return;
                    }
                    launchGame(v.getContext());
                }
                reportGameClick();
            }
        });

        // The item view gets its data first; its refresh is then posted, the update listener is
        // added and the icon load is queued.
        bindGameItemView();
        refreshGameItemView();
        registerGameListener();
        postLoadIcon();
    }

    private void postLoadIcon() {
        // Defers loadIcon to a later main-thread message instead of loading during the bind.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadIcon();
            }
        });
    }

    private void loadIcon() {
        Context context = iconView.getContext();
        // Skips loading into an Activity that is already destroyed.
        if (context instanceof Activity && ActivityUtils.isDestroyed((Activity) context)) {
            return;
        }
        // Loads only when an icon is still needed and ViewUtils reports itemView visible at the
        // 0.1f threshold. Clearing the flag stops later dispatcher updates from loading it again.
        if (!needsIconLoad || !ViewUtils.isVisible(itemView, 0.1f)) {
            return;
        }
        needsIconLoad = false;
        ImageLoader.load(context, gameInfo.getIconUrl(), iconView, R.drawable.cmgame_sdk_default_loading_game);
    }

    private void registerGameListener() {
        HomeEventDispatcher.getInstance().addListener(gameChangeListener);
    }

    private void unregisterGameListener() {
        HomeEventDispatcher.getInstance().removeListener(gameChangeListener);
    }

    /**
     * Each dispatcher update retries loadIcon, so an icon skipped while off-screen loads on a
     * later update once the item is visible.
     */
    private HomeEventDispatcher.Listener gameChangeListener = new HomeEventDispatcher.Listener() {
        @Override
        public void onUpdate() {
            if (iconView != null && gameInfo != null) {
                loadIcon();
            }
        }
    };

    private void refreshGameItemView() {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                gameItemView.refresh();
            }
        });
    }

    /**
     * The point's x is taken as the column and y as the row. Without a point, the indexes from the
     * previous bind, initially 0, are used.
     */
    private void bindGameItemView() {
        gameItemView.setGameInfo(gameInfo);
        gameItemView.setThemeName(themeName);
        gameItemView.setStyleVer("v4");
        gameItemView.setTabId(cubeLayout.getTitle());
        Point point = gameInfo.getPoint();
        if (point != null) {
            columnIndex = point.x;
            rowIndex = point.y;
        }
        gameItemView.setRecycleViewIndexX(rowIndex);
        gameItemView.setRecycleViewIndexY(columnIndex);
    }

    void launchGame(final Context context) {
        // The start time and loading stage are recorded before the mask check, so a tap ignored
        // because loading is in progress still records them.
        LoadCostReporter.getInstance().initStartTime(System.currentTimeMillis());

        new LoadingStageReporter().report("section_home_game_loading", "a");

        // A mask already shown and loading means an earlier tap's download is in progress, so this
        // tap is ignored.
        if (maskView.isShown() && maskView.isLoading()) {
            return;
        }

        FirstPacketManager manager = new FirstPacketManager(context);
        manager.init(gameInfo.getH5Game().getH5_game_url());
        // When the first-packet cache is enabled and needs an update, the game URL is loaded first
        // with progress on the mask, and the game launches on finish whether or not loading
        // succeeded. Otherwise it launches at once, marked as not first.
        if (manager.isEnable() && manager.isNeedUpdate()) {
            manager.loadUrl(gameInfo.getH5Game().getH5_game_url(), new FirstPacketManager.OnLoadFinishCallback() {
                @Override
                public void finish(boolean isSuccess) {
                    maskView.finishLoading();
                    LoadCostReporter.getInstance().setIsFirst(true);
                    GameSourceReporter.FromData fromData = new GameSourceReporter.FromData("hp_list",
                            themeName,
                            "v4", rowIndex, columnIndex);
                    GameLauncher.launch(gameInfo, fromData);
                }

                @Override
                public void onProgress(final int progress) {
                    Log.d("GameHolder", "onProgress: " + progress);
                    // View.post moves the progress update onto the UI thread, whatever thread the
                    // callback runs on.
                    maskView.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setProgress(progress);
                        }
                    });
                }
            });
        } else {
            LoadCostReporter.getInstance().setIsFirst(false);
            GameSourceReporter.FromData fromData = new GameSourceReporter.FromData("hp_list",
                    themeName,
                    "v4", rowIndex, columnIndex);
            GameLauncher.launch(gameInfo, fromData);
        }
    }

    private void reportGameClick() {
        // Sends two click reports with the same row, column and theme. The "hp_list" source and
        // "v4" style match the launch source data.
        new GameClickReporter().reportClick(3, gameInfo.getName(),
                rowIndex, columnIndex, GameClickReporter.formatTypeTags(gameInfo.getTypeTagList()),
                themeName, 0, 1, cubeLayout.getTitle());
        GameSourceReporter.getInstance().reportClick(gameInfo.getGameId(), "",
                gameInfo.getTypeTagList(), "hp_list",
                themeName, "v4", rowIndex, columnIndex);
    }

    /**
     * Stops dispatcher updates from reaching a recycled holder, clears the old icon and allows the
     * next bind to load a new one.
     */
    public void recycle() {
        unregisterGameListener();

        iconView.setImageBitmap(null);
        needsIconLoad = true;
    }

    public void setCubeLayout(CubeContext cubeLayout) {
        this.cubeLayout = cubeLayout;
    }

    /**
     * Passed to the item view during bindGame and used in click and launch reports, so set it
     * before binding.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
