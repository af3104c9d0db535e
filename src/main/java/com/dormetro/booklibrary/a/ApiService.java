/*
 * Declares the three order calls as URL-encoded form posts relative to the base URL, each sending
 * product_id and recharge_type. Each yields an Observable of the Base envelope, holding a
 * PayResponse for the Alipay call and a WeChatBean for both WeChat calls.
 */
package com.dormetro.booklibrary.a;

import com.dormetro.booklibrary.base.Base;
import com.dormetro.booklibrary.model.WeChatBean;
import com.dormetro.booklibrary.model.response.PayResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("pay/alipay")
    Observable<Base<PayResponse>> createAliPayOrder(@Field("product_id") String productId, @Field("recharge_type") int rechargeType);

    @FormUrlEncoded
    @POST("pay/wx_web")
    Observable<Base<WeChatBean>> createWxWebPayOrder(@Field("product_id") String productId, @Field("recharge_type") int rechargeType);

    @FormUrlEncoded
    @POST("pay/wx_app")
    Observable<Base<WeChatBean>> createWxPayOrder(@Field("product_id") String productId, @Field("recharge_type") int rechargeType);
}
