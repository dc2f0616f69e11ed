/*
 * Drives periodic reporting on the looper thread that the handler was created on. startReport
 * queues the first message after five seconds, and each handled message runs a report and queues
 * the next one ten seconds later. The report subscribes on the io scheduler and logs its result on
 * the main thread.
 */
package com.galmevel.module_reportor.domain.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galmevel.module_reportor.ReportorInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ReportHandler extends Handler {
    private static final int MSG_REPORT = 40961;
    private static final int REPORT_INTERVAL_MS = 1000 * 10;

    /**
     * Each call queues its own message, and each message reschedules itself, so a second call
     * starts a second repeating chain.
     */
    public void startReport() {
        Log.d("Reportor", "启动上报handler");
        sendEmptyMessageDelayed(MSG_REPORT, 5000);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REPORT) {
            reportRecords();
            // The next report is queued as soon as this one is subscribed, not when it finishes,
            // so a report that runs longer than ten seconds overlaps the next one.
            sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL_MS);
        }
    }

    private void reportRecords() {
        ReportorInjection.getInstance()
                .getReportADRecords().execute().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        logSuccess(aBoolean);
                    }

                    public void logSuccess(Boolean s) throws Exception {
                        Log.i("ReportHandler", "report,success");
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logFailure(throwable);
                    }

                    public void logFailure(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Log.i("ReportHandler", "report fail",throwable);
                    }
                });
    }
}
