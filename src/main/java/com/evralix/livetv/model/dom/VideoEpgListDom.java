package com.evralix.livetv.model.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the RetrofitService call that returns it; its fields come with the screens that read
 * them. The server lists the day's programmes as data.
 */
public class VideoEpgListDom {
    private int code;
    private List<DataBean.EpgBean> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<DataBean.EpgBean> getData() {
        return data;
    }

    public static class DataBean {
        public static class EpgBean {
            private String title;
            private String start;
            private String end;
            private boolean blocked;

            public String getTitle() {
                return title;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public boolean isBlocked() {
                return blocked;
            }
        }
    }
}
