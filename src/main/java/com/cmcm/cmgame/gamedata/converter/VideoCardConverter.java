/*
 * Decodes a layout entry's JSON description into a VideoGroupDesc, returning null when there is no
 * description or decoding fails. Column and row are the base converter's start values.
 */
package com.cmcm.cmgame.gamedata.converter;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.cube.video.VideoGroupDesc;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class VideoCardConverter extends BaseCardConverter {

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            JsonObject descObject = layoutInfo.getDesc();
            // A null description skips Gson and returns null without logging.
            if (descObject != null) {
                return new Gson().fromJson(descObject, VideoGroupDesc.class);
            }
        } catch (Exception e) {
            // Failures are logged with a tag and the method then falls through to return null.
            GameLog.e("VideoCardDataConverter", "parseData", e);
        }
        return null;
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
