/*
 * Card holder for a video group: a title row above a two-column grid of video cards backed by a
 * VideoCardAdapter. The grid and adapter are built once, in the constructor. onBind passes the
 * cube context and the entry id, as template id, to the adapter. The VideoGroupPresenter this
 * holder creates supplies the ratio, items and title through the VideoGroupView methods. Each of
 * those methods forwards to the adapter or to the title view.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

import java.util.List;

public class VideoGroupViewHolder extends BaseCardViewHolder implements VideoGroupView {

    private TextView titleView;
    private TextView rightText;

    private ImageView rightImage;
    private View titleContainer;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * One adapter per holder; each bind reuses it with new items instead of replacing it.
     */
    private VideoCardAdapter adapter;

    @Override
    protected VideoGroupPresenter createPresenter() {
        return new VideoGroupPresenter(this);
    }

    protected VideoGroupViewHolder(View itemView) {
        super(itemView);
        bindViews();
        setupRecycler();
    }

    private void bindViews() {
        titleView = (TextView) itemView.findViewById(R.id.cmgame_sdk_tvTitle);

        rightText = (TextView) itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightImage = (ImageView) itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecycler() {
        Context context = itemView.getContext();
        recyclerView = (RecyclerView) itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two cards per row, with the same pixel offset passed for both SpaceItemDecoration
        // arguments.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        int dimen = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimen, dimen));

        adapter = new VideoCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBind(CubeLayoutInfo info, CubeContext context, int position) {
        adapter.setCubeContext(context);
        // The entry id serves as the template id in the view and click reports the cards send.
        adapter.setTemplateId(info.getId());
    }

    @Override
    public void setItems(List<VideoGroupDesc.VideoItem2> items) {
        adapter.setItems(items);
    }

    @Override
    public void setRatio(int width, int height) {
        // Stored in the adapter and read only when cards are bound; cards already on screen are
        // not updated.
        adapter.setRatio(width, height);
    }

    @Override
    public void setTitle(String title) {
        // Visibility is forced on at each call, even for a null or empty title.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

}
