/*
 * Serializable response holder with a success flag, a status code, a description and a list of
 * QueryGoodDom.RecordList entries; its fields are public and set directly.
 */
package com.evralix.livetv.net.resp;

import com.evralix.livetv.model.dom.QueryGoodDom;

import java.io.Serializable;
import java.util.List;

public class ExchangeGoodListResp implements Serializable {
    public boolean flag;
    public int code;
    public String desc;
    public List<QueryGoodDom.RecordList> data;
}
