package com.talmetec.sdk.report.core.model;

import java.util.List;

/**
 * 上报记录类
 */
public final class ReportRecord {
    // 上报内容
    public String content;
    // 状态码，默认为-1
    public int status = -1;
    // 数据文件路径
    public String filePath;
    // 文件名称列表
    public List<String> fileNames;
}
