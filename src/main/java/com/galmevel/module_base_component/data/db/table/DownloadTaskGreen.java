package com.galmevel.module_base_component.data.db.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DownloadTaskGreen {
    @Id
    private Long id;
    private String url;
    private String path;
    private int status;

    @Generated
    public DownloadTaskGreen(Long id, String url, String path, int status) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.status = status;
    }

    @Generated
    public DownloadTaskGreen() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
