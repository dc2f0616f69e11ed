package com.evralix.livetv.model.dom;

/**
 * The result of a goods exchange.
 */
public class AddGoodTranDom {
    private String id;
    private String goodId;
    private int count;
    private int pointBalance;

    public String getId() {
        return id;
    }

    public String getGoodId() {
        return goodId;
    }

    public int getCount() {
        return count;
    }

    public int getPointBalance() {
        return pointBalance;
    }
}
