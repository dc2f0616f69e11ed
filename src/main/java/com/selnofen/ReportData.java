/*
 * Sends playback analytics from a dedicated HandlerThread. Public report methods pack their
 * arguments into a Bundle in a Message, and the thread's handler routes by message code to the
 * matching event method, which builds a parameter map and passes it to Analytics. Because every
 * event method runs on that one thread, currentEventId, seekTargetTime, playType and startTime are
 * written and read in posting order. startEvent opens a timed event per play kind (channel, seek
 * or ad) that stopPlayEvent later closes under the same name. Most events are dropped while
 * videoInfo is null, but API reports are sent regardless. Stop and p2p-prepared messages have no
 * report method here and reach the thread through sendMessage with the Bundle keys their handlers
 * read.
 */
package com.selnofen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 上报类
 */
public final class ReportData {
  /**
   * 播放类型
   * channel / seek / ad
   */
  String playType = "channel";
  /**
   * 当前播放类型参数
   */
  String currentEventId;
  /**
   * 目标时间
   */
  int seekTargetTime;
  /**
   * 播放参数
   */
  public PlayerOptions videoInfo;
  /**
   * 上下文
   */
  Context appContext;
  /**
   * 开始时间
   */
  Calendar startTime;

  /**
   * 开始播放事件
   */
  private final int MSG_START_EVENT = 1;
  /**
   * p2p加载结束
   */
  private final int MSG_P2P_PREPARED = 2;
  /**
   * 准备结束
   */
  private final int MSG_PREPARED = 3;
  /**
   * event error
   */
  private final int MSG_ERROR = 4;
  /**
   * 停止播放事件
   */
  private final int MSG_STOP_EVENT = 5;

  /**
   * 上报用handler
   */
  public Handler reportHandler;
  /**
   * 上报线程
   */
  public HandlerThread reportThread;

  /**
   * 构造方法
   * @param c 上下文
   */
  public ReportData(Context c) {
    appContext = c.getApplicationContext();
    reportThread = new HandlerThread("reportData");
    reportThread.start();
    // All event methods run serially on the report thread, off the caller's thread.
    reportHandler = new Handler(reportThread.getLooper()) {
      public void handleMessage(Message msg) {
        ReportData self = ReportData.this;
        Bundle b = msg.getData();
        try {
          // Codes 1 to 5 are the message constants; 10 to 13 are the type values callers pass to
          // reportApi, and any other code is ignored.
          switch (msg.what) {
            case MSG_START_EVENT:
              self.startEvent(b);
              break;
            case MSG_P2P_PREPARED:
              self.p2pPreparedEvent(b);
              break;
            case MSG_PREPARED:
              self.preparedEvent(b);
              break;
            case MSG_ERROR:
              self.errorEvent(b);
              break;
            case MSG_STOP_EVENT:
              self.stopPlayEvent(b);
              break;
            case 10:
              self.apiEvent("api_config", b);
              break;
            case 11:
              self.apiEvent("api_playurls", b);
              break;
            case 13:
              self.apiEvent("api_playurl", b);
              break;
            case 12:
              self.apiEvent("api_playurls_id", b);
              break;
          }
        } catch (Exception e) {
          // Any exception from an event method is logged and swallowed, so one bad report leaves
          // the looper running later ones.
          Logger2.debug("ReportData-sdk-eventid", "report failed: " + e);
        }
      }
    };
  }

  /**
   * 开始播放
   *
   * @param eventId    事件ID
   * @param seekTarget seek时间
   * @param source_type 上报用
   */
  public final void reportStartPlay(String eventId, int seekTarget,String source_type) {
    Logger2.debug("ReportData-sdk-eventid", "startPlay");
    // Message.obtain takes a message from the system pool instead of allocating a new one.
    Message msg = Message.obtain();
    msg.what = MSG_START_EVENT;
    Bundle data = new Bundle();
    // These keys must match the ones startEvent reads back.
    data.putString("eventid", eventId);
    data.putInt("seektime", seekTarget);
    data.putString("source_type",source_type);
    msg.setData(data);
    sendMessage(msg);
  }

  /**
   * 发送MSG
   * @param msg 用于上报的MSG
   */
  public final void sendMessage(Message msg) {
    // A message sent while reportHandler is null is dropped.
    if (reportHandler != null) {
      reportHandler.sendMessage(msg);
    }
  }

