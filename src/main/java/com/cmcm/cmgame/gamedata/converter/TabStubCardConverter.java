/*
 * Decodes a tab stub description and passes its entries to CardPositionHelper, starting from the
 * base converter's start column and row. The helper reports column and row counts through a
 * callback, and these become getColumn and getRow. An empty entry list or a parse failure returns
 * null.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabStubDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.cmcm.cmgame.gamedata.card.CardPositionHelper;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class TabStubCardConverter extends BaseCardConverter {

    /**
     * Last counts reported by CardPositionHelper. They keep earlier values whenever a parse
     * returns before the helper runs.
     */
    private int column;
    private int row;

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            TabStubDescInfo descInfo = new Gson().fromJson(layoutInfo.getDesc(), TabStubDescInfo.class);
            if (ListUtils.isEmpty(descInfo.getData())) {
                return null;
            }
            // The anonymous callback writes straight into the converter's fields, so the values
            // reported last are what getColumn and getRow return.
            CardPositionHelper.assignPositions(getStartColumn(), getStartRow(), cardType, descInfo.getData(), new CardPositionHelper.Callback() {
                @Override
                public void onColumnChanged(int count) {
                    column = count;
                }

                @Override
                public void onRowChanged(int count) {
                    row = count;
                }
            });
            return descInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getRow() {
        return row;
    }
}
