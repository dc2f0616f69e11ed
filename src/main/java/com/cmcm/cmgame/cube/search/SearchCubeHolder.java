/*
 * Presenter for the search card. On each bind it looks up SearchData for this cube and layout id,
 * passes it to the view, and stores its keyword in SearchHelper. It then reports a "search_page"
 * event.
 */
package com.cmcm.cmgame.cube.search;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;
import com.cmcm.cmgame.report.StatsReporter;
import com.cmcm.cmgame.search.SearchHelper;

public class SearchCubeHolder extends CubeHolder<SearchView> {

    public SearchCubeHolder(SearchView searchView) {
        super(searchView);
    }

    @Override
    public void bind(CubeLayoutInfo data, int position) {
        // The cast expects this id to map to SearchData; any other type throws ClassCastException.
        SearchData searchData = (SearchData) GameDataCenter.getInstance().getCardDesc(getCubeName(), data.getId());
        // When no data exists, the view keeps its previous text and the keyword is left unchanged,
        // but the report below is still sent.
        if (null != searchData) {
            getItem().setData(searchData);
            SearchHelper.setKeyword(searchData.getKeyword());
        }
        //搜索展示上报
        StatsReporter.report("search_page", null);
    }

}
