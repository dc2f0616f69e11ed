/*
 * RecyclerView holder for the reward card that also serves as the CardRewardView driven by
 * CardRewardCubeHolder. onBind hands the cube context and template id to the header view.
 * setRewards either shows the root and gives the list to the header, or hides the root.
 */
package com.cmcm.cmgame.cube.reward;

import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.view.CmGameHeaderView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.List;

public class CardRewardHolder extends BaseCardViewHolder implements CardRewardView {

    private ViewGroup rootView;
    private CmGameHeaderView headerView;

    CardRewardHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        // The header is looked up inside the incentives root, so the layout must nest the header
        // view under that root.
        rootView = itemView.findViewById(R.id.cmgame_sdk_incentives_root);
        headerView = rootView.findViewById(R.id.cmgame_sdk_header_view);
    }

    /**
     * Builds the presenter with this holder as its view; subclasses can override it to supply
     * another CardRewardCubeHolder.
     */
    protected CardRewardCubeHolder createCubeHolder() {
        return new CardRewardCubeHolder(this);
    }

    @Override
    protected CubeHolder createPresenter() {
        return createCubeHolder();
    }

    @Override
    protected void onBind(CubeLayoutInfo data, CubeContext cubeContext, int position) {
        headerView.setCubeContext(cubeContext);
        headerView.setTemplateId(data.getId());
    }

    @Override
    public void setRewards(List<RewardCardDescInfo.Data> list) {
        // The card hides when ContextHolder2 is disabled or the list is null or empty, for example
        // when filtering removed every entry.
        if (!ContextHolder2.isEnabled() || !ListUtils.isNotEmpty(list)) {
            hide();
            return;
        }
        // Set to VISIBLE explicitly because RecyclerView reuses holders, and an earlier hide could
        // have left the root GONE.
        rootView.setVisibility(View.VISIBLE);
        headerView.setRewards(list);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
