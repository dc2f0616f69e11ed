/*
 * Decodes a tabs description and hands its entries to CardPositionHelper, beginning at the start
 * column and row. The column and row counts the helper reports through its callback become
 * getColumn and getRow. Null is returned for an empty entry list or any exception.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabsDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.cmcm.cmgame.gamedata.card.CardPositionHelper;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class TabsCardConverter extends BaseCardConverter {

    /**
     * Hold the counts last reported by CardPositionHelper; unchanged if parsing stops before the
     * helper is called.
     */
    private int column;
    private int row;

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        // Runs before the try block, so it happens even when decoding fails or the list is empty.
        setColumn(0);
        try {
            TabsDescInfo descInfo = new Gson().fromJson(layoutInfo.getDesc(), TabsDescInfo.class);
            if (ListUtils.isEmpty(descInfo.getData())) {
                return null;
            }
            // cardType is passed through to the helper, and the callback stores each reported
            // count in this converter's fields.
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
