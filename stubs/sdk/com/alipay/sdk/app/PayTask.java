package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, which is not to be had here: nothing gets paid. payV2
 * answers unpaid ("6001", cancelled) unless a test's own call sets resultStatus.
 */
public class PayTask {
    public static String resultStatus = "6001";
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the Alipay SDK's payV2 blocks until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        return Map.of("resultStatus", resultStatus, "result", "", "memo", "");
    }
}
