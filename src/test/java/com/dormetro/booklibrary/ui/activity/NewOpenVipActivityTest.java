/*
 * Runs NewOpenVipActivity under Robolectric and checks what it shows and does, with orders going
 * over real HTTP to a local order server started once on a free port. setUp resets the user and
 * the last-order fields of the Alipay and WeChat SDK classes, and the test subscribes to EventBus
 * to collect each PayResultEnum the screen posts. Each screen is launched through the package's
 * launch intent and destroyed in tearDown. Answers arrive on other threads, so waitFor polls and
 * drains the main looper until a condition holds.
 */
package com.dormetro.booklibrary.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormetro.booklibrary.R;
import com.dormetro.booklibrary.base.Base;
import com.dormetro.booklibrary.enumeration.PayResultEnum;
import com.dormetro.booklibrary.enumeration.UpDataUserInfoEnum;
import com.dormetro.booklibrary.model.UserBean;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import orderserver.OrderServer;

// Drives the screen as Android starts it, against the order server stand-in on a free port.
@RunWith(RobolectricTestRunner.class)
public class NewOpenVipActivityTest {
    private static String baseUrl;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every started controller, so tearDown destroys each screen, including those of tests that
     * start several.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * PayResultEnum events in the order onEvent received them during one test.
     */
    private final List<PayResultEnum> posted = new ArrayList<>();
    private NewOpenVipActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the URL keeps the trailing slash Retrofit
        // needs.
        baseUrl = "http://127.0.0.1:" + OrderServer.start(0).getAddress().getPort() + "/";
        // Must be set before ApiHelper.getInstance first runs in this process, since that
        // singleton reads the property only once.
        System.setProperty("api.base.url", baseUrl);
    }

    @Before
    public void setUp() {
        // UserBean outlives each test, so every shown field is reset: a null id means signed out
        // and activate type 0 hides the days line.
        UserBean user = UserBean.getInstance();
        user.setUser_id(null);
        user.setUser_nickname("小书虫");
        user.setUser_real_point(12);
        user.setUser_false_point(34);
        user.setUser_activate_type(0);
        user.setUser_is_activate(9);
        // With 6001 the screen reports a failed payment; tests wanting success set 9000
        // themselves.
        PayTask.resultStatus = "6001";
        PayTask.lastOrderInfo = null;
        WXAPIFactory.lastReq = null;
        // This EventBus finds handlers by the method name onEvent, so that name must stay.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controllers.forEach(ActivityController::destroy);
        // Removes the assembly hook set in refusedOrEmptyOrderOnlyClosesTheDialog, which would
        // otherwise replace every later Observable.
        RxJavaPlugins.reset();
    }

    public void onEvent(PayResultEnum event) {
        posted.add(event);
    }

    @Test
    public void opensWithTheUserAndTheSeasonPackage() {
        start();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(View.GONE, activity.findViewById(R.id.daysRemaining).getVisibility());
        // text joins views with spaces: title, nickname, then the two balances set in setUp.
        assertEquals("开通VIP 小书虫 12 34", text(R.id.titleText, R.id.userName, R.id.huaBei, R.id.huaBan));
        assertEquals("198元 58元 20元", text(R.id.yearPrice, R.id.seasonPrice, R.id.monthlyPrice));
        Spanned year = (Spanned) ((TextView) activity.findViewById(R.id.yearPrice)).getText();
        // Checks a bold span over the first three characters, the digits of 198.
        assertEquals(Typeface.BOLD, year.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        // Robolectric's screen is 320px wide at 1px per dp: (320 - 60) / 3 = 86, times 1.3.
        assertEquals(111, activity.findViewById(R.id.monthly).getLayoutParams().height);
        // One digit per view in argument order, so 010 means season is chosen at start.
        assertEquals("010", selected(R.id.year, R.id.season, R.id.monthly));
        assertEquals("包季 58元", text(R.id.vipType, R.id.payPrice));
        ImageView head = activity.findViewById(R.id.userHead);
        // Glide sets the drawable asynchronously, so this waits instead of asserting at once.
        waitFor(() -> head.getDrawable() != null);
    }

    @Test
    public void daysLineFollowsTheActivateType() {
        int[] types = {1, 3, 12, 7};
        String[] labels = {"包月", "包季", "包年", ""};
        int[] colors = {R.color.vip_month_color, R.color.vip_season_color, R.color.vip_year_color};
        // Each pass starts a new screen; type 7 has no package, so its label is empty and, being
        // past the three colors, its color goes unchecked.
        for (int i = 0; i < types.length; i++) {
            UserBean.getInstance().setUser_activate_type(types[i]);
            start();
            TextView days = activity.findViewById(R.id.daysRemaining);
            assertEquals(View.VISIBLE, days.getVisibility());
            assertEquals("续费VIP " + labels[i] + "会员免费期还剩余:9天", text(R.id.titleText, R.id.daysRemaining));
            if (i < colors.length) {
                assertEquals(activity.getColor(colors[i]), days.getCurrentTextColor());
            }
        }
    }

    @Test
    public void choosingAPackageSetsLabelAmountAndProductId() throws Exception {
        start();
        // Each row is the view to click, the expected label and price, the productId value and the
        // selection pattern; season comes last so the screen ends where it began.
        Object[][] packages = {
                {R.id.year, "包年 198元", "com.app.activate.user.12.198", "100"},
                {R.id.monthly, "包月 20元", "com.app.activate.user.1.20", "001"},
                {R.id.season, "包季 58元", "com.app.activate.user.3.58", "010"}};
        for (Object[] pack : packages) {
            click((int) pack[0]);
            assertEquals(pack[3], selected(R.id.year, R.id.season, R.id.monthly));
            assertEquals(pack[1], text(R.id.vipType, R.id.payPrice));
            // productId() reads a private field by reflection, so renaming it in
            // NewOpenVipActivity breaks this test.
            assertEquals(pack[2], productId().get(activity));
        }
    }

    @Test
    public void choosingHowToPay() {
        start();
        // Order is wechatPay then alipay, so WeChat is chosen at start.
        assertEquals("10", selected(R.id.wechatPay, R.id.alipay));
        click(R.id.alipay);
        assertEquals("01", selected(R.id.wechatPay, R.id.alipay));
        click(R.id.wechatPay);
        assertEquals("10", selected(R.id.wechatPay, R.id.alipay));
    }

    @Test
    public void payingWithAlipayFailsUnlessPaid() {
        start();
        click(R.id.year);
        click(R.id.alipay);
        click(R.id.toPay);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
        // The server's order string for the year package reached payV2; recharge_type=2 shows what
        // the screen sends for Alipay.
        assertTrue(PayTask.lastOrderInfo.contains("product_id=com.app.activate.user.12.198&months=12&total_amount=198.00&recharge_type=2"));
        assertEquals(List.of(PayResultEnum.FAILED), posted);
        assertFalse(activity.isFinishing());

        PayTask.resultStatus = "9000";
        // Clears the first toast so the wait below sees only the second.
        ShadowToast.reset();
        click(R.id.toPay);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PayResultEnum.SUCCESS, posted.get(1));
        assertClosedWithOk();
    }

    @Test
    public void payingWithWeChatOnTheWebOpensThePayPage() {
        // Putting null removes the key, so both the unset default and mweb must lead to the web
        // pay page.
        for (String payType : new String[]{null, "mweb"}) {
            setPayType(payType);
            start();
            click(R.id.toPay);
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // /pay/wx_web answers with base plus pay/page?order= and the order number, which the
            // screen passes on as the URL extra.
            assertTrue(intent.getStringExtra(WebViewActivity.URL).startsWith(baseUrl + "pay/page?order="));
        }
    }

    @Test
    public void payingWithTheWeChatAppNeedsALoggedInUser() {
        setPayType("app");
        start();
        click(R.id.toPay);
        // Signed out, the dialog still opens and closes, yet no PayReq reaches the WeChat API.
        waitForRequest();
        assertNull(WXAPIFactory.lastReq);

        UserBean.getInstance().setUser_id("u1");
        click(R.id.toPay);
        waitForRequest();
        // The server builds prepayid as wx plus the order number and package as Sign=WXPay, so
        // both prove its answer reached the PayReq.
        assertTrue(WXAPIFactory.lastReq.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", WXAPIFactory.lastReq.packageValue);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rechargeRowOpensTheRechargeScreen() {
        start();
        click(R.id.rechargeHuaBei);
        assertEquals(FineRechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAreaAndSystemBackCloseWithOk() {
        start();
        click(R.id.leftLayout);
        assertClosedWithOk();
        // A new screen is needed because the first one is already finishing.
        start();
        activity.onBackPressed();
        assertClosedWithOk();
    }

    @Test
    public void eventsRefreshTheHeaderOrCloseTheScreen() {
        start();
        UserBean.getInstance().setUser_nickname("新名字");
        EventBus.getDefault().post(UpDataUserInfoEnum.UPDATE);
        assertEquals("新名字", text(R.id.userName));
        // FAILED alone leaves the screen open; OPEN_VIP_SUCCESS closes it with RESULT_OK.
        EventBus.getDefault().post(PayResultEnum.FAILED);
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
        assertClosedWithOk();
    }

    @Test
    public void noNetworkSendsNoOrder() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        click(R.id.toPay);
        // No dialog means the screen never began an order call.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedOrEmptyOrderOnlyClosesTheDialog() throws Exception {
        start();
        // Two months at 99 is not in the server's price table, so it answers code 400 with null
        // data.
        productId().set(activity, "com.app.activate.user.2.99");
        click(R.id.alipay);
        click(R.id.toPay);
        waitForRequest();
        // Code 200 but no data; getCode is overridden because Base has no setters.
        Observable<?> noData = Observable.just(new Base<>() { public int getCode() { return 200; } })
                .observeOn(AndroidSchedulers.mainThread());
        // Every Observable assembled from here on, including the screen's next order call, is
        // replaced by noData.
        RxJavaPlugins.setOnObservableAssembly(o -> noData);
        click(R.id.toPay);
        waitForRequest();
        click(R.id.wechatPay);
        click(R.id.toPay);
        waitForRequest();
        // Neither the refused nor the empty answer reaches Alipay, shows a toast or closes the
        // screen.
        assertNull(PayTask.lastOrderInfo);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private void start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the screen through creation to the resumed, visible state.
        ActivityController<NewOpenVipActivity> controller = Robolectric.buildActivity(NewOpenVipActivity.class, launch).setup();
        controllers.add(controller);
        activity = controller.get();
    }

    private void setPayType(String payType) {
        // commit writes synchronously, so the next started screen reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pay_type", payType).commit();
    }

    private static Field productId() throws Exception {
        Field productId = NewOpenVipActivity.class.getDeclaredField("productId");
        productId.setAccessible(true);
        return productId;
    }

    private String text(int... ids) {
        StringJoiner texts = new StringJoiner(" ");
        for (int id : ids) {
            texts.add(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * E.g. with season chosen, the ids year, season, monthly give 010.
     */
    private String selected(int... ids) {
        String selected = "";
        for (int id : ids) {
            selected += activity.findViewById(id).isSelected() ? "1" : "0";
        }
        return selected;
    }

    private void assertClosedWithOk() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void waitForRequest() {
        // Treats the dialog hiding as the order call having ended; a screen that showed no dialog
        // makes the lambda throw a NullPointerException.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Runs the main looper until done holds, for ten seconds at most, and fails if it does not.
    private static void waitFor(BooleanSupplier done) {
        // 200 rounds of 50 ms each make the ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000);
            // Runs what the network threads have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
