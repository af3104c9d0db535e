package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's factory. WeChat is not here: the API pays nothing and answers
 * false, as without WeChat installed; it keeps the last request in lastReq.
 */
public class WXAPIFactory {
    public static PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return req -> {
            lastReq = req;
            return false;
        };
    }
}
