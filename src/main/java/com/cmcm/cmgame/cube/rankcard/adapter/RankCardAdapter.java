/*
 * Fills a RecyclerView with ranked game rows and loads each row's icon lazily. setGameList copies
 * the games and refreshes the list. onBindViewHolder gives each holder its game, its position, the
 * adapter's current tab and template ids, and the list size. The holder shows a placeholder icon,
 * subscribes to the shared HomeEventDispatcher, and loads the real icon on the first update that
 * finds the row on screen. onViewRecycled unsubscribes and clears the icon, so a reused holder
 * starts again from the placeholder.
 */
package com.cmcm.cmgame.cube.rankcard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.rankcard.reportview.RankCardReportLayout;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeEventDispatcher;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankCardAdapter extends RecyclerView.Adapter<RankCardAdapter.RankCardViewHolder> {

    private String tabId;
    private String templateId;
    /**
     * The adapter keeps its own copy, so later changes to the list passed to setGameList do not
     * change what is shown until it is called again.
     */
    private ArrayList<GameInfo> gameList = new ArrayList<>();

    public RankCardAdapter() {
    }


    public void setGameList(List<GameInfo> newGameList) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (newGameList == null) {
            return;
        }

        gameList.clear();
        gameList.addAll(newGameList);
        notifyDataSetChanged();
    }

    @Override
    public RankCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_ranking_adapter_item, parent, false);
        return new RankCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankCardViewHolder holder, int position) {
        // tabId and templateId are read at bind time, so setTabId or setTemplateId only affect
        // rows bound afterwards.
        holder.bind(gameList.get(position), position, tabId, templateId, getItemCount());
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onViewRecycled(RankCardViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    public static class RankCardViewHolder extends RecyclerView.ViewHolder {

        private final View dividerLine;
        private ImageView iconView;
        private TextView titleView, tagView, sloganView, rankText;
        private GameInfo gameInfo;
        /**
         * True while the icon is still waiting to load; the callback sets it false after one load,
         * and bind and onRecycled set it back to true.
         */
        private boolean exposed = true;
        private RankCardReportLayout reportLayout;
        /**
         * Runs on every dispatcher update while registered; the checks make it load the square
         * icon at most once per bind, and only when the row is visible on screen.
         */
        private HomeEventDispatcher.Listener visibilityCallback = new HomeEventDispatcher.Listener() {
            @Override
            public void onUpdate() {
                if (iconView == null || gameInfo == null || !exposed) {
                    return;
                }

                if (ViewUtils.isVisibleOnScreen(itemView)) {
                    exposed = false;
                    ImageLoader.loadImage(iconView.getContext(),
                            gameInfo.getIconUrlSquare(), iconView);
                }
            }
        };

        RankCardViewHolder(View itemView) {
            super(itemView);

            reportLayout = (RankCardReportLayout) itemView.findViewById(R.id.root_view);
            rankText = (TextView) itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_ranking_num);
            iconView = (ImageView) itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_icon_img);
            titleView = (TextView) itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_title_tv);
            tagView = (TextView) itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_tag_tv);
            sloganView = (TextView) itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_desc_tv);
            dividerLine = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_divide_line);

        }

        void bind(final GameInfo gameInfo, int position, final String tabId, final String templateId, int total) {
            this.gameInfo = gameInfo;
            // Re-arms the lazy icon load for the new game, because this holder may already have
            // loaded another game's icon.
            exposed = true;

            reportLayout.setGameInfo(gameInfo);
            reportLayout.setTabId(tabId);
            reportLayout.setTemplateId(templateId);

            // The placeholder stays until the visibility callback loads the real icon.
            iconView.setImageResource(R.drawable.cmgame_sdk_default_loading_game);
            titleView.setText(gameInfo.getName());

            StringBuilder sb = new StringBuilder();

            // Joins the type tags with " | ", e.g. tags Puzzle, Casual, Solo give "Puzzle | Casual
            // | Solo"; an empty tag list leaves the tag text empty.
            for (int i = 0; i < gameInfo.getTypeTagList().size(); i++) {
                sb.append(gameInfo.getTypeTagList().get(i));
                if (i < gameInfo.getTypeTagList().size() - 1) {
                    sb.append(" | ");
                }
            }
            // 名次从 4 开始编号
            int num = 4;
            // For example, position 0 shows 4 and position 2 shows 6.
            int rank = position + num;
            rankText.setText(String.format(Locale.getDefault(),"%d",rank));
            tagView.setText(sb);
            sloganView.setText(gameInfo.getSlogan());
            // The listener reports the click with this row's game name, tab and template before it
            // starts the game.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameClickReporter reporter = new GameClickReporter();
                    reporter.reportClick(gameInfo.getName(), tabId, templateId);
                    GameLauncher.startGame(gameInfo, null);
                }
            });

            // Hides the divider under the last row only: with total 5, position 4 gets INVISIBLE,
            // which keeps its space in the layout.
            dividerLine.setVisibility(position == total - 1 ? View.INVISIBLE : View.VISIBLE);

            // Registration comes last so the callback sees the fields set above.
            registerVisibility();
        }


        /**
         * 对列表条目的可见性进行监听
         * 利用可见性概念，懒加载 item 里面的图片
         */
        private void registerVisibility() {
            HomeEventDispatcher.getInstance().addListener(visibilityCallback);
        }

        private void unregisterVisibility() {
            HomeEventDispatcher.getInstance().removeListener(visibilityCallback);
        }

        /**
         * Called from onViewRecycled; stops updates for the old row and drops its bitmap, so the
         * next bind loads the icon again.
         */
        public void onRecycled() {
            unregisterVisibility();

            iconView.setImageBitmap(null);
            exposed = true;
        }
    }
}
