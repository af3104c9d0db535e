package com.dormetro.booklibrary.model;

import java.util.Map;

/**
 * The result map that the Alipay SDK's payV2 returns.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // Null when the key is absent. The tests treat "9000" as paid.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
