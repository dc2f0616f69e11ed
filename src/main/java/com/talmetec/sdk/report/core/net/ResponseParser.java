/*
 * Turns the short text reply from either upload transport into a result code and a time value, and
 * returns null when the layout does not match.
 */
package com.talmetec.sdk.report.core.net;

import android.text.TextUtils;

import com.talmetec.sdk.report.client.util.Logger2;

/**
 * 服务器响应数据解析类
 * 解析服务器返回的INI格式响应数据
 */
public final class ResponseParser {
    /**
     * 服务器返回的time值
     */
    public long time = 0;
    /**
     * 解析结果码，默认为0
     */
    public int result = 0;
    /**
     * 解析服务器响应字符串
     * 解析格式：
     * [common]
     * result=1
     * time=1234567890
     *
     * @param responseData 服务器返回的原始响应数据
     * @return 解析后的ResponseParser对象，解析失败返回null
     */
    public static ResponseParser parse(String responseData) {
        // Null or empty input gives null, which callers treat as failure.
        if (TextUtils.isEmpty(responseData)) return null;
        String[] lines = responseData.split("\r\n");
        
        ResponseParser serverResponse = new ResponseParser();
        // 不足3行时直接返回默认值对象
        if (lines == null || lines.length < 3) {
            return serverResponse;
        }
        if (!lines[0].contains("[common]")) {
            return null;
        }
        // 解析result行
        if (lines[1].startsWith("result=")) {
            // The text after "result=" is trimmed and parsed, so "result= 1" gives 1; a non-number
            // is logged and result stays 0.
            String value = lines[1].substring(7).trim();
            try {
                serverResponse.result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        } else {
            return null;
        }

        // 解析time行
        if (lines[2].startsWith("time=")) {
            // The time line works the same way: an unparsable value leaves time at 0 but still
            // returns the object.
            String value = lines[2].substring(5).trim();
            try {
                serverResponse.time = Long.parseLong(value);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        } else {
            return null;
        }
        return serverResponse;
    }
}
