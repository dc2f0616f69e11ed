/*
 * Binds a video group card. It looks up the group desc by cube name and entry id, applies the
 * desc's scale, then hands the videos and the group name to the view. A missing desc leaves the
 * view unchanged.
 */
package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;

class VideoGroupPresenter extends CubeHolder<VideoGroupView> {


    VideoGroupPresenter(VideoGroupView item) {
        super(item);
    }

    @Override
    public void bind(CubeLayoutInfo child, int position) {
        String cubeName = getCubeContext().getName();
        VideoGroupDesc desc = (VideoGroupDesc) GameDataCenter.getInstance().getDesc(cubeName, child.getId());
        if (desc != null) {
            // Ratio is set before the items, so the refresh that setItems triggers binds cards
            // with the new ratio.
            applyScale(desc);
            getItem().setItems(desc.getItems());
            getItem().setTitle(desc.getName());
        }
    }

    private void applyScale(VideoGroupDesc desc) {
        if (desc == null) {
            return;
        }
        try {
            String scale = desc.getScale();
            // For "16:9" this calls setRatio(16, 9), and no colon gives height 0. A null or
            // non-numeric scale throws and is only logged, so the items and title are still set.
            String[] wh = scale.split(":");
            String width = wh[0];
            String height = "0";
            if (wh.length >= 2) {
                height = wh[1];
            }
            int ratioWidth = Integer.parseInt(width);
            int ratioHeight = Integer.parseInt(height);
            getItem().setRatio(ratioWidth, ratioHeight);
        } catch (Exception e) {
            GameLog.error("VideoGroupPresenter", "BannerCardItemPresenter#refreshScale", e);
        }
    }

}
