/*
 * Turns report data into framed binary packets for upload. The point table and the common-field
 * values are assigned from outside before use. loadCommonFields picks the common-field record out
 * of the table. The two serialize methods then encode either a fixed event layout chosen by
 * sequence number or a table-driven point record. Both hand their body to wrapPacket, which
 * prefixes the serialized common fields, computes a CRC32 and prepends a 13-byte header. The
 * public entry points check the initialized flag first and throw in debug mode, otherwise log and
 * return nothing.
 */
package com.evtelin.sdk.data.report.core;

import android.content.ContentValues;

import com.evtelin.sdk.data.report.Analytics;
import com.talmetec.sdk.report.core.model.ReportRecord;
import com.talmetec.sdk.report.client.util.ArrayMap;
import com.talmetec.sdk.report.client.util.ByteUtils;
import com.talmetec.sdk.report.client.util.Logger2;
import com.talmetec.sdk.report.client.util.PayloadWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class PayloadBuilder {

    /**
     * Maps point ids to their records; while null, serializePoint refuses every point and
     * loadCommonFields neither refreshes commonFields nor flushes.
     */
    ArrayMap<String, ReportRecord> pointTable;
    public int appId;
    public String publicName;

    public boolean initialized;

    /**
     * Record describing the common-field layout; while null, wrapPacket uses the preset default
     * fields instead.
     */
    private ReportRecord commonFields;

    private static volatile PayloadBuilder instance;

    private PayloadBuilder() {

    }

    public static PayloadBuilder getInstance() {
        // The volatile field together with the second null check inside the lock ensures only one
        // instance is created and that other threads see it fully built.
        if (instance == null) {
            synchronized (PayloadBuilder.class) {
                if (instance == null) {
                    instance = new PayloadBuilder();
                }
            }
        }
        return instance;
    }

    // 加载公共字段
    public final void loadCommonFields() {
        if (!initialized) {
            if (Logger2.debug) {
                throw new RuntimeException("init fail ,please check !");
            }
            Logger2.logInfo("DataParseHandler ,initJsonData fail");
            return;
        }
        // commonFields is looked up again on every call, and flush only runs once a point table
        // exists.
        if (pointTable != null) {
            //加载公共字段
            commonFields = pointTable.get(publicName);
            if (commonFields == null) {
                Logger2.logWarn("公共字段获取为空，请检查时是否放入.dat文件，或者init时传入的publicName是否正确，如果只使用分析功能，不上报数据，可以忽略该条日志");
            }
            Analytics.getInstance().flush();
        }
        if (Analytics.isEnabled()) {
            // commonValues must already be assigned when analytics is enabled, since this merges
            // into the existing map rather than creating one.
            commonValues.putAll(Analytics.getInstance().getCommonValues());
        }

    }

    /**
     * Values fed to the common-field record; wrapPacket adds timestamp and session keys to this
     * same map before each packet, so they stay in it between calls.
     */
    public ContentValues commonValues;

    // 解析锚点事件
    public final byte[] serializeEvent(int sequence, ContentValues values) {
        if (!initialized) {
            if (Logger2.debug) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            }
            Logger2.logInfo("DataParseHandler ,initJsonData fail");
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Every event body starts with its sequence as a short; a sequence not listed below
            // yields a body holding only those two bytes.
            buffer.write(ByteUtils.shortToBytes((short) sequence));
            switch (sequence) {
                case 83:
                    String actionName = values.getAsString("extra");
                    PayloadWriter.writeString(buffer, actionName);
                    break;
                case 84:
                    String pagename = values.getAsString("extra");
                    PayloadWriter.writeString(buffer, pagename);
                    break;
                case 85:
                    // A missing err_code throws on unboxing, which the catch below turns into a
                    // null result; the same applies to the two longs in case 86.
                    int errCode = values.getAsInteger("err_code");
                    buffer.write(ByteUtils.intToBytes(errCode));
                    String msg = values.getAsString("msg");
                    PayloadWriter.writeString(buffer, msg);
                    break;
                case 86:
                    String activityName = values.getAsString("activity_name");
                    PayloadWriter.writeString(buffer, activityName);
                    long resumeTime = values.getAsLong("resume_time");
                    buffer.write(ByteUtils.longToBytes(resumeTime));
                    long pauseTime = values.getAsLong("pause_time");
                    buffer.write(ByteUtils.longToBytes(pauseTime));
                    break;

                case 87:
                    String id = values.getAsString("expid");
                    PayloadWriter.writeString(buffer, id);
                    String event = values.getAsString("event");
                    PayloadWriter.writeString(buffer, event);
                    String eventMsg = values.getAsString("msg");
                    PayloadWriter.writeString(buffer, eventMsg);
                    break;
            }
            buffer.flush();
            buffer.close();

            byte[] bytes = buffer.toByteArray();
            if (bytes != null) {
                return wrapPacket(bytes);
            } else {
                Logger2.logWarn(sequence + "序列化失败");
                return null;
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return null;
    }

    // 解析打点事件
    public final byte[] serializePoint(String content, ContentValues values) {
        if (!initialized) {
            if (Logger2.debug) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            }
            Logger2.logInfo("DataParseHandler ,initJsonData fail");
            return null;
        }
        try {

            if (pointTable == null) {
                Logger2.logWarn("未检查到kfmt.dat文件，不可上报数据，" + content);
                return null;
            }
            // Lookup is by the id before the first colon of a point-file line, as built by
            // PointTableLoader.
            ReportRecord record = pointTable.get(content);

            if (record == null) {
                Logger2.logWarn("埋点表中未找到" + content);
                return null;
            }
            byte[] bytes = PayloadWriter.serialize(record, values);
            if (bytes != null) {
                return wrapPacket(bytes);
            } else {
                Logger2.logWarn(record.content + "序列化失败");
                return null;
            }
        } catch (IOException e) {
            Logger2.logError(e);
        }
        return null;
    }


    // 打包数据
    private byte[] wrapPacket(byte[] body) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 公共字段
        byte[] commonBody = null;
        // Without a parsed common-field record, the preset fields are used and commonValues is not
        // touched.
        if (commonFields == null) {
            Logger2.logDebug("未解析成功.dat文件公共字段，将加载预置字段");
            commonBody = PayloadWriter.defaultCommonFields();
        } else {
            if (Analytics.isEnabled()) {
                //添加 _uptime 和 _sessionid
                commonValues.put("_uptime", (int) (System.currentTimeMillis() / 1000L));
                commonValues.put("_sessionid", ReportManager.getInstance().sessionId);
            }

            if (Analytics.isUptimeEnabled()) {
                commonValues.put("uptime", (int) (System.currentTimeMillis() / 1000L));
            }

            commonBody = PayloadWriter.serialize(commonFields, commonValues);
        }

        // A null common block stops the packet, and both serialize methods pass this null on to
        // their callers.
        if (commonBody == null) {
            Logger2.logWarn("公共字段为空，不能上报");
            return null;
        }

        output.write(commonBody);
        output.write(body);
        output.flush();


        // bodySize counts common fields plus body, the same span the CRC covers.
        int bodySize = output.size();
        byte[] packetBytes = output.toByteArray();


        output.close();
        // crc
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(packetBytes);
        } catch (Exception e) {
            Logger2.logError(e);
            crc32 = null;
        }

        output = new ByteArrayOutputStream();

        //包大小
        output.write(ByteUtils.shortToBytes((short) (13 + bodySize)));
        output.write(ByteUtils.byteToBytes((byte) 0x1));
        //appid
        output.write(ByteUtils.intToBytes(appId));
        output.write(ByteUtils.shortToBytes((short) 2));
        // crc
        if (crc32 != null) {
            output.write(ByteUtils.intToBytes((int) (crc32.getValue())));
        } else {
            // Writing 0 when the checksum failed keeps the header at a fixed 13 bytes.
            output.write(ByteUtils.intToBytes(0));
        }
        output.write(packetBytes);
        output.flush();
        byte[] bytes = output.toByteArray();
        output.close();

        return bytes;
    }
}
