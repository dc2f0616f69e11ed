/*
 * Feeds a cube card's game grid. Each row is a GameItemHolder inflated from the classify grid
 * layout. bindItem gives it the cube context and cube id, then the game, and recycling calls the
 * holder's recycle. Rows come from an adapter-owned copy set by setGames.
 */
package com.cmcm.cmgame.cube.grid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.GameItemHolder;

import java.util.ArrayList;
import java.util.List;

public class GridCardAdapter extends RecyclerView.Adapter<GameItemHolder> {

    private List<GameInfo> games = new ArrayList<>();
    private CubeContext cube;
    private String cubeId;

    @Override
    public GameItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GameItemHolder holder, int pos) {
        bindItem(holder, pos);
    }

    @Override
    public void onViewRecycled(GameItemHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public GameItemHolder createItemHolder(ViewGroup parent, int type) {
        return new GameItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent,
                        false));
    }

    public void bindItem(GameItemHolder holder, int pos) {
        GameInfo info = games.get(pos);
        // Cube and id are set before bindGame, so they are in place when the game is bound.
        holder.setCubeLayout(cube);
        holder.setThemeName(cubeId);
        holder.bindGame(info);
    }

    public void recycleViewHolder(GameItemHolder holder) {
        holder.recycle();
    }

    public void setGames(List<GameInfo> games) {
        // Unlike the list adapter, this one also ignores an empty list, so the previous games stay
        // on screen.
        if (games == null || games.size() == 0) {
            return;
        }

        this.games.clear();
        this.games.addAll(games);

        notifyDataSetChanged();
    }

    public void setCube(CubeContext cube) {
        this.cube = cube;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }
}
