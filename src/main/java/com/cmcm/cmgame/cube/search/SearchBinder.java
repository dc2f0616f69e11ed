/*
 * Binder for search rows: it claims layout entries whose view is "card_search", inflates the
 * search layout, and builds a SearchHolder for each row.
 */
package com.cmcm.cmgame.cube.search;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class SearchBinder extends CubeItemBinder <SearchHolder> {

    public SearchBinder(CubeContext context) {
        super(context);
    }

    @Override
    public boolean matches(CubeLayoutInfo item, int position) {
        // A null view gives false, since the literal is the receiver of equals.
        return "card_search".equals(item.getView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_search;
    }

    @Override
    public SearchHolder createViewHolder(View itemView) {
        return createSearchHolder(itemView);
    }

    /**
     * Public factory called by createViewHolder; a subclass can override it to return a subclass
     * of SearchHolder.
     */
    public SearchHolder createSearchHolder(View itemView) {
        return new SearchHolder(itemView);
    }
}
