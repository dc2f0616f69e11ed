/*
 * Serializable holder for a user id plus integer cash and point balances, with plain getters and
 * setters and no checks; the balances are 0 and the id null until set.
 */
package com.evralix.livetv.model.dom;

import java.io.Serializable;

public class QueryBalanceDom implements Serializable {

    private String userId;
    private int cashBalance;
    private int pointBalance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(int cashBalance) {
        this.cashBalance = cashBalance;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }
}