  /**
   * 准备结束
   * @param url c_success值
   * @param errorCode 开始时间
   * @param source_type 来源类型
   */
  public final void reportPrepared(String url, String errorCode,String source_type) {
    Logger2.debug("ReportData-sdk-eventid", "prepared");
    Message msg = Message.obtain();
    msg.what = MSG_PREPARED;
    Bundle data = new Bundle();
    data.putString("c_success", url);
    // errorCode is stored under "startTime", and preparedEvent reads it back as the start of the
    // measured length.
    data.putString("startTime", errorCode);
    data.putString("source_type",source_type);
    msg.setData(data);
    sendMessage(msg);
  }

  /**
   * 用于Error的上报
   * @param what what值
   * @param extra 额外错误错误代码
   */
  public final void reportError(String what, String extra) {
    Logger2.debug("ReportData-sdk-eventid", "play error");
    Message msg = Message.obtain();
    msg.what = MSG_ERROR;
    Bundle data = new Bundle();
    data.putString("what", what);
    data.putString("extra", extra);
    msg.setData(data);
    sendMessage(msg);
  }

  /**
   * API的上报
   * @param type 上报类型
   * @param success 成功
   * @param code 错误代码
   * @param error 错误信息
   */
  public final void reportApi(int type, int success, int code, String error) {
    Logger2.debug("ReportData-sdk-eventid", "api_report");
    Message msg = Message.obtain();
    // type must be 10, 11, 12 or 13 to produce an API report.
    msg.what = type;
    Bundle data = new Bundle();
    data.putInt("success", success);
    data.putInt("code", code);
    data.putString("error", error);
    msg.setData(data);
    sendMessage(msg);
  }

  /**
   * 播放停止
   * @param data 消息数据
   */
  void stopPlayEvent(Bundle data) {
    // Bundle.getInt gives 0 for a missing key and getString gives null, so absent stop fields
    // report as "0" and null.
    int cachingNum = data.getInt("cachingNum");
    int p2pcachingNum = data.getInt("p2pcaching_num");
    String p2pStat = data.getString("p2p_stat");
    Logger2.debug("ReportData-sdk-eventid", "stopPlayEvent");
    if (videoInfo != null) {
      Logger2.debug("ReportData-sdk-eventid", "mCurrentEventId:" + currentEventId);

      HashMap<String, String> map = new HashMap<>();
      map.put("cachingNum", String.valueOf(cachingNum));
      map.put("p2pcaching_num", String.valueOf(p2pcachingNum));
      // An empty event id means channel playback, which closes the "player_stop" timed event
      // opened in startEvent. Ids other than "seek_view" and "ad_view" end nothing here.
      if (TextUtils.isEmpty(currentEventId)) {
        map.put("network_traffic", p2pStat);
        Analytics.updateTimedEvent(appContext, "player_stop", map, videoInfo.text);
        Analytics.endTimedEvent(appContext, "player_stop", videoInfo.text);
      } else if (currentEventId.equals("seek_view")) {
        map.put("network_traffic", p2pStat);
        // Seconds since startEvent, added to the seek target: started 100 seconds ago with a
        // target of 300, taget_time_end is "400".
        long length = (Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis()) / 1000;
        Logger2.debug("sdk", "seek length:" + length);
        map.put("taget_time_end", "" + (length + seekTargetTime));
        Analytics.updateTimedEvent(appContext, "seek_stop", map, videoInfo.text);
        Analytics.endTimedEvent(appContext, "seek_stop", videoInfo.text);
        seekTargetTime = 0;
        // Clearing the id means a further stop without a new start takes the channel branch and
        // ends "player_stop".
        currentEventId = null;
      } else if (currentEventId.equals("ad_view")) {
        map.put("network_traffic", p2pStat);
        Analytics.updateTimedEvent(appContext, "ad_stop", map, videoInfo.text);
        Analytics.endTimedEvent(appContext, "ad_stop", videoInfo.text);
        // Cleared for the same reason as after a seek stop.
        currentEventId = null;
      }
    }
  }

  /**
   * error事件上报
   * @param data 消息数据
   */
  void errorEvent(Bundle data) {
    String errorCode1 = data.getString("what");
    String errorCode2 = data.getString("extra");
    Logger2.debug("ReportData-sdk-eventid", "errorEvent");
    if (videoInfo != null) {
      HashMap<String, String> map = buildCommonParams();
      // playType is whatever the last startEvent set, and "channel" before any start.
      map.put("type", playType);
      map.put("error_code_what", errorCode1);
      map.put("error_code_extra", errorCode2);
      Analytics.reportEvent(appContext, "Play_Error", map);
    }
  }

