/*
 * Holds the two string entries of a payment result map, read once at construction.
 */
package com.welsalix.xikai.util;

import java.util.Map;

/**
 * 支付宝支付结果：the map PayTask.payV2 returns, read by its keys "resultStatus" and "result".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A missing key leaves its field null, as Map.get returns for absent keys.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
