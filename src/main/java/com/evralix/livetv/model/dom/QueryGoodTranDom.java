package com.evralix.livetv.model.dom;

import java.io.Serializable;

/**
 * One goods exchange record, handed to the detail screen whole.
 */
public class QueryGoodTranDom implements Serializable {
    private String id;
    private String goodId;
    private String goodName;
    private String goodDetail;
    private String goodPicture;
    private int amount;
    private int freight;
    private int count;
    private String createTime;
    private String name;
    private String phoneNum;
    private String address;
    private String expressNum;
    private String expressCompany;

    public String getId() {
        return id;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodDetail() {
        return goodDetail;
    }

    public String getGoodPicture() {
        return goodPicture;
    }

    public int getAmount() {
        return amount;
    }

    public int getFreight() {
        return freight;
    }

    public int getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getExpressCompany() {
        return expressCompany;
    }
}
