/*
 * Carries the data object of a WeChat order answer, filled by Gson from matching field names.
 * pay_info holds the pay page URL for the web flow, and the other seven fields are the ones
 * HuaXiSDK copies into a PayReq for the app flow.
 */
package com.dormetro.booklibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat order: pay_info for the web flow, the other fields for the app flow.
 */
public class WeChatBean {
    private String pay_info;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is package, a Java keyword, so the field needs another name and this annotation
     * maps it back.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getPay_info() {
        return pay_info;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
