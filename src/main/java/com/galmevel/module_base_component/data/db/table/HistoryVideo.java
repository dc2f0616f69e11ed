package com.galmevel.module_base_component.data.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import com.galmevel.module_base_component.data.db.module.VodInfoUtil;
import com.galmevel.module_base_component.data.local.entity.Channel;
import com.galmevel.module_base_component.data.local.entity.ChannelVod;
import com.selnofen.sdk.base.types.ChannelInfo;

@Entity
public class HistoryVideo {
    @Id
    private Long showId;
    private int videoId;
    private int videoType;
    private String title;
    private String tag;
    private String imageX;
    private String imageY;
    private long lastPlayPosition;
    private long lastTime;
    private String showName;
    private int providerId;
    private String publishYear;
    private String director;
    private String videoCategory;
    private String country;
    private String actors;
    private String score;
    private String detail;
    private int episodeCount;
    private String number;

    @Generated
    public HistoryVideo(Long showId, int videoId, int videoType, String title, String tag, String imageX, String imageY, long lastPlayPosition, long lastTime, String showName, int providerId, String publishYear, String director, String videoCategory, String country, String actors, String score, String detail, int episodeCount, String number) {
        this.showId = showId;
        this.videoId = videoId;
        this.videoType = videoType;
        this.title = title;
        this.tag = tag;
        this.imageX = imageX;
        this.imageY = imageY;
        this.lastPlayPosition = lastPlayPosition;
        this.lastTime = lastTime;
        this.showName = showName;
        this.providerId = providerId;
        this.publishYear = publishYear;
        this.director = director;
        this.videoCategory = videoCategory;
        this.country = country;
        this.actors = actors;
        this.score = score;
        this.detail = detail;
        this.episodeCount = episodeCount;
        this.number = number;
    }

    @Generated
    public HistoryVideo() {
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

    public String getImageX() {
        return this.imageX;
    }

    public void setImageX(String imageX) {
        this.imageX = imageX;
    }

    public String getImageY() {
        return this.imageY;
    }

    public void setImageY(String imageY) {
        this.imageY = imageY;
    }

    public long getLastPlayPosition() {
        return this.lastPlayPosition;
    }

    public void setLastPlayPosition(long lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getShowName() {
        return this.showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getProviderId() {
        return this.providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public String getPublishYear() {
        return this.publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getDirector() {
        return this.director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getVideoCategory() {
        return this.videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getActors() {
        return this.actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEpisodeCount() {
        return this.episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The history row of a channel being played: its ids, names and type, the time in seconds
     * (as queryAutoInsertAsync keeps it), and for a VOD its image, description and info lines.
     */
    public static HistoryVideo parseChannelToHistoryVideo(ChannelInfo channel) {
        HistoryVideo video = new HistoryVideo();
        video.setEpisodeCount(1);
        video.setNumber("1");
        video.setLastTime(System.currentTimeMillis() / 1000);
        if (channel == null) {
            return video;
        }
        video.setShowId((long) channel.showId);
        video.setVideoId(channel.videoId);
        video.setVideoType(channel.playType);
        video.setTitle(channel.videoName);
        video.setShowName(channel.showName);
        if (channel instanceof Channel) {
            video.setImageX(((Channel) channel).getImage());
        }
        if (channel instanceof ChannelVod) {
            ChannelVod vod = (ChannelVod) channel;
            video.setTag(vod.getDescription());
            video.setProviderId(vod.getProviderId() == null ? 0 : vod.getProviderId());
            video.setPublishYear(VodInfoUtil.getPublishYear(vod.getMVodInfos()));
            video.setDirector(VodInfoUtil.getDirector(vod.getMVodInfos()));
            video.setVideoCategory(VodInfoUtil.getVideoCategory(vod.getMVodInfos()));
            video.setCountry(VodInfoUtil.getCountry(vod.getMVodInfos()));
            video.setActors(VodInfoUtil.getActors(vod.getMVodInfos()));
            video.setScore(VodInfoUtil.getScore(vod.getMVodInfos()));
            video.setDetail(VodInfoUtil.getDetail(vod.getMVodInfos()));
        }
        return video;
    }
}
