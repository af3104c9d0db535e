/*
 * Shows the current user's membership details, lets them pick one of three VIP packages, and
 * starts payment through WeChat or Alipay. initData links the tiles to their price labels, picks
 * the default package and registers for EventBus. Clicks then update productId and isWechatPay.
 * The pay button sends both values to gotoPay, which runs one of three order requests that post
 * productId and recharge_type to the backend. A successful reply goes to Alipay's PayTask on a
 * worker thread, to a web view, or to the SDK's WeChat call. Results arrive through mHandler or
 * PayResultEnum events, and success closes the screen with RESULT_OK.
 */
package com.dormetro.booklibrary.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dormetro.booklibrary.R;
import com.dormetro.booklibrary.a.ApiHelper;
import com.dormetro.booklibrary.base.Base;
import com.dormetro.booklibrary.base.BaseActivity;
import com.dormetro.booklibrary.config.HuaXiSDK;
import com.dormetro.booklibrary.enumeration.ApiCodeEnum;
import com.dormetro.booklibrary.enumeration.PayResultEnum;
import com.dormetro.booklibrary.enumeration.UpDataUserInfoEnum;
import com.dormetro.booklibrary.model.PayResult;
import com.dormetro.booklibrary.model.UserBean;
import com.dormetro.booklibrary.model.WeChatBean;
import com.dormetro.booklibrary.model.response.PayResponse;
import com.dormetro.booklibrary.util.ActivityUtil;
import com.dormetro.booklibrary.util.AppUtil;
import com.dormetro.booklibrary.util.GlideUtils;
import com.dormetro.booklibrary.util.Util;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewOpenVipActivity extends TitleActivity {
    private ImageView userHead;
    private TextView userName, huaBei, huaBan, daysRemaining, toPay, payPrice,
            yearPrice, seasonPrice, monthlyPrice, vipType;
    private TextView wechatPay, alipay;
    private LinearLayout year, season, monthly, rechargeHuaBei;
    /**
     * Index 0, 1 and 2 mean year, season and monthly in both lists, and boldText,
     * priceLayoutHeight and choicePrice all depend on that order.
     */
    private List<LinearLayout> layoutList;
    private List<TextView> textViewList;
    /**
     * Starts as the season product and is overwritten by every valid choicePrice call.
     */
    private String productId = "com.app.activate.user.3.58";
    /**
     * Passed unchanged to every order request together with productId.
     */
    private int recharge_type = 2;
    /**
     * Decides which branch gotoPay takes; it starts true to match the WeChat button that initData
     * selects.
     */
    private boolean isWechatPay = true;

    @Override
    public void addContentView() {
        // The layout is inflated without a parent and then added to the inherited container,
        // filling it in both directions.
        View view = getLayoutInflater().inflate(R.layout.activity_new_open_vip, null);
        mContainerLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void findViewId() {
        super.findViewId();
        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        huaBei = findViewById(R.id.huaBei);
        huaBan = findViewById(R.id.huaBan);
        daysRemaining = findViewById(R.id.daysRemaining);

        wechatPay = findViewById(R.id.wechatPay);
        alipay = findViewById(R.id.alipay);

        payPrice = findViewById(R.id.payPrice);
        toPay = findViewById(R.id.toPay);
        yearPrice = findViewById(R.id.yearPrice);
        seasonPrice = findViewById(R.id.seasonPrice);
        monthlyPrice = findViewById(R.id.monthlyPrice);
        vipType = findViewById(R.id.vipType);
        year = findViewById(R.id.year);
        season = findViewById(R.id.season);
        monthly = findViewById(R.id.monthly);
        rechargeHuaBei = findViewById(R.id.rechargeHuaBei);
    }

    @Override
    public void initData() {
        // Must stay paired with the unregister in onDestroy; the two onEventMainThread methods
        // receive events only while this is registered.
        EventBus.getDefault().register(this);
        layoutList = new ArrayList<>();
        textViewList = new ArrayList<>();
        // Must be added in the same order as the price labels below, because choicePrice and
        // boldText use the same index for both lists.
        layoutList.add(year);
        layoutList.add(season);
        layoutList.add(monthly);

        textViewList.add(yearPrice);
        textViewList.add(seasonPrice);
        textViewList.add(monthlyPrice);

        wechatPay.setSelected(true);
        alipay.setSelected(false);
        // These calls must follow the list setup; with empty lists their loops would do nothing.
        boldText();
        priceLayoutHeight();
        setUserData();
        // Index 1 selects the season package, which is the same default as the productId field.
        choicePrice(1);
        listener();
    }

    private void listener() {
        year.setOnClickListener(this);
        season.setOnClickListener(this);
        monthly.setOnClickListener(this);
        rechargeHuaBei.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        toPay.setOnClickListener(this);
        // The title bar's back control closes through finishBack, so it returns RESULT_OK just as
        // the hardware back key does in onBackPressed.
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishBack();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this class then matches the view by identity
        // against its own fields.
        super.onClick(view);
        if (view == year) {
            choicePrice(0);
        } else if (view == season) {
            choicePrice(1);
        } else if (view == monthly) {
            choicePrice(2);
        } else if (view == rechargeHuaBei) {
            // Opens a separate top-up screen and leaves this one open; a later UpDataUserInfoEnum
            // event refreshes the balances shown here.
            ActivityUtil.toFineRechargeActivity(this);
        } else if (view == wechatPay) {
            wechatPay.setSelected(true);
            alipay.setSelected(false);
            isWechatPay = true;
        } else if (view == alipay) {
            alipay.setSelected(true);
            wechatPay.setSelected(false);
            isWechatPay = false;
        } else if (view == toPay) {
            gotoPay();
            // Logged after gotoPay returns, so it shows the package and method used even if the
            // request was skipped for lack of network.
            Log.d("toPay", "-----------productId=" + productId + "------------isWechatPay=" + isWechatPay + "-----------");
        }
    }

    /**
     * For WeChat, the pay type "app" uses the native SDK flow, while "mweb" and every other value
     * use the web flow. Any exception thrown while choosing or starting a request, including one
     * from calling equals on a null pay type, is printed and ignored.
     */
    private void gotoPay() {
        try {
            if (isWechatPay) {
                if (AppUtil.getPayType(this).equals("mweb")) {
                    requestWxWebPay();
                } else if (AppUtil.getPayType(this).equals("app")) {
                    requestWxPay();
                } else {
                    requestWxWebPay();
                }
            } else {
                toAliPay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each tile's amount in bold followed by the currency sign, giving 198, 58 and 20 by
     * index. These figures duplicate the ones in choicePrice and must change with them; an index
     * above 2 would reuse the previous amount.
     */
    private void boldText() {
        int mPrice = 0;
        for (int i = 0; i < textViewList.size(); i++) {
            switch (i) {
                case 0:
                    mPrice = 198;
                    break;
                case 1:
                    mPrice = 58;
                    break;
                case 2:
                    mPrice = 20;
                    break;
            }
            Spanned sp = Html.fromHtml("<b>" + mPrice + "</b>元");
            textViewList.get(i).setText(sp);

        }
    }

    private void priceLayoutHeight() {
        // Makes each tile 1.3 times a third of the screen width minus 60dp. For example, a 1080px
        // width with 60dp equal to 180px gives 900 / 3 * 1.3 = 390px.
        int px = (int) ((BaseActivity.deviceWidth - Util.dp2px(this, 60)) / 3 * 1.3);
        Log.d("priceLayoutHeight", "---------------" + px + "-----------------");
        for (int i = 0; i < layoutList.size(); i++) {
            // Changes the layout params that the inflated tiles already carry, so each tile must
            // have params from the layout file.
            layoutList.get(i).getLayoutParams().height = px;
        }
    }

    /**
     * Reads everything from the UserBean singleton; it runs once during setup and again on each
     * UpDataUserInfoEnum event.
     */
    private void setUserData() {
        // A null or empty avatar URL falls back to the bundled default head image.
        if (!TextUtils.isEmpty(UserBean.getInstance().getUser_avatar())) {
            GlideUtils.loadImage(userHead, UserBean.getInstance().getUser_avatar(), this);
        } else {
            GlideUtils.loadImage(userHead, R.mipmap.fine_user_head, this);
        }
        userName.setText(UserBean.getInstance().getUser_nickname());
        // Concatenation turns the point count into a String, so setText shows the number instead
        // of treating an int as a resource id.
        huaBei.setText(UserBean.getInstance().getUser_real_point() + "");
        huaBan.setText(UserBean.getInstance().getUser_false_point() + "");
        // Type 0 means no membership: the days line is hidden and the title offers to open VIP.
        // Types 1, 3 and 12 choose the label and colour. Any other nonzero type still shows the
        // days line, but with an empty label and the default colour.
        int userType = UserBean.getInstance().getUser_activate_type();
        if (userType == 0) {
            daysRemaining.setVisibility(View.GONE);
            setTitle("开通VIP");
        } else {
            daysRemaining.setVisibility(View.VISIBLE);
            setTitle("续费VIP");
            String title = "";
            switch (userType) {
                case 1:
                    title = "包月";
                    daysRemaining.setTextColor(getResources().getColor(R.color.vip_month_color));
                    break;
                case 3:
                    title = "包季";
                    daysRemaining.setTextColor(getResources().getColor(R.color.vip_season_color));
                    break;
                case 12:
                    title = "包年";
                    daysRemaining.setTextColor(getResources().getColor(R.color.vip_year_color));
                    break;
            }
            // getUser_is_activate is shown here as the number of remaining days.
            daysRemaining.setText(title + "会员免费期还剩余:" + UserBean.getInstance().getUser_is_activate() + "天");
        }
    }

    /**
     * Highlights the chosen tile and sets the label, the displayed amount and the product id
     * together. The product id's trailing figures match the amount shown. An index outside 0 to 2
     * clears all highlights but leaves the previous product id unchanged.
     */
    private void choicePrice(int index) {
        for (int i = 0; i < layoutList.size(); i++) {
            // Exactly one tile is selected for an index from 0 to 2, and none otherwise.
            layoutList.get(i).setSelected(index == i);
        }
        switch (index) {
            case 0:
                vipType.setText(R.string.pack_year);
                payPrice.setText("198元");
                productId = "com.app.activate.user.12.198";
                break;
            case 1:
                vipType.setText(R.string.pack_season);
                payPrice.setText("58元");
                productId = "com.app.activate.user.3.58";
                break;
            case 2:
                vipType.setText(R.string.pack_monthly);
                payPrice.setText("20元");
                productId = "com.app.activate.user.1.20";
                break;
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the views
     * can be updated directly.
     */
    public void onEventMainThread(UpDataUserInfoEnum event) {
        setUserData();
    }

    /**
     * Both success values close the screen with RESULT_OK, and any other value is only logged.
     * Because this screen is registered, it also receives the SUCCESS and FAILED values that
     * mHandler posts.
     */
    public void onEventMainThread(PayResultEnum preEnum) {
        if (preEnum == PayResultEnum.SUCCESS) {
            Log.d("getPayState", "------------充值花币成功--------------");
            finishBack();
        } else if (preEnum == PayResultEnum.OPEN_VIP_SUCCESS) {
            Log.d("getPayState", "------------开通会员成功--------------");
            finishBack();
        } else {
            Log.d("getPayState", "------------充值失败--------------");
        }
    }

    /**
     * Without a network connection nothing happens and no dialog is shown. Otherwise the dialog
     * stays up until the request completes or fails.
     */
    public void toAliPay() {
        if (AppUtil.isNetAvailable(this)) {
            Log.d("productId", "ali===" + productId);
            showDialog();
            // The request runs on an IO thread and its callbacks come back on the main thread,
            // where views and the dialog can be touched.
            ApiHelper.getInstance().apiService.createAliPayOrder(productId, recharge_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Base<PayResponse>>() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                        }

                        @Override
                        public void onNext(Base<PayResponse> baseResult) {
                            // Any other response code is dropped without a message; the user sees
                            // only the dialog close.
                            if (baseResult.getCode() == ApiCodeEnum.SUCCESS.getValue()) {
                                PayResponse response = baseResult.getData();
                                Log.d("alipay-->", String.valueOf(response));
                                setAliPayResult(response);
                            }
                        }
                    });
        }
    }

    /**
     * A null response is ignored. payV2 blocks until the user leaves the Alipay flow, so its
     * result map is sent to mHandler with what = 1 to get back to the main thread.
     */
    public void setAliPayResult(PayResponse response) {
        if (response != null) {
            final String orderInfo = response.getPay_str();   // 订单信息
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(NewOpenVipActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Handler() with no looper argument binds to the creating thread's looper. The field is set
     * while the activity is constructed on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only resultStatus "9000" counts as success here; every other status shows
                    // the retry toast and posts FAILED, which leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(NewOpenVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.SUCCESS);
                        finishBack();
                    } else {
                        Toast.makeText(NewOpenVipActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.FAILED);
                    }
                    break;
                }
            }
        }

    };

    /**
     * The web flow opens the returned pay_info in a web view activity. A failed code, missing data
     * or empty pay_info does nothing apart from dismissing the dialog.
     */
    public void requestWxWebPay() {
        if (AppUtil.isNetAvailable(this)) {
            Log.d("productId", "wx===" + productId);
            showDialog();
            ApiHelper.getInstance().apiService.createWxWebPayOrder(productId, recharge_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Base<WeChatBean>>() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                            Log.d("PayResponse", "微信订单请求失败");
                        }

                        @Override
                        public void onNext(Base<WeChatBean> payResponseBase) {
                            Log.d("PayResponse", payResponseBase.toString());
                            if (payResponseBase != null && payResponseBase.getCode() == ApiCodeEnum.SUCCESS.getValue()) {
                                if (payResponseBase.getData() != null && !TextUtils.isEmpty(payResponseBase.getData().getPay_info())) {
                                    ActivityUtil.toWebViewActivityBack(NewOpenVipActivity.this, payResponseBase.getData().getPay_info(), true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The native flow passes the order to HuaXiSDK, but only when the user is logged in. This
     * method does not handle the outcome; the screen closes only when a PayResultEnum success
     * event arrives.
     */
    public void requestWxPay() {
        if (AppUtil.isNetAvailable(this)) {
            Log.d("productId", "wx===" + productId);
            showDialog();
            ApiHelper.getInstance().apiService.createWxPayOrder(productId, recharge_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Base<WeChatBean>>() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                            Log.d("PayResponse", "微信订单请求失败");
                        }

                        @Override
                        public void onNext(Base<WeChatBean> payResponseBase) {
                            if (payResponseBase.getCode() == ApiCodeEnum.SUCCESS.getValue() && payResponseBase.getData() != null) {
                                Log.d("PayResponse", payResponseBase.toString());
                                WeChatBean weChatBean = payResponseBase.getData();
                                if (AppUtil.isLogin()) {
                                    HuaXiSDK.getInstance().toWXPay(weChatBean, null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Always reports RESULT_OK, whether or not a payment happened, so the caller cannot tell a
     * purchase from a plain exit by the result code.
     */
    public void finishBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key also returns RESULT_OK, which matches the title bar's back control.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later payment events from calling setUserData or finish on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