  /**
   * 准备事件上报
   * @param data 消息数据
   */
  void preparedEvent(Bundle data) {
    String url = data.getString("c_success");
    String errorCode = data.getString("startTime");
    String source_type = data.getString("source_type");
    Logger2.debug("ReportData-sdk-eventid", "preparedEvent");
    if (videoInfo != null) {
      Logger2.debug("ReportData-sdk-eventid", "play_consume");
      // The length is the duration from the start time string the caller passed until now; it is
      // omitted when no start time was given.
      String currentTime = TimeUtils.currentTime();
      HashMap<String, String> map = buildCommonParams();
      if (!TextUtils.isEmpty(errorCode)) {
        map.put("length", TimeUtils.duration(errorCode, currentTime));
      }
      map.put("c_success", url);
      map.put("source_type",source_type);
      Analytics.reportEvent(appContext, "play_consume", map);
    }
  }

  /**
   * 开始事件的上报
   * @param data 消息数据
   */
  void startEvent(Bundle data) {
    String eventId = data.getString("eventid");
    int seekTarget = data.getInt("seektime");
    String source_type = data.getString("source_type");
    Logger2.debug("ReportData-sdk-eventid", "startEvent");
    if (videoInfo != null) {
      // The event id and seek target are recorded only while videoInfo is set, so stopPlayEvent
      // ends the kind opened here.
      currentEventId = eventId;
      seekTargetTime = seekTarget;
      HashMap<String, String> map = buildCommonParams();
      map.put("source_type",source_type);
      // A null or empty id means channel playback, which also sends a "View" event. A non-empty id
      // other than "seek_view" or "ad_view" reports nothing and keeps playType, but still updates
      // currentEventId and startTime.
      if (TextUtils.isEmpty(eventId)) {
        playType = "channel";
        Analytics.reportEvent(appContext, "View", map);
        Analytics.beginTimedEvent(appContext, "player_stop", map, videoInfo.text);
      } else {
        if (eventId.equals("seek_view")) {
          playType = "seek";
          map.put("target_time", String.valueOf(seekTarget));
          Analytics.reportEvent(appContext, eventId, map);
          Analytics.beginTimedEvent(appContext, "seek_stop", map, videoInfo.text);
        } else if (eventId.equals("ad_view")) {
          playType = "ad";
          Analytics.reportEvent(appContext, eventId, map);
          Analytics.beginTimedEvent(appContext, "ad_stop", map, videoInfo.text);
        }
      }
      // Reset on every recorded start; the seek branch of stopPlayEvent measures elapsed time from
      // it.
      startTime = Calendar.getInstance();
    }
  }

  /**
   * P2P完成事件上报
   * @param data 消息数据
   */
  void p2pPreparedEvent(Bundle data) {
    // p2p_type is 0 when the key is missing.
    int p2p_type = data.getInt("p2p_type");
    String errorCode = data.getString("startTime");
    Logger2.debug("ReportData-sdk-eventid", "p2pPreparedEvent");
    if (videoInfo != null) {
      // Despite its name, this holds the current time string used as the end of the length.
      String playUrl = TimeUtils.currentTime();
      HashMap<String, String> map = buildCommonParams();
      if (!TextUtils.isEmpty(errorCode)) {
        map.put("length", TimeUtils.duration(errorCode, playUrl));
      }
      map.put("p2p_type", String.valueOf(p2p_type));
      Analytics.reportEvent(appContext, "p2p_consume", map);
    }
  }

  /**
   * API调用结果上报
   * @param eventId eventID
   * @param b bundle数据
   */
  final void apiEvent(String eventId , Bundle b) {
    Logger2.debug("ReportData-sdk-eventid", "apiEvent api:" + eventId);
    // API reports skip the videoInfo check; without it the map just lacks the video fields.
    HashMap<String, String> map = buildCommonParams();
    map.put("success", String.valueOf(b.getInt("success")));
    map.put("code", String.valueOf(b.getInt("code")));
    map.put("error", b.getString("error"));
    Analytics.reportEvent(appContext, eventId, map);
  }

  /**
   * 创建基础参数 basic参数
   * @return 参数
   */
  final HashMap<String, String> buildCommonParams() {
    HashMap<String, String> params = new HashMap<>();
    try {
      if (videoInfo != null) {
        // String.valueOf turns a null name into the text "null"; videoname and url are added only
        // when non-empty, while videoflag may be null.
        params.put("videoid", String.valueOf(videoInfo.name));
        if (!TextUtils.isEmpty(videoInfo.coverUrl)) {
          params.put("videoname", videoInfo.coverUrl);
        }
        params.put("videotype", String.valueOf(videoInfo.type));
        params.put("videoflag", videoInfo.text);
        if (!TextUtils.isEmpty(videoInfo.imageUrl)) {
          params.put("url", videoInfo.imageUrl);
        }
      }
    } catch (NullPointerException e) {
    }
    // Returns an empty map when videoInfo is null, or whatever was filled before a
    // NullPointerException was caught.
    return params;
  }
}
