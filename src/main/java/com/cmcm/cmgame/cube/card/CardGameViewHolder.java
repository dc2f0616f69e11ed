/*
 * Renders one cube card whose games appear as a vertical list, with an optional header holding a
 * title and a right-side link. The constructor finds the header views and sets up an inner
 * RecyclerView with a single CardGameAdapter that the holder keeps for its whole life. bind resets
 * the header, gives the cube context and layout id to the adapter, and attaches it; the
 * CubeItemView callbacks then fill in the title, link and games. Tapping the link opens its Uri
 * and reports cube event 21, and recycle detaches the inner adapter.
 */
package com.cmcm.cmgame.cube.card;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.grid.CubeItemView;
import com.cmcm.cmgame.cube.grid.CubePresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

public class CardGameViewHolder extends BaseCardViewHolder implements CubeItemView {
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;
    private RecyclerView recyclerView;
    private CardGameAdapter gameAdapter;
    private LinearLayoutManager layoutManager;
    private View titleContainer;
    private CubeLayoutInfo layoutInfo;

    /**
     * The base holder gets its presenter here; the CubePresenter receives this holder as its view.
     */
    @Override
    protected CubeHolder createBasePresenter() {
        return createPresenter();
    }

    protected CardGameViewHolder(View view) {
        super(view);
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
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, 0));
        // One adapter per holder, reused across binds; showGames replaces its rows.
        gameAdapter = new CardGameAdapter();
    }

    @Override
    protected void bind(CubeLayoutInfo info, CubeContext context, int pos) {
        this.layoutInfo = info;
        // The holder is reused for other cards, so the header widgets from the previous card are
        // hidden and the container is shown again before new content arrives.
        hideViews();
        gameAdapter.setCube(context);
        gameAdapter.setCubeId(info.getId());
        // The cube and id are set first, so rows bound after the adapter is attached already see
        // them.
        recyclerView.setAdapter(gameAdapter);
    }

    private void hideViews() {
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    protected CubePresenter createPresenter() {
        return new CubePresenter(this);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        gameAdapter.setGames(games);
    }

    @Override
    public void showTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void showRightText(String text, final Uri uri) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(uri);
                reportClick();
            }
        });
    }

    /**
     * Reports event 21 with the presenter's cube title and the bound layout id; bind must have run
     * so that layoutInfo is set.
     */
    private void reportClick() {
        CubePresenter presenter = (CubePresenter) getPresenter();
        CubeContext context = presenter.getCubeContext();

        new GameClickReporter().reportCubeEvent(21, "",
                context.getTitle(), layoutInfo.getId());
    }

    @Override
    public void showRightImage(String url, final Uri uri) {
        rightImage.setVisibility(View.VISIBLE);
        ImageLoader.load(itemView.getContext(), url, rightImage);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(uri);
                reportClick();
            }
        });
    }

    @Override
    public void hideTitleContainer() {
        // Only a visible container is changed; bind shows it again for the next card.
        if (titleContainer.getVisibility() == View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isMostlyVisible() {
        return ViewUtils.isMostlyVisible(itemView, 0.1f);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Detaching the adapter recycles the inner rows, which runs CardGameAdapter.onViewRecycled
        // and removes their dispatcher listeners.
        recyclerView.setAdapter(null);
    }
}
