/*
 * Copies one SubmitResultItem from the coin SDK into a plain result, adding the account id and
 * login key held by the RewardTask it belongs to.
 */
package com.tz.sdk.coral.task;

import com.tmsdk.module.coin.SubmitResultItem;

import sdk.ads.internal.core.task.TaskError;

/**
 * Coral sdk 返回的任务提交结果 with 自己的订单信息
 */
public final class TaskResult {
    
    public int code;
    public String msg;
    public int coins;
    /**
     * Taken from the result item, so it reflects the SDK's answer rather than
     * RewardTask.getOrderId.
     */
    public String orderId;
    public String accountId;
    public String loginKey;
    public boolean success;
    
    public TaskResult(RewardTask from, SubmitResultItem item) {
        code = item.errorCode;
        // The message comes from TaskError for the same code rather than from the item.
        msg = new TaskError(code).getDescription();
        coins = item.coinNum;
        orderId = item.orderId;
        accountId = from.getAccountId();
        loginKey = from.getLoginKey();
        // Only code 0 counts as success: errorCode 0 gives success true, any other code gives
        // false whatever coinNum holds.
        success = 0 == code;
    }
    
    /**
     * SDK 调用 loadAd() 时上层设置的用户id
     */
    public String getAccountId() {
        return accountId;
    }
    
    public int getCode() {
        return code;
    }
    
    public int getCoins() {
        return coins;
    }
    
    /**
     * SDK 调用 loadAd() 时上层设置的 loginKey
     */
    public String getLoginKey() {
        return loginKey;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public String getOrderId() {
        return orderId;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    @Override
    public String toString() {
        return "TaskResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", coins=" + coins +
                ", orderId='" + orderId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", success=" + success +
                '}';
    }
    
}
