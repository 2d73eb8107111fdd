package com.ralberex.zgw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.PaySandboxActivity;
import com.ralberex.zgw.activity.RewardActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PaymentTest extends AppTest {
    /**
     * The order id is appended to each of these status prefixes.
     */
    private static final String WECHAT_STATUS = "https://www.store.example/api/orderwechat/status/";
    private static final String ALI_STATUS = "https://www.shop.example/api/orderalipay/status/";

    /** 我的 -> 会员: the fixed 12 by WeChat; the server's order reaches the opensdk's sendReq, which has no WeChat to go to. */
    @Test
    public void membershipByWechatHandsTheOrderToTheSdk() throws Exception {
        String token = signIn("13900000061");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.radio_mine).performClick();
        // Lets the mine tab's views exist before btn_reward is tapped.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btn_reward).performClick();
        RewardActivity reward = next(home, RewardActivity.class);
        // Installed after the screen has made its api and before paying, so the pay request is
        // recorded.
        List<Object> sdk = watchSdk(reward);
        reward.findViewById(R.id.btn_pay).performClick();
        waitUntil("the order handed to WeChat", () -> sdk.size() == 2);
        PayReq req = (PayReq) sdk.get(0);
        // sendReq answers false here, since there is no WeChat to hand the request to.
        assertEquals(false, sdk.get(1));
        assertEquals("NOTPAY", call("POST", WECHAT_STATUS + req.prepayId).getString("data"));
        assertEquals(0, vip(token));
        server.markOrderPaid(req.prepayId);
        // Paying the order is what turns membership from 0 to 1.
        assertEquals(1, vip(token));
    }

    /** Alipay: the stand-in answers unpaid; the app reads out_trade_no from the order string and shows the server's state. */
    @Test
    public void membershipByAlipayShowsTheServersState() throws Exception {
        String token = signIn("13900000062");
        PayTask.answerPaidForTest(false);
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        List<String> urls = finishedUrls();
        reward.findViewById(R.id.radio_pay_ali).performClick();
        reward.findViewById(R.id.btn_pay).performClick();
        waitUntil("the order's state", () -> "WAIT_BUYER_PAY".equals(ShadowToast.getTextOfLatestToast()));
        // The status request's URL carries out_trade_no after ALI_STATUS.
        String status = urls.stream().filter(u -> u.startsWith(ALI_STATUS)).findFirst().orElse("");
        assertEquals(0, vip(token));
        server.markOrderPaid(status.substring(ALI_STATUS.length()));
        assertEquals(1, vip(token));
    }

    /** The sandbox screen opens with its AppCompat theme. */
    @Test
    public void paySandboxShowsItsLayout() {
        PaySandboxActivity sandbox = Robolectric.buildActivity(PaySandboxActivity.class).setup().get();
        assertTrue(texts(sandbox.getWindow().getDecorView()).contains("支付沙箱"));
    }

    /** A typed amount: left empty the server refuses it and nothing reaches WeChat; typed, it is an order that makes no member. */
    @Test
    public void typedAmountIsRefusedWhenEmptyAndIsNoMembership() throws Exception {
        String token = signIn("13900000064");
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        List<Object> sdk = watchSdk(reward);
        List<String> urls = finishedUrls();
        reward.findViewById(R.id.radio_price_flexible).performClick();
        reward.findViewById(R.id.btn_pay).performClick();
        // The refused order still finishes as a request, so the test waits on its URL instead of a
        // toast.
        waitUntil("the refused order", () -> urls.contains("https://www.shop.example/api/orderwechat"));
        assertTrue(sdk.isEmpty());
        ((EditText) reward.findViewById(R.id.et_price_flexible)).setText("30");
        reward.findViewById(R.id.btn_pay).performClick();
        waitUntil("the order handed to WeChat", () -> sdk.size() == 2);
        server.markOrderPaid(((PayReq) sdk.get(0)).prepayId);
        // Even paid, a typed amount leaves vip at 0.
        assertEquals(0, vip(token));
    }

    /** WXPayEntryActivity polls at once and every 3 s: unpaid it waits, and it shows 支付成功 once the test pays the order. */
    @Test
    public void wechatCallbackPollsUntilPaid() throws Exception {
        String order = callAs(signIn("13900000065"), "https://www.shop.example/api/orderwechat?type=1&amount=12").getJSONObject("data").getString("prepayid");
        List<String> urls = finishedUrls();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, payResp(order, 0)).setup().get();
        waitUntil("the first poll", () -> urls.contains(WECHAT_STATUS + order));
        assertEquals("等待支付结果...", ShadowToast.getTextOfLatestToast());
        server.markOrderPaid(order);
        waitUntil("支付成功", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(entry.isFinishing());
    }

    /** A cancelled WeChat payment is not waited for; an unpaid one is polled only until its screen is left. */
    @Test
    public void wechatCallbackWaitsOnlyForAPaymentMadeAndStopsWhenLeft() throws Exception {
        String order = callAs(signIn("13900000066"), "https://www.shop.example/api/orderwechat?type=1&amount=12").getJSONObject("data").getString("prepayid");
        List<String> urls = finishedUrls();
        // A cancelled payment finishes the screen at once and shows no toast.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, payResp(order, BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get().isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, payResp(order, 0)).setup();
        waitUntil("the first poll", () -> urls.contains(WECHAT_STATUS + order));
        entry.destroy();
        // After destroy, the poll due 3 s later must not be sent, so the URL appears only once.
        assertEquals(1, Collections.frequency(afterNextPoll(urls), WECHAT_STATUS + order));
    }

    /** Alipay status: replies held past the next poll each show the state; an unknown order is polled only while the screen lives. */
    @Test
    public void alipayStatusRepliesEachShowAndPollingEndsWithTheScreen() throws Exception {
        String data = callAs(signIn("13900000067"), "https://www.shop.example/api/orderalipays?type=1&amount=12").getString("data");
        String order = new JSONObject(new JSONObject(BaseUtil.getUrlParams(URLDecoder.decode(data, "UTF-8"))).getString("biz_content")).getString("out_trade_no");
        List<String> urls = finishedUrls();
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        Field id = RewardActivity.class.getDeclaredField("mOrderId");
        id.setAccessible(true);
        // Sets the order id directly, so requestOrderStatus polls this order without going through
        // the pay buttons.
        id.set(reward, order);
        reward.requestOrderStatus();
        Thread.sleep(3500); // the first reply waits on the main looper while the next poll is queued
        waitUntil("both replies", () -> Collections.frequency(urls, ALI_STATUS + order) == 2);
        // The later reply also shows the state.
        assertEquals("WAIT_BUYER_PAY", ShadowToast.getTextOfLatestToast());

        ActivityController<RewardActivity> unknown = Robolectric.buildActivity(RewardActivity.class).setup();
        unknown.get().requestOrderStatus();
        // With no order id, the polled URL is the bare prefix.
        waitUntil("the first poll", () -> urls.contains(ALI_STATUS));
        unknown.destroy();
        assertEquals(1, Collections.frequency(afterNextPoll(urls), ALI_STATUS));
    }

    /** The urls finished by the time a poll due 3 s later would have finished. */
    private static List<String> afterNextPoll(List<String> urls) throws InterruptedException {
        // 4 s is more than the 3 s poll interval. The idle then runs any replies waiting on the
        // main looper.
        Thread.sleep(4000);
        ShadowLooper.idleMainLooper();
        return urls;
    }

    /** The order string as RewardActivity hands it over (already URL-decoded): values stay as they are. */
    @Test
    public void orderStringParamsKeepTheirValues() throws Exception {
        // The values keep their plus signs, slashes and percent sign, none of them turned into
        // spaces. A key with no equals sign is dropped.
        JSONObject order = new JSONObject(BaseUtil.getUrlParams("app_id=2021&biz_content={\"out_trade_no\":\"ZGW1\",\"subject\":\"100% 会员+\"}&sign=ab+c/d==&charset"));
        JSONObject biz = new JSONObject(order.getString("biz_content"));
        assertEquals("ZGW1", biz.getString("out_trade_no"));
        assertEquals("100% 会员+", biz.getString("subject"));
        assertEquals("ab+c/d==", order.getString("sign"));
        assertFalse(order.has("charset"));
    }

    private static JSONObject callAs(String token, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty(App.TOKEN_KEY, token);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static int vip(String token) throws Exception {
        return callAs(token, "https://www.art-gallery.example/api/customer/info").getJSONObject("data").getJSONObject("customer").getInt("vip");
    }

    /** Puts a recorder before the screen's real IWXAPI: each sendReq adds the request and the SDK's answer. */
    private static List<Object> watchSdk(RewardActivity reward) throws Exception {
        Field field = RewardActivity.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(reward);
        List<Object> sent = new ArrayList<>();
        // Every call goes on to the real api. Only sendReq calls are recorded, as the request
        // followed by its answer.
        field.set(reward, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            Object answer = m.invoke(real, args);
            if (m.getName().equals("sendReq")) {
                sent.add(args[0]);
                sent.add(answer);
            }
            return answer;
        }));
        return sent;
    }

    /** The urls of the app's Volley requests as they finish. */
    private static List<String> finishedUrls() {
        List<String> urls = new ArrayList<>();
        // The listener is added to the app's shared queue, so it sees requests from every screen.
        App.getRequestQueues().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        return urls;
    }

    /** The intent WeChat sends back after a payment, in the opensdk's own message format. */
    private static Intent payResp(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        // The content, SDK version and package that go into their own extras are the same ones
        // passed for CHECK_SUM, so they must stay in step.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
