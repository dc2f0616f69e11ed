package com.evralix.livetv.model.dom;

import java.util.List;

/**
 * One page of a video collection's episodes (the episodes call).
 */
public class VideoItemList {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VideoItem.Data.Page page;
        private List<VideoBean> video;

        public VideoItem.Data.Page getPage() {
            return page;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public static class VideoBean {
            private int id;
            private String title;
            private String img_x;
            private String h5burl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg_x() {
                return img_x;
            }

            public String getH5burl() {
                return h5burl;
            }
        }
    }
}
