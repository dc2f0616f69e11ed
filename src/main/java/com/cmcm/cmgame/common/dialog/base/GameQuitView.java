/*
 * Fills the quit dialog's layout. The close and cancel buttons send a cancel, the quit button
 * sends a quit, and up to twelve ids from the ListProvider appear in a grid of game tiles.
 * setupViews must run after construction: it binds the buttons, builds the RecyclerView and
 * adapter, then fills the list. A tapped tile comes back through onGameClick, which first cancels,
 * closing the dialog, and then passes the id on to the host.
 */
package com.cmcm.cmgame.common.dialog.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.GameClickListener;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.recycler.adapter.ListAdapter;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GameQuitView extends DialogViewBase implements View.OnClickListener, GameClickListener {

    private TextView tipView;
    private RecyclerView recyclerView;
    private ListAdapter<String> adapter;

    public GameQuitView(DialogHost host, ListProvider provider) {
        super(host, provider);
    }

    @Override
    int getLayoutId() {
        return R.layout.cmgame_sdk_dialog_game_quit_none_ad;
    }

    @Override
    public void setupViews() {
        findView(R.id.cmgame_sdk_iv_close_btn).setOnClickListener(this);
        findView(R.id.cmgame_sdk_tv_cancel_btn).setOnClickListener(this);
        findView(R.id.cmgame_sdk_tv_quit_btn).setOnClickListener(this);

        tipView = findView(R.id.cmgame_sdk_tv_tv_recommend_tip);
        tipView.setText(Html.fromHtml(getHostContext().getResources().getString(R.string.cmgame_sdk_label_game_recommend_2)));
        recyclerView = findView(R.id.rec_game_listview);
        setupRecyclerView();
        // Needs the adapter created by setupRecyclerView just above, so the two calls keep this
        // order.
        updateRecommendVisibility();
    }

    private void updateRecommendVisibility() {
        List<String> items = loadRecommendList();
        // With no ids, the tip and the grid are both hidden and the adapter is left empty.
        if (items.size() > 0) {
            tipView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        } else {
            tipView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private List<String> loadRecommendList() {
        final List<String> items = getItems();
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        // Caps the list at twelve: 20 ids give the first 12, and 5 ids give all 5.
        int lastIndex = Math.min(12, items.size());
        // subList is a view of the provider's list, so it is copied into a new list the adapter
        // can hold on its own.
        return new ArrayList<>(items.subList(0, lastIndex));
    }

    private void setupRecyclerView() {
        adapter = new ListAdapter<>();
        adapter.registerBinder(new GameListAdapter(this));
        // The column count comes from an integer resource, so it can differ per resource
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), getResources().getInteger(R.integer.cmgamesdk_quit_game_rec_game_row)));
        recyclerView.setAdapter(adapter);
        // The spacing decoration is added on a later pass of the UI thread's message queue, after
        // the grid has been set up, using the item width resource.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_dialog_game_quit_none_ad_rec_game_width);
                recyclerView.addItemDecoration(new SpaceItemDecoration(itemWidth));
            }
        });
    }

    @Override
    public int getWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_dialog_game_quit_none_ad_width);
    }

    @Override
    public int getHeight() {
        // Height wraps content, so the dialog grows with the number of grid rows shown.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cmgame_sdk_iv_close_btn) {
            notifyCancel();
        } else if (id == R.id.cmgame_sdk_tv_cancel_btn) {
            notifyCancel();
        } else if (id == R.id.cmgame_sdk_tv_quit_btn) {
            notifyQuit();
        }
    }

    @Override
    public void onGameClick(String gameId) {
        // Cancel goes first, so a QuitDialog host dismisses itself and reports a cancel before it
        // forwards the game id.
        notifyCancel();
        notifyGameClick(gameId);
    }

    /**
     * 游戏列表Adapter
     */
    static class GameListAdapter extends ItemBinder {
        private GameClickListener listener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
            bindGame((GameViewHolder) holder, (String) item, position);
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Every item is accepted, so this binder handles every row in the adapter.
            return isEnabled((String) item, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
            return createViewHolder2(itemView);
        }

        public GameListAdapter(GameClickListener gameClickListener) {
            this.listener = gameClickListener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.cmgame_sdk_dialog_game_quit_none_ad_gamid_layout;
        }

        public GameViewHolder createViewHolder2(View itemView) {
            return new GameViewHolder(itemView);
        }

        public boolean isEnabled(String data, int index) {
            return true;
        }

        public void bindGame(GameViewHolder holder, final String gameId, int position) {
            // An id that does not resolve in GameInfoLookup leaves its item hidden.
            GameInfo info = GameInfoLookup.findGameInfo(gameId);
            if (info == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            // Visibility is reset here because a recycled holder may have been hidden by an
            // earlier unknown id.
            holder.itemView.setVisibility(View.VISIBLE);
            ImageLoader.load(holder.iconView.getContext(), info.getIconUrlSquare(), holder.iconView);
            holder.nameView.setText(info.getName());
            // The click listener captures gameId, so each tile reports its own id to the
            // GameQuitView given at construction.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGameClick(gameId);
                    }
                }
            });
        }

        private static class GameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView nameView;

            public GameViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.game_icon);
                nameView = itemView.findViewById(R.id.game_name);
            }
        }
    }
}
