package com.galmevel.module_base_component.data.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Episode {
    @Id
    private Long id;
    private int columnId;
    private long showId;
    private String showName;
    private int videoId;
    private String videoName;
    private String url;
    private String downloadUrl;
    private String title;
    private long allTime;
    private byte[] data;

    @Generated
    public Episode(Long id, int columnId, long showId, String showName, int videoId, String videoName, String url, String downloadUrl, String title, long allTime, byte[] data) {
        this.id = id;
        this.columnId = columnId;
        this.showId = showId;
        this.showName = showName;
        this.videoId = videoId;
        this.videoName = videoName;
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.allTime = allTime;
        this.data = data;
    }

    @Generated
    public Episode() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getColumnId() {
        return this.columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public long getShowId() {
        return this.showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public String getShowName() {
        return this.showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getVideoId() {
        return this.videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAllTime() {
        return this.allTime;
    }

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
