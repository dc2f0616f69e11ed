/*
 * Shows a vertical list of games inside a cube card and reports what the user sees and taps.
 * setGames copies the list and refreshes it. For each row, bindItem fills in the icon, name,
 * joined tags and slogan, builds one ReportParams from the nearest header row above, reports an
 * exposure, and sets a click that reports and then launches the game. Each view holder also
 * registers a HomeEventDispatcher listener on bind and removes it when the row is recycled, so a
 * visible row can send a one-time visibility event. Call setCube and setCubeId before rows are
 * clicked or checked for visibility, because both of those reports read the cube title.
 */
package com.cmcm.cmgame.cube.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeEventDispatcher;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 卡片游戏列表适配器
 */
public class CardGameAdapter extends RecyclerView.Adapter<CardGameAdapter.SearchItemViewHolder> {
    /**
     * Only null versus non-null matters here. A non-null keyword selects the search_page report
     * params and turns on the click reports. The value is also passed to the exposure and click
     * reports.
     */
    private String keyword = "";
    /**
     * The adapter owns this copy of the rows; setGames replaces its contents instead of keeping
     * the caller's list.
     */
    private ArrayList<GameInfo> games = new ArrayList<>();
    //外部设置的cube上下文
    private CubeContext cube;
    //外部设置的cube id
    private String cubeId;

    @Override
    public SearchItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void onBindViewHolder(SearchItemViewHolder holder, int pos) {
        bindItem(holder, pos);
    }

    @Override
    public void onViewRecycled(SearchItemViewHolder holder) {
        recycleViewHolder(holder);
    }

    public void setGames(List<GameInfo> games) {
        // A null list is ignored and the current rows stay; an empty list clears all rows.
        if (games == null) {
            return;
        }

        this.games.clear();
        this.games.addAll(games);

        notifyDataSetChanged();
    }

    /**
     * Walks backward from position, including position itself, to the nearest row whose show type
     * is 100 and returns that row's name. If there is no such row, or the position is negative, it
     * returns an empty string. For rows [header "Hot", A, B], position 2 gives "Hot".
     */
    private String findTitleBefore(int position) {
        for (int i = position; i >= 0; i--) {
            if (games.get(i).getShowType() == 100) {
                return games.get(i).getName();
            }
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        return games.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public SearchItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_search_item_layout, null);

        return new SearchItemViewHolder(view);
    }

    public void bindItem(SearchItemViewHolder holder, final int position) {
        final GameInfo game = (GameInfo) this.games.get(position);
        //绑定CubeLayout
        holder.cube = cube;
        holder.cubeId = cubeId;
        ImageLoader.load(holder.iconView.getContext(), game.getIconUrlSquare(), holder.iconView);
        holder.titleView.setText(game.getName());

        // Only the last row hides its divider, so the list does not end with a line.
        if (this.games.size() - 1 == position) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Tags are joined with " | " and no trailing separator, so ["Puzzle", "Casual"] becomes
        // "Puzzle | Casual"; an empty tag list gives empty text.
        StringBuilder tagNames = new StringBuilder();

        int titleCount = game.getTypeTagList().size();
        for (int i = 0; i < titleCount; i++) {
            tagNames.append(game.getTypeTagList().get(i));
            if (i < game.getTypeTagList().size() - 1) {
                tagNames.append(" | ");
            }
        }

        // Uses getAdapterPosition, not the position argument; it is -1 (NO_POSITION) when the
        // holder has no current adapter position.
        final int adapterPosition = holder.getAdapterPosition();
        final String title = findTitleBefore(adapterPosition);
        int x = adapterPosition;
        // With no header before the row, the reported position is one lower: adapter position 2
        // reports 1.
        if (TextUtils.isEmpty(title)) {
            x = adapterPosition - 1;
        }
        final int finalX = x;
        final ReportManager.ReportParams params;
        if (this.keyword != null) {
            params = new ReportManager.ReportParams("search_page", title, "v2", 0, finalX);
        } else {
            params = new ReportManager.ReportParams("favorite_page", title,
                    "v2", 0, finalX);
        }

        holder.tagView.setText(tagNames);
        holder.descView.setText(game.getSlogan());

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CardGameAdapter.this.keyword != null) {
                    ReportManager.getInstance().reportClick(game.getGameId(), keyword,
                            game.getTypeTagList(),
                            params.page, params.title,
                            params.version, params.type, params.position);

                    // Action 2 reads the adapter's current cube and id at click time, so cube must
                    // be non-null by then.
                    new GameClickReporter()
                            .setAction(2)
                            .setGameName(game.getName())
                            .setCubeTitle(cube.getTitle())
                            .setCubeId(cubeId)
                            .report();
                }
                // The game launches on every click, whether or not the keyword branch reported it.
                GameLauncher.launch(game, params);
            }
        });

        // An exposure is reported on every bind, so rebinding the same row, for example after
        // setGames, reports it again.
        ReportManager.getInstance().reportExposure(game.getGameId(), keyword,
                game.getTypeTagList(),
                params.page, params.title,
                params.version, params.type, params.position);

        // bind registers the visibility listener and recycleViewHolder removes it, so each bind
        // should be matched by a recycle.
        holder.bind(game);
    }

    public void recycleViewHolder(SearchItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    public void setCube(CubeContext cube) {
        this.cube = cube;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView playButton;
        private TextView tagView;
        private View dividerView;
        /**
         * Copies of the adapter's cube and id taken at bind time; the visibility listener reads
         * them.
         */
        CubeContext cube;
        String cubeId;

        SearchItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.game_icon_img);
            titleView = (TextView) itemView.findViewById(R.id.game_title_tv);
            tagView = (TextView) itemView.findViewById(R.id.game_tag_tv);
            descView = (TextView) itemView.findViewById(R.id.game_desc_tv);
            playButton = (TextView) itemView.findViewById(R.id.play_btn);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        /**
         * On each dispatcher update, sends action 6 if the bound game still wants a visibility
         * report and the row is visible. It then clears the game's flag, so the same GameInfo
         * reports only once.
         */
        private HomeEventDispatcher.Listener visibilityListener = new HomeEventDispatcher.Listener() {

            @Override
            public void onUpdate() {
                if (game == null) {
                    return;
                }
                if (!game.isNeedReportVisible()) {
                    return;
                }

                if (ViewUtils.isVisible(itemView)) {
                    new GameClickReporter()
                            .setAction(6)
                            .setGameName(game.getName())
                            .setCubeTitle(cube.getTitle())
                            .setCubeId(cubeId)
                            .report();

                    game.setNeedReportVisible(false);
                }
            }

        };
        private GameInfo game;

        public void bind(GameInfo game) {
            this.game = game;
            HomeEventDispatcher.getInstance().addListener(visibilityListener);
        }

        public void unbind() {
            HomeEventDispatcher.getInstance().removeListener(visibilityListener);
        }
    }

}
