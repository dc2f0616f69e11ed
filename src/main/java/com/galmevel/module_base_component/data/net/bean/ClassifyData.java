package com.galmevel.module_base_component.data.net.bean;

import com.galmevel.module_base_component.data.local.entity.LiveItem;

/**
 * An entry of the channel switcher: a category (its name and id) or one of its streams (the
 * stream's feed and the live item built from it).
 */
public class ClassifyData {
    private String classifyName;
    private int id;
    private RspAllStream.DataBean.SectionsBean.FeedsBean channelData;
    private LiveItem channelLive;

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RspAllStream.DataBean.SectionsBean.FeedsBean getChannelData() {
        return channelData;
    }

    public void setChannelData(RspAllStream.DataBean.SectionsBean.FeedsBean channelData) {
        this.channelData = channelData;
    }

    public LiveItem getChannelLive() {
        return channelLive;
    }

    public void setChannelLive(LiveItem channelLive) {
        this.channelLive = channelLive;
    }
}
