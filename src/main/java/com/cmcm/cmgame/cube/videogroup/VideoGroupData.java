/*
 * Card description read from JSON by Gson. It holds a "scale" string such as "16:9" and a "data"
 * list of video cards. Each card has button text, a title, a subtitle, an icon, a background and a
 * target. Fields missing from the JSON stay null, which HalfCardAdapter handles by hiding the text
 * block, hiding the button or clearing the icon.
 */
package com.cmcm.cmgame.cube.videogroup;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoGroupData extends BaseCardDescInfo {

    /**
     * Parsed by VideoGroupHolder.refreshScale as width and height split by a colon.
     */
    @SerializedName("scale")
    private String scale;
    /**
     * May be null when "data" is absent; HalfCardAdapter.setItems then keeps its old list.
     */
    @SerializedName("data")
    private List<VideoCardItem> items;

    public String getScale() {
        return scale;
    }

    public List<VideoCardItem> getItems() {
        return items;
    }

    public static class VideoCardItem {
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("icon")
        private String icon;
        @SerializedName("background")
        private String background;
        @SerializedName("target")
        private String target;

        public String getBackground() {
            return background;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getTarget() {
            return target;
        }


    }

}
