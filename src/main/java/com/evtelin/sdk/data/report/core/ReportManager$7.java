package com.evtelin.sdk.data.report.core;

import com.talmetec.sdk.report.core.callback.CompletionCallback;

/**
 * CompletionCallback whose onComplete does nothing.
 */
class ReportManager$7 implements CompletionCallback {
    final ReportManager reportManager;

    ReportManager$7(ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    public void onComplete() {

    }
}
