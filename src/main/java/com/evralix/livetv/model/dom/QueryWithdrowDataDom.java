/*
 * Holds one user's withdrawal data: an id, two flags, a serial-day count, a cash balance and two
 * lists of QuickWithdrawData entries. Every accessor reads or writes one field directly with no
 * checks, so the lists stay null until set. The list getters hand back the stored list itself, so
 * changes a caller makes to it show up in this object. Each entry pairs a task code with a cash
 * amount and a day count.
 */
package com.evralix.livetv.model.dom;

import java.util.List;

public class QueryWithdrowDataDom {

    private String userId;
    private boolean isNewUser;
    private boolean isSignDay;
    private int serialDay;
    private int cashBalance;
    private List<QuickWithdrawData> quickWithdrawData;
    /**
     * Typed with QuickWithdrawData like the list above, so its elements carry taskCode, cashAmount
     * and days.
     */
    private List<QuickWithdrawData> normalWithdrawData ;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean isSignDay() {
        return isSignDay;
    }

    public void setSignDay(boolean signDay) {
        isSignDay = signDay;
    }

    public int getSerialDay() {
        return serialDay;
    }

    public void setSerialDay(int serialDay) {
        this.serialDay = serialDay;
    }

    public int getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(int cashBalance) {
        this.cashBalance = cashBalance;
    }

    public List<QuickWithdrawData> getQuickWithdrawData() {
        return quickWithdrawData;
    }

    public void setQuickWithdrawData(List<QuickWithdrawData> quickWithdrawData) {
        this.quickWithdrawData = quickWithdrawData;
    }

    public List<QuickWithdrawData> getNormalWithdrawData() {
        return normalWithdrawData;
    }

    public void setNormalWithdrawData(List<QuickWithdrawData> normalWithdrawData) {
        this.normalWithdrawData = normalWithdrawData;
    }

    /**
     * A non-static inner class, so code that constructs it directly needs an enclosing
     * QueryWithdrowDataDom instance.
     */
    public class QuickWithdrawData{

        private String taskCode;
        private int cashAmount;
        private int days;

        public int getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(int cashAmount) {
            this.cashAmount = cashAmount;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }
    }

    /**
     * Holds the same three fields as QuickWithdrawData in a different order, and is also
     * non-static, so direct construction needs an enclosing instance.
     */
    public class NormalWithdrawData{

        private int cashAmount;
        private int days;
        private String taskCode;

        public int getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(int cashAmount) {
            this.cashAmount = cashAmount;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }
    }
}
