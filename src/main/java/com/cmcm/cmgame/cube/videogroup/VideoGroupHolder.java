/*
 * Shows one cube entry as a two-column grid of video cards inside the feed. On bind, it fetches
 * the entry's VideoGroupData from GameDataCenter by cube name and layout id. It then turns the
 * scale string into a ratio for the adapter, hands over the cube context and id, and finally
 * passes the items to the adapter.
 */
package com.cmcm.cmgame.cube.videogroup;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

public class VideoGroupHolder extends BaseCardViewHolder implements CubeHost {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HalfCardAdapter adapter;

    @Override
    protected CubeHolder createPresenter() {
        return newPresenter();
    }

    protected VideoGroupHolder(View itemView) {
        super(itemView);
        initViews();
    }


    private void initViews() {
        Context context = itemView.getContext();
        recyclerView = (RecyclerView) itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two columns, so each card takes half the row.
        int spanCount = 2;
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        int space = context.getResources().getDimensionPixelOffset(
                R.dimen.cmgame_sdk_video_card_margin);
        // The same margin is used for both directions of spacing between cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space));

        adapter = new HalfCardAdapter();
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void bind(CubeLayoutInfo cubeLayoutInfo, CubeContext cubeContext, int position) {
        super.bind(cubeLayoutInfo, cubeContext, position);

        // The cast assumes the stored description for this id is a VideoGroupData; any other type
        // throws here.
        VideoGroupData cardInfo = (VideoGroupData) GameDataCenter.getInstance()
                .getCardDesc(cubeContext.getName(), cubeLayoutInfo.getId());
        // With no description yet, the grid keeps whatever it showed before.
        if (cardInfo == null) {
            return;
        }
        GameLog.debug("VideoGroupHolder", "onResult() called with: result = [" + cardInfo + "]");

        // Scale, context and id go to the adapter before setItems, because setItems triggers the
        // rebind that reads them.
        refreshScale(cardInfo);
        adapter.setCubeView(cubeContext);
        adapter.setCubeId(cubeLayoutInfo.getId());
        adapter.setItems(cardInfo.getItems());
    }

    // The scale comes as "width:height"; a missing height leaves the ratio unchanged.
    private void refreshScale(VideoGroupData cardInfo) {
        if (cardInfo == null) {
            return;
        }

        try {
            String scaleStr = cardInfo.getScale();
            // A null scale throws here and is caught below, leaving the ratio unchanged; "3:2"
            // yields width 3 and height 2.
            String[] ratioList = scaleStr.split(":");
            String w = ratioList[0];
            // A scale with no colon, such as "3", keeps height 0, which setScale ignores; a
            // non-number part throws and is logged.
            String h = "0";
            if (ratioList.length >= 2) {
                h = ratioList[1];
            }
            int nw = Integer.parseInt(w);
            int nh = Integer.parseInt(h);
            adapter.setScale(nw, nh);
        } catch (Exception e) {
            GameLog.error("VideoGroupHolder", "BannerCardItemPresenter#refreshScale", e);
        }
    }


    protected VideoGroupPresenter newPresenter() {
        return new VideoGroupPresenter(this);
    }

}
