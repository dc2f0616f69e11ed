/*
 * Decodes a layout entry's JSON description into a BannerDescInfo with Gson. The banner card takes
 * no extra grid space, so its column and row are the start values from the base converter.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * banner convert
 */
public class BannerCardConverter extends BaseCardConverter {

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            JsonObject descObject = layoutInfo.getDesc();
            return new Gson().fromJson(descObject, BannerDescInfo.class);
        } catch (Exception e) {
            // Any failure, including a null layoutInfo or malformed JSON, becomes a null card, so
            // callers must handle a missing card.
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
