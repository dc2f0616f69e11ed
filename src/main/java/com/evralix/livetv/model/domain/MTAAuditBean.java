/*
 * Gson-mapped pair of a channel string and a list read from the "version_audit" key; toString
 * writes the object back as JSON with the shared Gson instance.
 */
package com.evralix.livetv.model.domain;

import com.evralix.livetv.utils.CommonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MTAAuditBean implements Serializable {
    public String channel;
    @SerializedName("version_audit")
    public List<String> versionInAudit;


    @Override
    public String toString() {
        return CommonUtil.gson.toJson(this);
    }
}
