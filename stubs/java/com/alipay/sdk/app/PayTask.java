/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * Billing stand-in: no payment can be made here, so every payment answers "not paid".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers like a payment that failed: "resultStatus" "4000" (only "9000" means paid), an
     * empty "result" and a "memo" saying why. orderInfo is not sent anywhere.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Payment service not available");
        return result;
    }
}
