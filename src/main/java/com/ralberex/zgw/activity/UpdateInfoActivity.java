/*
 * Shows the signed-in customer's nickname and email in two text fields and sends edited values
 * back to the server. Opening the screen queues a request to the customer info endpoint, and its
 * reply fills the fields. Tapping the button queues an update request with the typed values. Both
 * requests use the shared Volley queue from App. A status of 200 either fills the fields or shows
 * a toast and closes the screen. Any other status goes to isConditionMet, which opens the login
 * screen for 401 or 403.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoActivity extends BaseActivity implements PostJsonObjectRequest.ConditionalConnect<Integer> {
    /**
     * Assigned here and again in onCreate, each time from App.getRequestQueues.
     */
    private RequestQueue mQueue = App.getRequestQueues();
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.btn_sign_in)
    Button btnSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_info);
        setActivity(UpdateInfoActivity.this);
        // Views must be bound before initView, which sets a listener on btnSignIn and whose info
        // request later writes into etName and etEmail.
        ButterKnife.bind(this);
        setActionBar("修改个人信息", R.mipmap.back, 0);
        mQueue = App.getRequestQueues();
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Only queues the request; the fields are filled later, when the reply arrives.
        getCustomerInfo();
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys "nickname" and "mail" match the ones the info reply is read from. Both
                // values are sent exactly as typed, including empty strings.
                JSONObject newInfo = new JSONObject();
                String strName = etName.getText().toString();
                String strEmail = etEmail.getText().toString();
                try {
                    newInfo.put("nickname", strName);
                    newInfo.put("mail", strEmail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                updateInfo(newInfo);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * A status of 200 closes the screen; any other status goes to isConditionMet and a Volley
     * error is logged, both keeping it open.
     */
    public void updateInfo(final JSONObject jsonObject) {
        PostJsonObjectRequest request = new PostJsonObjectRequest(
                "https://www.artgallery.example/api/customer/update",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If "status" is missing, getInt throws, the catch below prints the
                            // trace, and the screen stays open.
                            if (response.getInt("status") == 200) {
                                Toast.makeText(activity, "您的信息已成功修改", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                isConditionMet(response.getInt("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null" before it
                        // is logged.
                        Log.e(getClass().getName(), String.valueOf(error.getMessage()));
                    }
                });

        mQueue.add(request);
    }

    public void getCustomerInfo() {
        // No request body; the server is expected to identify the customer without one.
        PostJsonObjectRequest request = new PostJsonObjectRequest(
                "https://www.artgallery.example/api/customer/info",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("status") == 200) {
                                // Each value is read from data.customer. A missing key throws at
                                // the line that reads it, so a reply without "mail" still fills
                                // the name but not the email.
                                etName.setText(response.getJSONObject("data").getJSONObject("customer").getString("nickname"));
                                etEmail.setText(response.getJSONObject("data").getJSONObject("customer").getString("mail"));
                            } else {
                                isConditionMet(response.getInt("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the fields keep whatever the layout gave
                    // them.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        mQueue.add(request);
    }

    @Override
    public void isConditionMet(Integer value) {
        // The Integer is unboxed for each comparison. Only 401 and 403 open the login screen; any
        // other non-200 status does nothing.
        if (value == 401 || value == 403) {
            LauncherUtil.startActivityByClass(activity, LoginActivity.class);
        }
    }
}
