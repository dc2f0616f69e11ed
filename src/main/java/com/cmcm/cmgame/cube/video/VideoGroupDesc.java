/*
 * Gson-mapped desc of a video group card: a group name, a "width:height" scale string and the list
 * of videos read from the "data" key. Each VideoItem2 holds one video's target, description, video
 * URL, icon and title as strings. No setters exist, so these values come only from
 * deserialization.
 */
package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoGroupDesc extends BaseCardDescInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("scale")
    private String scale;

    /**
     * Mapped from "data"; null when the key is absent, and the adapter then keeps its current
     * items.
     */
    @SerializedName("data")
    private List<VideoItem2> items;

    public String getName() {
        return name;
    }

    public String getScale() {
        return scale;
    }

    public List<VideoItem2> getItems() {
        return items;
    }

    public static class VideoItem2 {
        @SerializedName("target")
        private String target;
        /**
         * Read from the "desc" key; the adapter shows it as the card subtitle.
         */
        @SerializedName("desc")
        private String description;
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("icon")
        private String icon;
        @SerializedName("title")
        private String title;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getTarget() {
            return target;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }
    }
}
