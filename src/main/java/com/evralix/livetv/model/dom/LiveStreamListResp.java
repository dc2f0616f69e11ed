package com.evralix.livetv.model.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the RetrofitService call that returns it; its fields come with the screens that read
 * them.
 */
public class LiveStreamListResp {
    private int code;
    private List<LiveStream> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<LiveStream> getData() {
        return data;
    }

    public static class LiveStream extends ProviderMultiEntity {
        private int id;
        private String title;
        private String category;
        private String cp;
        private String icon;
        private String thumb;
        private boolean blocked;
        private boolean showTd;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public String getCp() {
            return cp;
        }

        public String getIcon() {
            return icon;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public boolean isShowTd() {
            return showTd;
        }

        @Override
        public int getItemType() {
            return PROVIDER_TYPE_VIDEO_BODY;
        }
    }
}
