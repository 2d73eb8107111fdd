/*
 * Lets the user pick a membership amount (fixed or typed) and a payment channel, posts that order
 * to the server, and hands the returned payment data to the WeChat or Alipay SDK. Clicking pay
 * runs getRadioButtonValue, which fills mOrder and then calls payByWechat or payByAlipay. Each of
 * these queues a Volley POST whose reply is stored in mWechatReturn or mAliReturn before the SDK
 * call. The Alipay path runs payV2 on a worker thread, then goes through mHandler to read
 * out_trade_no from the stored order string and starts resultThread, which polls the status
 * endpoint until the server reports success. The WeChat path ends once the request is sent to
 * WeChat, and nothing here polls for its result.
 */
package com.ralberex.zgw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.constant.ServerApi;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseActivity {
    private String tag = "RewardActivity";

    @BindView(R.id.et_price_flexible)
    EditText etPriceFlexible;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.radio_price_fixed)
    RadioButton radioPriceFixed;
    @BindView(R.id.radio_price_flexible)
    RadioButton radioPriceFlexible;
    @BindView(R.id.radio_pay_wechat)
    RadioButton radioPayWechat;
    @BindView(R.id.radio_pay_ali)
    RadioButton radioPayAli;
    @BindView(R.id.radio_group_amount)
    RadioGroup radioGroupAmount;
    @BindView(R.id.radio_group_platform)
    RadioGroup radioGroupPlatform;

    /**
     * Request body for both order endpoints, with keys "type" and "amount"; each request copies it
     * into a new JSONObject when built, so later edits do not touch a queued request.
     */
    private Map<String, String> mOrder = new HashMap<>();
    private RequestQueue mQueue = App.getRequestQueues();
    /**
     * The out_trade_no taken from the Alipay order string; it becomes the last path segment of
     * mUrl.
     */
    private String mOrderId = "";
    private String mUrl = "";
    /**
     * Set from a Volley callback and read by the polling thread (hence volatile); each status poll
     * loop starts with it reset.
     */
    private volatile boolean success = false;
    /**
     * The status polling thread; onDestroy interrupts it.
     */
    private Thread resultThread;
    private IWXAPI api;

    /**
     * The what values for mHandler: SDK_PAY_FLAG comes from the Alipay thread after payV2 returns,
     * and SRV_RETURN_RESULT comes from a status reply whose message is "success".
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TIP_WAIT = "等待支付结果...";
    private static final String TIP_SUCCESS = "支付成功";
    private static final String TIP_FAIL = "下单失败，请检查网络";
    private static final int SRV_RETURN_RESULT = 2;

    /**
     * Holds the "data" object of the WeChat order reply; callWechatPayActivity reads its seven
     * payment fields.
     */
    private JSONObject mWechatReturn;
    private String mAliReturn;
    /**
     * The decoded Alipay order string parsed into key/value pairs; only its biz_content entry is
     * read.
     */
    private JSONObject aliOrderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivity(this);
        setContentView(R.layout.activity_reward);
        ButterKnife.bind(this);
        setActionBar("会员", "", R.mipmap.back, 0, 0);
        // The WeChat handle is made once here with ServerApi.APP_ID and reused by every
        // callWechatPayActivity call.
        api = WXAPIFactory.createWXAPI(this, ServerApi.APP_ID);
        // initData runs before any click, so mOrder has both keys even if the user pays with no
        // amount chosen.
        initData();
        initView();
    }

    @Override
    public void initData() {
        mOrder.put("type", "");
        mOrder.put("amount", "");
    }

    @Override
    public void initView() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRadioButtonValue();
            }
        });
    }

    public void getRadioButtonValue() {
        // There is no default case, so with no amount option checked mOrder keeps the empty
        // strings from initData or whatever an earlier click left.
        switch (radioGroupAmount.getCheckedRadioButtonId()) {
            case R.id.radio_price_fixed:
                mOrder.put("type", "1");
                // The fixed option always posts type "1" with amount "12".
                mOrder.put("amount", "12");
                break;
            case R.id.radio_price_flexible:
                mOrder.put("type", "2");
                // The typed text is posted unchanged: "30" gives amount "30", and an empty field
                // gives "".
                mOrder.put("amount", etPriceFlexible.getText().toString());
                break;
        }

        // Runs after the amount switch so the chosen method posts the current selection; with no
        // channel checked nothing is sent.
        switch (radioGroupPlatform.getCheckedRadioButtonId()) {
            case R.id.radio_pay_wechat:
                payByWechat();
                break;
            case R.id.radio_pay_ali:
                payByAlipay();
                break;
        }
    }

    public void payByWechat() {
        PostJsonObjectRequest requestWechat = new PostJsonObjectRequest(Request.Method.POST, "https://www.shop.example/api/orderwechat", new JSONObject(mOrder),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If "data" is missing, nothing is handed to WeChat.
                            mWechatReturn = response.getJSONObject("data");
                            callWechatPayActivity();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Network or HTTP failures only show TIP_FAIL, and no SDK call is made.
                        Toast.makeText(activity, TIP_FAIL, Toast.LENGTH_SHORT).show();
                    }
                });
                mQueue.add(requestWechat);
    }

    public void payByAlipay() {
        PostJsonObjectRequest requestAli = new PostJsonObjectRequest(Request.Method.POST, "https://www.shop.example/api/orderalipays", new JSONObject(mOrder),
                new Response.Listener<JSONObject>() {
                     @Override
                     public void onResponse(final JSONObject response) {
                         try {
                             // The order string is kept so queryPaymentStatus can later pull the
                             // trade number out of it; without "data" the SDK is not called.
                             mAliReturn = response.getString("data");
                             callAliPayActivity();
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }
                 },
                new Response.ErrorListener() {

                     @Override
                     public void onErrorResponse(VolleyError error) {
                         error.printStackTrace();
                         Toast.makeText(activity, TIP_FAIL, Toast.LENGTH_SHORT).show();
                     }
                });
                mQueue.add(requestAli);
    }

    public void callWechatPayActivity() {
        // Each of the seven keys must be in the reply: the first missing one throws JSONException,
        // the trace is printed, and sendReq is never reached.
        PayReq req = new PayReq();
        try {
            req.appId = mWechatReturn.getString("appid");
            req.partnerId = mWechatReturn.getString("partnerid");
            req.prepayId = mWechatReturn.getString("prepayid");
            req.nonceStr = mWechatReturn.getString("noncestr");
            req.timeStamp = mWechatReturn.getString("timestamp");
            req.packageValue = mWechatReturn.getString("package");
            req.sign = mWechatReturn.getString("sign");
            req.extData = "app data";
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callAliPayActivity() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask needs the activity; payV2 blocks until the Alipay flow ends, and the
                // true flag asks the SDK to show its loading view.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(mAliReturn, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The result map is logged and attached to the message, but mHandler never reads
                // it.
                msg.obj = result;
                // Posting to mHandler moves the next steps to the thread that created the
                // activity, where requestOrderStatus shows its toast.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: { // 支付宝sdk
                    /* 后台查询结果，没有直接获取 */
                    queryPaymentStatus();
                    break;
                }
                case SRV_RETURN_RESULT:
                    // msg.obj is the "data" string from the status reply: "SUCCESS" shows
                    // TIP_SUCCESS, and any other text is shown as the toast itself.
                    if (msg.obj.equals("SUCCESS")) {
                        Toast.makeText(activity, TIP_SUCCESS, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public void queryPaymentStatus() {
        try {
            // The order string is URL-decoded in place before parsing, so that the biz_content
            // value reads as plain JSON text.
            mAliReturn = URLDecoder.decode(mAliReturn, "UTF-8");
            aliOrderInfo = new JSONObject(BaseUtil.getUrlParams(mAliReturn));
            /* 解析订单中biz_content订单号 */
            mOrderId = new JSONObject(aliOrderInfo.getString("biz_content")).getString("out_trade_no");
            // Reached only when decoding and both parses succeed; a JSONException here prints a
            // trace, and neither polling nor the waiting toast happens.
            requestOrderStatus();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the status endpoint every 3 seconds on a background thread until a reply has message
     * "success" or the screen is destroyed.
     */
    public void requestOrderStatus() {
        // Runs on mHandler's thread, so the toast appears before the polling thread starts.
        Toast.makeText(activity, TIP_WAIT, Toast.LENGTH_SHORT).show();
        // mUrl is set before the thread starts, and the runnable reads it once when it builds its
        // request.
        mUrl = "https://www.shop.example/api/orderalipay/status/" + mOrderId;
        success = false;
        Runnable resultRunnable = new Runnable() {
            @Override
            public void run() {
                // One request object is made per run and reused on every loop pass; each reply
                // sends its own Message.
                PostJsonObjectRequest request = new PostJsonObjectRequest(Request.Method.POST, mUrl, new JSONObject(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("message").equals("success")) {
                                        // A reply whose message is not "success" sends nothing and
                                        // leaves the loop running, so a failed payment keeps it
                                        // polling until the screen is destroyed.
                                        success = true;
                                        Message msg = new Message();
                                        msg.what = SRV_RETURN_RESULT;
                                        msg.obj = response.getString("data");
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged; success stays false, so the loop queues
                                // the request again after the next sleep.
                                Log.e(tag, String.valueOf(error.getMessage()));
                            }
                        });
                // Poll the order status until the server reports success
                while (!success) {
                    mQueue.add(request);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // Interrupted by onDestroy or by the next order's polling: stop.
                        return;
                    }
                }
            }
        };

        // A poller from an earlier order is interrupted so it ends at its next sleep instead of
        // polling alongside the new one.
        if (resultThread != null) {
            resultThread.interrupt();
        }
        resultThread = new Thread(resultRunnable);
        resultThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the poller at its next sleep; a request it already queued can still complete and
        // post to mHandler.
        if (resultThread != null) {
            resultThread.interrupt();
        }
        super.onDestroy();
    }



}
