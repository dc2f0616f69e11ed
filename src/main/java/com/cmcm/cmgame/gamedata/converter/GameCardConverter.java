/*
 * Decodes a layout entry's description into a GameCardDescInfo and drops the card when it lists no
 * games. Column and row are the base converter's start values, unchanged.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class GameCardConverter extends BaseCardConverter {

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            GameCardDescInfo info = new Gson().fromJson(layoutInfo.getDesc(), GameCardDescInfo.class);
            // A card with a null or empty game list is returned as null. If Gson yields null, the
            // getData call throws and the catch also returns null.
            if (ListUtils.isEmpty(info.getData())) {
                return null;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getColumn() {
        return getStartColumn();
    }

    @Override
    public int getRow() {
        return getStartRow();
    }
}
