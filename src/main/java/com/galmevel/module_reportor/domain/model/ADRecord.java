/*
 * Plain record of one ad event: two ids, an event type and two timing values, stored one row per
 * instance by ADRecordDao.
 */
package com.galmevel.module_reportor.domain.model;

public class ADRecord {
    private int ad_id;
    private int unit_id;
    private int type;
    /**
     * Held as a long, unlike the other fields, and read back with getLong.
     */
    private long request_time;
    private int respond_time;

    /**
     * The argument order matches the column order that ADRecordDao reads, so readEntity can pass
     * cursor columns straight through.
     */
    public ADRecord(int ad_id, int unit_id, int type, long request_time, int respond_time) {
        this.ad_id = ad_id;
        this.unit_id = unit_id;
        this.type = type;
        this.request_time = request_time;
        this.respond_time = respond_time;
    }

    public ADRecord() {
    }


    public int getAd_id() {
        return this.ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public int getUnit_id() {
        return this.unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRequest_time() {
        return this.request_time;
    }

    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }

    public int getRespond_time() {
        return this.respond_time;
    }

    public void setRespond_time(int respond_time) {
        this.respond_time = respond_time;
    }

}
