package com.galmevel.module_base_component.data.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FavoriteVideo {
    @Id
    private Long showId;
    private int videoId;
    private int videoType;
    private String title;
    private String tag;
    private String image;
    private String channelImage;
    private String showName;
    private long createTime;

    @Generated
    public FavoriteVideo(Long showId, int videoId, int videoType, String title, String tag, String image, String channelImage, String showName, long createTime) {
        this.showId = showId;
        this.videoId = videoId;
        this.videoType = videoType;
        this.title = title;
        this.tag = tag;
        this.image = image;
        this.channelImage = channelImage;
        this.showName = showName;
        this.createTime = createTime;
    }

    @Generated
    public FavoriteVideo() {
    }

    public Long getShowId() {
        return this.showId;
    }

    public void setShowId(Long showId) {
        this.showId = showId;
    }

    public int getVideoId() {
        return this.videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChannelImage() {
        return this.channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getShowName() {
        return this.showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
