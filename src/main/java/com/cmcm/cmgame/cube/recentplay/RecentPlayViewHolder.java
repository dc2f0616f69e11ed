/*
 * View holder for the recent-play card that acts as host for a RecentPlayPresenter, which it
 * creates with itself passed in.
 */
package com.cmcm.cmgame.cube.recentplay;

import android.view.View;

import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;

class RecentPlayViewHolder extends BaseCardViewHolder implements CubeHost {

    RecentPlayViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public RecentPlayPresenter createPresenter() {
        return new RecentPlayPresenter(this);
    }
}
