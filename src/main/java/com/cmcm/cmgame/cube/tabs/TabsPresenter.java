/*
 * Turns a tabs layout entry into three parallel lists for the view: tab ids, titles and the layout
 * entries of each sub tab. bind looks up the tabs desc by cube name and entry id. For each
 * "sub_tab" child it then looks up that stub's own desc and collects the stub's id, title and
 * data. The fields hold the results of the latest bind only.
 */
package com.cmcm.cmgame.cube.tabs;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabStubDescInfo;
import com.cmcm.cmgame.gamedata.bean.TabsDescInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;

import java.util.ArrayList;
import java.util.List;

class TabsPresenter extends CubeHolder<TabsView> {

    private List<String> titles;
    private List<List<CubeLayoutInfo>> subTabData;
    private List<String> tabIds;
    /**
     * Desc of the latest bind; prepareTabData reads it, so it must be non-null before that call.
     */
    private TabsDescInfo tabsDesc;

    TabsPresenter(TabsView item) {
        super(item);
    }

    @Override
    public void bind(CubeLayoutInfo child, int position) {
        loadTabs(child);
    }

    private void loadTabs(CubeLayoutInfo child) {
        String id = child.getId();
        String cubeName = getCubeContext().getName();
        tabsDesc = (TabsDescInfo) GameDataCenter.getInstance().getDesc(cubeName, id);
        if (tabsDesc == null) {
            // With no desc the view is not updated, so the tabs from an earlier bind stay shown.
            return;
        }

        prepareTabData();
        getItem().setTabsData(tabIds, titles, subTabData);
    }

    /**
     * Rebuilds all three lists on every bind, and only entries whose view is "sub_tab" count.
     * tabIds, titles and subTabData get an entry only when that stub's desc exists, so the
     * lists keep the same length.
     */
    private void prepareTabData() {
        List<CubeLayoutInfo> data = tabsDesc.getData();
        // Sized to the full child count as an upper bound, since non-sub_tab children and missing
        // stubs add no entries.
        subTabData = new ArrayList<>(data.size());
        titles = new ArrayList<>(data.size());
        tabIds = new ArrayList<>(data.size());
        for (CubeLayoutInfo info : data) {
            if ("sub_tab".equals(info.getView())) {
                String id = info.getId();
                TabStubDescInfo stubInfo = (TabStubDescInfo) GameDataCenter.getInstance().getDesc(getCubeName(), id);
                if (stubInfo != null) {
                    tabIds.add(id);
                    subTabData.add(stubInfo.getData());
                    titles.add(stubInfo.getTitle());
                }
            }
        }
    }

}
