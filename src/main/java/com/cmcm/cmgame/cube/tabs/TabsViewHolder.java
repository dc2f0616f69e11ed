/*
 * Card holder that implements TabsView over a TabsPagerView and creates the TabsPresenter that
 * fills it. Tab data from the presenter is forwarded to the pager after the pager has received the
 * presenter's cube context.
 */
package com.cmcm.cmgame.cube.tabs;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.TabsPagerView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;

import java.util.List;

class TabsViewHolder extends BaseCardViewHolder implements TabsView {

    private TabsPagerView pagerView;

    TabsViewHolder(View itemView) {
        super(itemView);
        this.pagerView = itemView.findViewById(R.id.cmgamesdk_tabs_pager_view);
    }

    @Override
    public TabsPresenter createPresenter() {
        return new TabsPresenter(this);
    }

    @Override
    public void setTabsData(List<String> tabIds, List<String> titles, List<List<CubeLayoutInfo>> subTabData) {
        // Context is fetched from the presenter on each call rather than stored in this holder.
        CubeContext cubeContext = getPresenter().getCubeContext();
        pagerView.setCubeContext(cubeContext);
        pagerView.setTabsData(tabIds, titles, subTabData);
    }
}
