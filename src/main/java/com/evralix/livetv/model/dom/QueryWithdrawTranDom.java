package com.evralix.livetv.model.dom;

import java.util.List;

/**
 * The withdrawal records, sent without the MyBaseDom envelope: code 200 on success.
 */
public class QueryWithdrawTranDom {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public static class RecordListBean {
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
}
