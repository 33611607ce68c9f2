/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. A plain
 * stand-in for a payment service: nothing is paid, and payV2 answers as if the user cancelled
 * (resultStatus "6001"). Only a test may set another answer, with setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatusForTest;

    /**
     * The activity is ignored here; the real PayTask uses it to open the payment page.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Blocking in the real SDK, so the app calls it on a worker thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatusForTest != null ? resultStatusForTest : "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /**
     * For tests only (package-visible): the resultStatus the next payV2 calls answer; null for the
     * default "6001".
     */
    static void setResultForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }
}
