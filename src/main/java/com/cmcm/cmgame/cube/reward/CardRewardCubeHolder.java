/*
 * Presenter for a reward card. It fetches the card description for this cube name and layout id
 * from GameDataCenter. If the description is missing or has no entries, it hides the view.
 * Otherwise it drops entries that lack a name or icon or whose target fails TargetValidator, then
 * gives the rest to the view.
 */
package com.cmcm.cmgame.cube.reward;

import android.text.TextUtils;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;
import com.cmcm.cmgame.target.TargetValidator;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

public class CardRewardCubeHolder extends CubeHolder<CardRewardView> {

    CardRewardCubeHolder(CardRewardView cardRewardView) {
        super(cardRewardView);
    }

    @Override
    public void bind(CubeLayoutInfo data, int position) {
        // The cast expects this id to map to a RewardCardDescInfo; any other type throws
        // ClassCastException.
        RewardCardDescInfo descInfo = (RewardCardDescInfo) GameDataCenter.getInstance().getCardDesc(getCubeName(), data.getId());
        if (null == descInfo || ListUtils.isEmpty(descInfo.getData())) {
            getItem().hide();
            return;
        }
        List<RewardCardDescInfo.Data> list = descInfo.getData();
        // Filters the list returned by getData in place, so the list passed on holds only the
        // entries that survive; if all are dropped, setRewards gets an empty list and hides the
        // card.
        removeInvalid(list);
        getItem().setRewards(list);
    }

    private void removeInvalid(List<RewardCardDescInfo.Data> list) {
        // Removes through the iterator, because removing from the list during a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<RewardCardDescInfo.Data> it = list.iterator();
        while (it.hasNext()) {
            RewardCardDescInfo.Data item = it.next();
            if (!isValid(item)) {
                it.remove();
            }
        }
    }

    /**
     * An entry needs a non-empty name, a non-empty icon and a valid target; for example, one with
     * a name and an icon but a rejected target returns false and is removed.
     */
    private boolean isValid(RewardCardDescInfo.Data data) {
        if (TextUtils.isEmpty(data.getName())) {
            return false;
        }

        if (TextUtils.isEmpty(data.getIcon())) {
            return false;
        }

        return TargetValidator.isValidTarget(data.getTarget());
    }
}
