/*
 * Decodes a layout entry's JSON description into a RankCardDescInfo with Gson. The rank card's
 * column and row are the base converter's start values.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RankCardDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * description:
 * 排行数据转换器
 */

public class RankCardConverter extends BaseCardConverter {
    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            JsonObject descObject = layoutInfo.getDesc();
            return new Gson().fromJson(descObject, RankCardDescInfo.class);
        } catch (Exception e) {
            // Parse failures and a null layoutInfo both give a null card, so the caller sees no
            // exception.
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
