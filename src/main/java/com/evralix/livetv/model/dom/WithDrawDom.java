package com.evralix.livetv.model.dom;

/**
 * A withdrawal's result: the amount taken and the cash balance left, in hundredths.
 */
public class WithDrawDom {
    private String taskCode;
    private int cashAmount;
    private int balanceNow;

    public String getTaskCode() {
        return taskCode;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public int getBalanceNow() {
        return balanceNow;
    }
}
