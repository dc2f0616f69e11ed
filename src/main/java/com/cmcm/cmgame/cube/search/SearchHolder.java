/*
 * Search card row that also acts as the SearchView driven by SearchCubeHolder. A click anywhere on
 * the row opens CmSearchActivity. setData writes the card text into the search box.
 */
package com.cmcm.cmgame.cube.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.search.CmSearchActivity;

public class SearchHolder extends BaseCardViewHolder implements SearchView {

    private Context context;
    private TextView searchBox;

    protected SearchHolder(View itemView) {
        super(itemView);
        // Kept for the fallback launch in openSearch when GameView has no activity.
        this.context = itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        // The generic findViewById result is assigned to a TextView, so the view with this id must
        // be a TextView or this line throws ClassCastException.
        searchBox = itemView.findViewById(R.id.search_layout);
    }

    protected SearchCubeHolder createCubeHolder() {
        return new SearchCubeHolder(this);
    }

    @Override
    protected CubeHolder createPresenter() {
        return createCubeHolder();
    }

    @Override
    public void setData(SearchData data) {
        // Null data keeps whatever text the reused row already shows.
        if (null != data) {
            searchBox.setText(data.getText());
        }
    }

    private void openSearch() {
        // The GameView activity is preferred so the search screen opens in its task, and
        // overridePendingTransition(0, 0) turns off the transition animation.
        if (GameView.getActivity() != null) {
            Log.d("SearchCardHolder", "startSearchActivity: ");
            Intent intent = new Intent(GameView.getActivity(), CmSearchActivity.class);
            // Both launch paths put the same "source" extra on the intent.
            intent.putExtra("source", 1);
            GameView.getActivity().startActivity(intent);
            GameView.getActivity().overridePendingTransition(0, 0);
        } else {
            Log.d("SearchCardHolder", "GameView.getActivity() is null");
            Intent intent = new Intent(context, CmSearchActivity.class);
            intent.putExtra("source", 1);
            // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an
            // activity, and the item view's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }
}
