/*
 * Decodes a layout entry's JSON description into a PlainCardDesc with Gson, keeping the base
 * converter's start column and row as the card's position.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.cube.plain.PlainCardDesc;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class PlainCardConverter extends BaseCardConverter {

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            JsonObject descObject = layoutInfo.getDesc();
            return new Gson().fromJson(descObject, PlainCardDesc.class);
        } catch (Exception e) {
            // A null layoutInfo, bad JSON or any other exception gives a null card instead of
            // propagating.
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
