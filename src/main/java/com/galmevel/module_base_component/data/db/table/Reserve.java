package com.galmevel.module_base_component.data.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Reserve {
    @Id
    private Long id;
    private int streamId;
    private String streamName;
    private String title;
    private long starttime;
    private long endtime;
    private byte[] data;

    @Generated
    public Reserve(Long id, int streamId, String streamName, String title, long starttime, long endtime, byte[] data) {
        this.id = id;
        this.streamId = streamId;
        this.streamName = streamName;
        this.title = title;
        this.starttime = starttime;
        this.endtime = endtime;
        this.data = data;
    }

    @Generated
    public Reserve() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStreamId() {
        return this.streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public String getStreamName() {
        return this.streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStarttime() {
        return this.starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
