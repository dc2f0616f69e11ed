/*
 * View contract the banner presenter drives: it receives the filtered banners and the width:height
 * ratio.
 */
package com.cmcm.cmgame.cube.banner;

import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;

import java.util.List;

public interface BannerView extends CubeHost {

    void setBanners(List<BannerDescInfo.Data> banners);

    void setRatio(int width, int height);
}
