package com.evralix.livetv.model.domain;

import com.evralix.livetv.utils.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class MTAAuditBean implements Serializable {
    public String channel;
    public List<String> versionInAudit;


    /**
     * Returns the Gson JSON of channel and versionInAudit.
     */
    @Override
    public String toString() {
        return CommonUtil.gson.toJson(this);
    }
}
