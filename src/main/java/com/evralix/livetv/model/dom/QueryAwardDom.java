package com.evralix.livetv.model.dom;

/**
 * The reward of a task: points (pointSum) or, when there are none, cash hundredths (cashAmount).
 */
public class QueryAwardDom {
    private String taskCode;
    private int pointSum;
    private int cashAmount;

    public String getTaskCode() {
        return taskCode;
    }

    public int getPointSum() {
        return pointSum;
    }

    public int getCashAmount() {
        return cashAmount;
    }
}
