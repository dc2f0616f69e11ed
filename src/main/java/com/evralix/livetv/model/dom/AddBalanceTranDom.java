package com.evralix.livetv.model.dom;

/**
 * The balances after a balance transaction, in points and in cash hundredths.
 */
public class AddBalanceTranDom {
    private int pointSum;
    private int cashAmount;
    private int pointBalance;
    private int cashBalance;
    private String taskCode;

    public int getPointSum() {
        return pointSum;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public int getCashBalance() {
        return cashBalance;
    }

    public String getTaskCode() {
        return taskCode;
    }
}
