/*
 * Decodes a layout entry's JSON description into VideoGroupData with Gson and reports the base
 * converter's start column and row as its position.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.cube.videogroup.VideoGroupData;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ShelfCardConverter extends BaseCardConverter {

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            JsonObject descObject = layoutInfo.getDesc();
            return new Gson().fromJson(descObject, VideoGroupData.class);
        } catch (Exception e) {
            // Any exception while reading or decoding the description returns null.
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
