/*
 * Decodes a game card description and gives each listed game a grid point, three games per row,
 * below the start position. The last point placed is kept in the fields and reported by getColumn
 * and getRow. An empty game list or a parse failure returns null and leaves the fields unchanged.
 */
package com.cmcm.cmgame.gamedata.converter;

import android.graphics.Point;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardConverter;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class GameGridCardConverter extends BaseCardConverter {

    /**
     * Column and row of the last game placed by the latest successful parse, both offset by the
     * start column and row.
     */
    private int column;
    private int row;

    @Override
    public BaseCardDescInfo parseData(String cardType, CubeLayoutInfo layoutInfo) {
        try {
            GameCardDescInfo descInfo = new Gson().fromJson(layoutInfo.getDesc(), GameCardDescInfo.class);
            if (ListUtils.isEmpty(descInfo.getData())) {
                return null;
            }
            // Points are stored into descInfo itself, so the returned card carries each game's
            // position.
            assignGridPositions(descInfo);
            return descInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays the games out three per row and records each game's grid point.
     */
    private void assignGridPositions(GameCardDescInfo gameCardDesc) {
        final int START_ROW = 0;
        final int STEP_COLUMN = 3;
        int row = START_ROW;
        int column = 0;
        for (String gameId : gameCardDesc.getData()) {
            // row starts at 0, so the first game moves it to 1; games begin one row below the
            // start row, and later passes skip this.
            if (row == 0) {
                row += 1;
            }
            // Trace with start (c, r): games one to three get (c+1, r+1), (c+2, r+1) and (c+3,
            // r+1); the fourth makes column 4, which exceeds 3, so it wraps to (c+1, r+2).
            if (++column > STEP_COLUMN) {
                column = 1;
                row += 1;
            }
            this.column = getStartColumn() + column;
            this.row = getStartRow() + row;
            gameCardDesc.putGamePoint(gameId, new Point(this.column, this.row));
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
