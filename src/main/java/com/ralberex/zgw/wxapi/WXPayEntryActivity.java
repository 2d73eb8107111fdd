package com.ralberex.zgw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.common.IWechatPayCallBack;
import com.ralberex.zgw.constant.ServerApi;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private IWechatPayCallBack iWechatPayCallBack;
    int cnt = 0;
    private String tag = "WXPayEntryActivity";
    private RequestQueue mRequestQueue = App.getRequestQueues();

    private String mUrl = "";
    private WXPayEntryActivity activity = this;
    // Set by the response listener on the main thread and read by the polling thread.
    private volatile boolean success = false;
    // The polling thread; onDestroy interrupts it.
    private Thread resultThread;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ServerApi.APP_ID);
        // handleIntent dispatches the WeChat callback in the intent to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() in step with the newest callback delivered
		// to this reused activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.e(tag, resp.toString());
		// A cancelled or failed payment has nothing to wait for.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			this.finish();
			return;
		}
		// The cast assumes every response delivered here is a PayResp; its prepayId keys the
		// status lookup below.
		mUrl = "https://www.store.example/api/orderwechat/status/" + ((PayResp) resp).prepayId;

		waitPaymentResult();

        // The activity closes once the server reports success; leaving it earlier (Back) stops the
        // polling thread started above.
    }

	public void waitPaymentResult() {

		Toast.makeText(activity, "等待支付结果...", Toast.LENGTH_SHORT).show();

		// Polls the order status on a background thread every 3 seconds until the server reports success
		Runnable resultRunnable = new Runnable() {
			@Override
			public void run() {

				PostJsonObjectRequest sRequest = new PostJsonObjectRequest(Request.Method.POST, mUrl, new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// Both fields must match exactly. If either key is absent,
									// getString throws JSONException, which is only logged, so
									// polling carries on.
									if (response.getString("message").equals("success")
											&& response.getString("data").equals("SUCCESS")) {
										success = true;
										Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network and server errors are only logged and never end the
								// loop.
								Log.e(tag, String.valueOf(error.getMessage()));
							}
						});

				// The loop ends when the response listener sets success or onDestroy interrupts it.
				// Until then the same request object is re-queued every 3 seconds, and cnt counts
				// the attempts.
				while (!success) {
					Log.e(tag, String.valueOf(cnt++));
					mRequestQueue.add(sRequest);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						return;
					}
				}

			}
		};

		resultThread = new Thread(resultRunnable);
		resultThread.start();

	}

	@Override
	protected void onDestroy() {
		if (resultThread != null) {
			resultThread.interrupt();
		}
		super.onDestroy();
	}

}
