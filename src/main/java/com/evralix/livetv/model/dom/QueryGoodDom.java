package com.evralix.livetv.model.dom;

import java.io.Serializable;
import java.util.List;

/**
 * The goods that points can be exchanged for.
 */
public class QueryGoodDom {
    private List<RecordList> recordList;

    public List<RecordList> getRecordList() {
        return recordList;
    }

    public static class RecordList implements Serializable {
        private String id;
        private String name;
        private String detail;
        private String picture;
        private int amount;
        private int freight;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getPicture() {
            return picture;
        }

        public int getAmount() {
            return amount;
        }

        public int getFreight() {
            return freight;
        }
    }
}
