/*
 * Keeps one shared instance that remembers the context passed to init and turns a server
 * WeChatBean into a WeChat PayReq sent through the WeChat SDK. init has to run before toWXPay,
 * because the API is built from the stored context; BaseActivity calls init in every onCreate.
 */
package com.dormetro.booklibrary.config;

import android.content.Context;

import com.dormetro.booklibrary.model.WeChatBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the application context and hands orders to the WeChat SDK.
 */
public class HuaXiSDK {
    private static HuaXiSDK instance;
    private Context context;

    public static synchronized HuaXiSDK getInstance() {
        if (instance == null) {
            instance = new HuaXiSDK();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void toWXPay(WeChatBean weChatBean, String extData) {
        PayReq req = new PayReq();
        req.appId = weChatBean.getAppid();
        req.partnerId = weChatBean.getPartnerid();
        req.prepayId = weChatBean.getPrepayid();
        req.nonceStr = weChatBean.getNoncestr();
        req.timeStamp = weChatBean.getTimestamp();
        req.packageValue = weChatBean.getPackageValue();
        req.sign = weChatBean.getSign();
        req.extData = extData;
        // A new API object is made per payment from the order's own appid; the boolean returned by
        // sendReq is not used, so this method cannot report whether WeChat accepted the request.
        WXAPIFactory.createWXAPI(context, weChatBean.getAppid()).sendReq(req);
    }
}
