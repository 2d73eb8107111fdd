/*
 * Settings screen with four rows: two open other screens, one offers to clear the cache after
 * showing its current size, and one logs out after confirmation. Logging out sets App.islogin to 0
 * and removes the stored token at once, then sends a GET to the logout endpoint. Only a reply
 * closes the screen, and it shows the reply's "data" text as a toast.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.util.FileCleanUtils;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import up72.com.testdialog.activity.utils.IosAlertDialog;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.btn_update_info)
    LinearLayout btnUpdateInfo;
    @BindView(R.id.btn_about_us)
    LinearLayout btnAboutUs;
    @BindView(R.id.btn_exit)
    LinearLayout btnExit;
    @BindView(R.id.action_menu)
    ImageView actonMenu;
    @BindView(R.id.btn_clean_cache)
    LinearLayout btnCleanCache;
    /**
     * Request queue and App instance taken from App; app is used only to remove the token.
     */
    private RequestQueue mQueue = App.getRequestQueues();
    private App app = App.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActivity(this);
        ButterKnife.bind(this);
        setActionBar("设置", "", R.mipmap.back, R.mipmap.icon_mine_clean_cache, 0);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // One listener serves all four rows and picks the action by view id.
        View.OnClickListener onClickListener = buttonEventsHandle();
        btnUpdateInfo.setOnClickListener(onClickListener);
        btnCleanCache.setOnClickListener(onClickListener);
        btnAboutUs.setOnClickListener(onClickListener);
        btnExit.setOnClickListener(onClickListener);
    }

    public View.OnClickListener buttonEventsHandle() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_update_info:
                        LauncherUtil.startActivityByClass(activity, UpdateInfoActivity.class);
                        break;
                    case R.id.btn_about_us:
                        LauncherUtil.startActivityByClass(activity, AboutUsActivity.class);
                        break;
                    case R.id.btn_clean_cache:
                        new IosAlertDialog(activity).builder()
                                .setTitle("提示")
                                .setMsg("当前缓存大小:" + FileCleanUtils.getCacheSize(App.getContext()) + "，是否清除?")
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The cache is cleared only from the positive button; the
                                        // negative button has no action of its own.
                                        FileCleanUtils.cleanCache(activity);
                                    }
                                }).setNegativeButton("否", null).show();
                        break;
                    case R.id.btn_exit:
                        new IosAlertDialog(activity).builder()
                                .setTitle("确认")
                                .setMsg("确定退出登录吗？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        logout();
                                        // The token is removed right after logout queues its
                                        // request, without waiting for the server.
                                        app.removeToken();
                                    }
                                }).setNegativeButton("取消", null).show();
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // There is no data to load here; initData only defers to the base class.
        super.initData();
    }

    public void logout(){
        // A GET with an empty JSON body, built through PostJsonObjectRequest.
        PostJsonObjectRequest request = new PostJsonObjectRequest(com.android.volley.Request.Method.GET, "https://www.shop.example/api/logout", new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String tips = null;
                        try {
                            tips = response.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If "data" is missing, tips stays null and the toast and finish still
                        // run.
                        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {

                    // Failures are ignored: the screen stays open, although the flag and token are
                    // already cleared.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Set to 0 before the request is queued, so it does not depend on the server's reply.
        App.islogin = 0;
        mQueue.add(request);
    }
}
