/*
 * Logs a user in with a phone number and an SMS code through two Volley POST requests on the
 * app-wide request queue. One click listener serves both buttons: the code button requests a code
 * for the typed number and starts a 60-second countdown on that button. The sign-in button reads
 * the code, puts both values into the shared params map and sends them as URL query parameters. A
 * successful reply stores the access token in App, refreshes App.islogin and closes the screen;
 * otherwise the server's message is shown.
 */
package com.ralberex.zgw.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.bean.VerifyCodeCountDown;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private SharedPreferences preferences;

    public static String TOKEN_KEY = "X-Auth-Token";

    String TAG = "login result";
    private EditText mPhoneView;
    private EditText mVerifyCodeView;

    private Button btnSignIn;
    private Button btnVerifyCode;

    private String phone;
    private String verifyCode;

    /**
     * Reused across clicks; each sign-in overwrites the same "code" and "mobile" keys, so the map
     * only ever holds those two entries.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String url = "";

    private RequestQueue mQueue; // 请求队列
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Read before the switch because both buttons need the current phone number.
            phone = getContentInView(mPhoneView);

            switch (v.getId()) {
                case R.id.btn_verify_code:
                    getVerifyCode(phone);
                    // The countdown starts as soon as the request is queued, because Volley runs
                    // it asynchronously; it runs whether or not the request later succeeds.
                    showCounterTimer();
                    break;
                case R.id.btn_sign_in:
                    url = "https://www.artgallery-app.example/api/login";
                    verifyCode = getContentInView(mVerifyCodeView);
                    params.put("code", verifyCode);
                    params.put("mobile", phone);

                    signIn(url, params);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivity(this);
        setActionBar("登录", R.mipmap.back, 0);

        // The shared queue must be set before any click, since both requests are added to it.
        mQueue = App.getRequestQueues();

        initView();
        initData();

    }

    @Override
    public void initView() {
        mPhoneView = findViewById(R.id.phone);
        mVerifyCodeView = findViewById(R.id.verify_code);

        btnVerifyCode = findViewById(R.id.btn_verify_code);
        btnVerifyCode.setOnClickListener(onClickListener);
        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(onClickListener);
    }

    /**
     * 发送登录请求
     */
    private void signIn(String basicUrl, Map params) {

        try {
            // The map goes to BaseUtil.mapStr2Url in its toString form, such as "{code=1234,
            // mobile=...}", and the result becomes the query string; the POST body is an empty
            // JSON object. If encoding fails, the request goes to the bare URL.
            basicUrl = basicUrl + "?" + BaseUtil.mapStr2Url(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PostJsonObjectRequest pRequest = new PostJsonObjectRequest(Request.Method.POST, basicUrl, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject meta = response.getJSONObject("meta");
                            String success = meta.getString("success");
                            // getString turns a JSON boolean into its text, so both true and
                            // "true" count as success.
                            if (!success.equals("true")) {

                                Toast.makeText(LoginActivity.this, meta.getString("message"), Toast.LENGTH_SHORT).show();

                            } else {

                                JSONObject data = response.getJSONObject("data");
                                // The token is saved before the login flag is read, since
                                // isLoggedIn is read right after the save.
                                App.getInstance().setToken(data.getString("access_token"));
                                App.islogin = App.getInstance().isLoggedIn();
                                // Closing returns the user to the screen that opened login.
                                finish();

                            }

                        } catch (JSONException e) {
                            // A reply missing meta, data or access_token ends here without any
                            // message to the user.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and shown to the user.
                Log.e(TAG, String.valueOf(error.getMessage()));
                Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        //在请求队列中添加post请求
        mQueue.add(pRequest);
    }

    /**
     * 发送验证码请求
     */
    private void getVerifyCode(String mobile) {

        // The typed number is placed into the path as is, without URL encoding.
        String codeUri = "https://www.artgallery-app.example/api/mobilecode/{mobile}".replace("{mobile}", mobile);

        PostJsonObjectRequest jsonObjectRequest = new PostJsonObjectRequest(Request.Method.POST, codeUri, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            Toast.makeText(LoginActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed code request is only logged; the countdown started by the click keeps
                // running.
                Log.e(this.getClass().getName(), "fail to request code");
            }
        });

        mQueue.add(jsonObjectRequest);

    }

    private String getContentInView(View view) {
        // The cast holds because both callers pass EditText fields.
        EditText editText = (EditText) view;
        return editText.getText().toString();
    }

    @Override
    public void initData() {

    }

    /**
     * TODO:验证码位数都有什么要求？
     */
    private boolean isVerifyCodeValid(String verifyCode) {
        // Only length is checked: "1234" fails and "12345" passes.
        return verifyCode.length() > 4;
    }

    /**
     * TODO:是手机号就行。
     */
    private boolean isPhoneValid(String phone) {
        // Any 11-character string passes, digits or not.
        return phone.length() == 11;
    }

    private void showCounterTimer() {
        // 60000 ms total with 1000 ms ticks gives 60 ticks; each click creates a new timer.
        VerifyCodeCountDown timer = new VerifyCodeCountDown(btnVerifyCode, 60000, 1000);
        timer.start();
    }
}
