package com.dormetro.booklibrary.model.response;

/**
 * The server's answer to an Alipay order: the order string handed to the Alipay SDK.
 */
public class PayResponse {
    /**
     * Null when the answer has no pay_str.
     */
    private String pay_str;

    public String getPay_str() {
        return pay_str;
    }
}
