/*
 * Tracks how long each activity stays in the foreground and when a new session starts, sharing
 * timestamps with the ReportManager singleton. On resume it records the start time and starts a
 * new session after a gap of more than 30 seconds since the last pause. On pause it records the
 * end time, reports a dwell-time record, and then asks ReportManager to send cached data. The
 * other lifecycle callbacks do nothing.
 */
package com.evtelin.sdk.data.report.core;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.evtelin.sdk.data.report.Analytics;
import com.talmetec.sdk.report.core.model.CacheRecord;
import com.talmetec.sdk.report.client.util.Logger2;
import com.talmetec.sdk.report.client.util.SessionUtils;

public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private long pausedAt;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.logDebug(" onActivityResumed name:" + activity.getLocalClassName());
        // sessionId 的生成
        ReportManager inst = ReportManager.getInstance();
        String host = activity.getLocalClassName();
        Logger2.logDebug("======== onResume name:" + host);
        // createdMillis marks the start of this visit; onActivityPaused later reports it as
        // resume_time.
        inst.createdMillis = System.currentTimeMillis();
        // initMillis holds the time of the last pause, so a gap over 30 s starts a new session:
        // paused at 100000 and resumed at 135000 gives 35000 and a new id, while resumed at 120000
        // keeps the old one.
        if (inst.createdMillis - inst.initMillis > 30000L) {
            inst.sessionId = SessionUtils.generateSessionId();
            Logger2.logDebug("setSessionid:" + inst.sessionId);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.logDebug(" onActivityPaused name:" + activity.getLocalClassName());
        pausedAt = System.currentTimeMillis();
        // 停留时间上报
        ReportManager inst = ReportManager.getInstance();
        String name = activity.getLocalClassName();
        Logger2.logDebug("======== onPause name:" + name);
        // Stamping the pause time here both closes this visit and sets the reference the next
        // resume compares against.
        inst.initMillis = System.currentTimeMillis();
        if (Analytics.isEnabled()) {
            ContentValues values = new ContentValues();
            // These three keys are the ones case 86 of PayloadBuilder.serializeEvent reads back.
            values.put("resume_time", inst.createdMillis);
            values.put("pause_time", inst.initMillis);
            values.put("activity_name", name);
            CacheRecord er = new CacheRecord();
            er.sequence = 7;
            er.values = values;
            er.name = "86";
            ReportManager.getInstance().report(er);
        }
        // 检查并上报缓存数据
        Logger2.logDebug("onPause 事件尝试检查缓存数据:" + name);
        // Runs on every pause, even when the dwell record above was skipped.
        inst.reportCacheData(new ReportManager.NoOpCompletionCallback(inst));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
