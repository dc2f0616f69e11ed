/*
 * View side of a cube card: fills in the header title, a text or image link with its Uri, and the
 * games, and answers a visibility check.
 */
package com.cmcm.cmgame.cube.grid;

import android.net.Uri;

import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

public interface CubeItemView extends CubeHost {

    void showTitle(String title);

    void showRightText(String text, Uri uri);

    void showGames(List<GameInfo> data);

    void showRightImage(String url, Uri uri);

    void hideTitleContainer();

    boolean isMostlyVisible();
}
