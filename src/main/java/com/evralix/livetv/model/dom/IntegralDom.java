package com.evralix.livetv.model.dom;

import java.util.List;

/**
 * One page of the point transactions: pageSum pages in all, recordList this page's rows.
 */
public class IntegralDom {
    private int pageSum;
    private List<RecordList> recordList;

    public int getPageSum() {
        return pageSum;
    }

    public List<RecordList> getRecordList() {
        return recordList;
    }

    public static class RecordList {
        private int sum;
        private int balanceNow;
        private String source;
        private String createTime;

        public int getSum() {
            return sum;
        }

        public int getBalanceNow() {
            return balanceNow;
        }

        public String getSource() {
            return source;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
