// Stand-in for Alipay's PayTask, a payment service no registry serves. No Alipay is here, so no
// order is ever paid: every payment answers the result of an unpaid order, resultStatus "6001"
// (the payer left without paying). It never reports success.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available; the order is not paid");
        return result;
    }
}
