package com.talmetec.sdk.report.core.model;

import android.content.ContentValues;

/**
 * 缓存记录类
 * 包括序列号、名称和内容值
 */
public final class CacheRecord {

    // 缓存数据序列号
    public int sequence;

    // 缓存名称/类型
    public String name;

    // 缓存内容值
    public ContentValues values;
}
