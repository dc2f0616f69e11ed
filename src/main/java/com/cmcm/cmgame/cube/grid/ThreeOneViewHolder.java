/*
 * Renders one cube card whose games appear in a three-column grid under an optional header. Setup
 * and bind mirror the list card: the header views are reset, the GridCardAdapter receives the cube
 * context and layout id and is attached, and the CubeItemView callbacks fill in the title, link
 * and games. In addition, bindAndRegister subscribes a HomeEventDispatcher listener that reports
 * cube event 20 once per bind when the right-side link is visible. recycle unsubscribes it and
 * detaches the adapter. Tapping the link opens its Uri and reports event 21.
 */
package com.cmcm.cmgame.cube.grid;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.home.HomeEventDispatcher;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

class ThreeOneViewHolder extends BaseCardViewHolder implements CubeItemView {
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;
    private RecyclerView recyclerView;
    /**
     * Created with the holder and reused for every card it shows.
     */
    private GridCardAdapter adapter = new GridCardAdapter();

    @Override
    public CubeHolder createBasePresenter() {
        return createPresenter();
    }

    ThreeOneViewHolder(View view) {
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
        // Three columns, so seven games fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        // The same margin is passed for both spacing arguments of the grid.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin));
    }

    @Override
    protected void bind(CubeLayoutInfo info, CubeContext context, int pos) {
        this.layoutInfo = info;
        hideViews();
        // hideViews leaves the container alone, so it is shown here in case hideTitleContainer hid
        // it for a previous card.
        titleContainer.setVisibility(View.VISIBLE);
        // Arms the exposure report for this bind; the listener clears it after sending.
        hasReported = true;
        adapter.setCube(context);
        adapter.setCubeId(info.getId());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindAndRegister(CubeLayoutInfo info, CubeContext context, int pos) {
        // Subscribes on each bindAndRegister; recycle is where the subscription is removed.
        super.bindAndRegister(info, context, pos);
        HomeEventDispatcher.getInstance().addListener(visibilityListener);
    }

    private void hideViews() {
        titleView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    private CubeLayoutInfo layoutInfo;
    private View titleContainer;
    /**
     * True means the event 20 report is still pending for the current bind.
     */
    private boolean hasReported;
    private HomeEventDispatcher.Listener visibilityListener = new HomeEventDispatcher.Listener() {

        @Override
        public void onUpdate() {
            // Nothing is reported before the first bind.
            if (layoutInfo == null) {
                return;
            }
            if (!hasReported) {
                return;
            }

            // If either link widget is visible, sends event 20 with the cube title and layout id.
            // The flag is cleared first, so later updates do not send it again until the next
            // bind.
            if (ViewUtils.isVisible(rightImage) || ViewUtils.isVisible(rightText)) {
                hasReported = false;
                // The cast holds because createPresenter returns a CubePresenter.
                CubePresenter presenter = (CubePresenter) getPresenter();
                CubeContext context = presenter.getCubeContext();

                new GameClickReporter().reportCubeEvent(20, "",
                        context.getTitle(), layoutInfo.getId());
            }
        }

    };

    public CubePresenter createPresenter() {
        return new CubePresenter(this);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        adapter.setGames(games);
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
     * Reports event 21 for a link tap with the presenter's cube title and the bound layout id.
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
        // Only a visible container is changed; bind shows it again.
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
        // Unsubscribing here pairs with the add in bindAndRegister, so a recycled holder stops
        // reporting for its old card.
        HomeEventDispatcher.getInstance().removeListener(visibilityListener);
        recyclerView.setAdapter(null);
    }
}
