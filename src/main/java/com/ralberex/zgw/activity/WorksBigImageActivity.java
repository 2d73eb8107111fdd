/*
 * Shows one artwork full-screen in a WebView, with back, download, collect and share buttons laid
 * over it. The intent extras supply "pic_id" for the image page, "id" for the local collection
 * lookup, and "art_info" as the WorksDetailsEntity used for saving, collecting and sharing.
 * Tapping the root layout hides or shows the buttons through the static isShow, and tapping the
 * web view closes the screen. Collecting asks for confirmation, then sends a POST; once the server
 * accepts it, isCollected, the local record and the icon are updated. A 401 or 403 reply opens the
 * login screen.
 */
package com.ralberex.zgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.CustomeUtils;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import up72.com.testdialog.activity.utils.IosAlertDialog;

public class WorksBigImageActivity extends BaseActivity implements PostJsonObjectRequest.ConditionalConnect<Integer> {
    /**
     * Static, so its value is shared by every instance and persists between openings. A root tap
     * at -1 hides the buttons and flips it to 1; the next tap shows them and flips it back to -1.
     */
    public static int isShow = -1;
    private WebView worksBigImage;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_collect)
    ImageView btnCollect;
    @BindView(R.id.btn_down)
    ImageView btnDown;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.layout_root)
    RelativeLayout layoutRoot;
    /**
     * Read from the "art_info" extra in initView. It supplies the art id for collecting, the data
     * passed to the save screen, and the share content.
     */
    private WorksDetailsEntity detail;

    /**
     * Collection state for this screen: 1 means collected and 0 means not, as set by
     * initCollected and then by each add or remove the server accepts.
     */
    private int isCollected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_big_image);
        setActivity(this);
        // Binding must come before initView, because buttonsHandle and initCollected use the bound
        // ImageViews.
        ButterKnife.bind(this);
        initView();
        initData();


    }

    @Override
    public void initView() {
        detail = getIntent().getParcelableExtra("art_info");
        worksBigImage = findViewById(R.id.works_big_image);
        buttonsHandle();
        initCollected();
    }

    @Override
    public void initData() {
        // For example, pic_id 42 loads ".../imglite/42". A missing pic_id reads as 0.
        String url = ("https://artgallery.example/imglite/" + getIntent().getExtras().getInt("pic_id"));
        WebSettings webSettings = worksBigImage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport makes the WebView honour the page's viewport meta width instead of the
        // screen width.
        webSettings.setUseWideViewPort(true);
        worksBigImage.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        worksBigImage.setWebViewClient(new WebViewClient());
    }

    @OnClick(R.id.works_big_image)
    public void onViewClicked() {
        finish();
    }


    public void buttonsHandle() {
        /** 监听按钮点击事件 */
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_back:
                        WorksBigImageActivity.this.finish();
                        break;
                    case R.id.btn_down:
                        /** 跳转到保存界面 */
                        Bundle bundle = new Bundle();
                        // Passes the original "id" extra and detail unchanged to
                        // WorksSaveActivity.
                        bundle.putInt("id", getIntent().getExtras().getInt("id")); // 艺术品ID
                        /** 把作品详情的数据传给save_activity */
                        bundle.putParcelable("art_info", detail);
                        LauncherUtil.startActivityByClass(
                                activity,
                                WorksSaveActivity.class,
                                bundle
                        );
                        break;
                    case R.id.btn_collect:
                        showCollectDialog();
                        break;
                    case R.id.btn_share:
                        showShare(activity);
                        break;
                    case R.id.layout_root:
                        if (isShow == 1) {
                            btnBack.setVisibility(View.VISIBLE);
                            btnCollect.setVisibility(View.VISIBLE);
                            btnDown.setVisibility(View.VISIBLE);
                            btnShare.setVisibility(View.VISIBLE);
                        } else if (isShow == -1) {
                            btnBack.setVisibility(View.GONE);
                            btnCollect.setVisibility(View.GONE);
                            btnDown.setVisibility(View.GONE);
                            btnShare.setVisibility(View.GONE);
                        }
                        isShow = isShow * -1;
                        break;
                    default:
                        break;

                }
            }
        };

        /** 将按钮加入ocl监听 */
        btnBack.setOnClickListener(ocl);
        btnShare.setOnClickListener(ocl);
        btnDown.setOnClickListener(ocl);
        btnCollect.setOnClickListener(ocl);

        // The root layout shares the same listener; its case is the one that hides or shows the
        // buttons.
        layoutRoot.setOnClickListener(ocl);
    }

    /**
     * Sends params both in the query string and as a JSON body. On status 200 the server's reply in
     * "data" is shown as a toast, and the local record, isCollected and the icon follow the
     * accepted "operation".
     */
    public void add2Collections(Map params) {
        try {
            // If mapStr2Url throws UnsupportedEncodingException, the catch below prints it and
            // nothing is sent, so the collection state stays as it was.
            PostJsonObjectRequest request = new PostJsonObjectRequest(
                    Request.Method.POST,
                    "https://www.artgallery.example/api/collection/art?" + BaseUtil.mapStr2Url(params),
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Integer status = response.getInt("status");
                                if (status == 200) {
                                    Toast.makeText(getApplicationContext(), response.getString("data"), Toast.LENGTH_SHORT).show();
                                    // The cast holds because showCollectDialog always stores
                                    // "operation" as an Integer, 1 or 0.
                                    isCollected = (Integer) params.get("operation");
                                    CustomeUtils.updateLocalCollections(detail.getId(), isCollected);
                                    btnCollect.setImageResource(isCollected == 1 ? R.mipmap.icon_bar_collection_s : R.mipmap.icon_bar_collection);
                                }

                            /* 判断登录状态 */
                                isConditionMet(status);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Here this is the anonymous ErrorListener, so the log tag is that
                            // listener's class name.
                            Log.e(this.getClass().getName(), String.valueOf(error.getMessage()));
                        }
                    });

            App.getRequestQueues().add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断登录状态
     */
    @Override
    public void isConditionMet(Integer value) {
        /* 判断登录状态 */
        if (value == 401 || value == 403) {
            LauncherUtil.startActivityByClass(this, LoginActivity.class);
        }
    }

    private void showCollectDialog() {
        // Each dialog asks the server; add2Collections updates the local record, isCollected and
        // the icon once the server accepts, so a second tap offers the opposite.
        if (isCollected == 0) {
            new IosAlertDialog(activity).builder()
                    .setCancelable(false)
                    .setTitle("添加收藏")
                    .setMsg("是否添加收藏?")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "operation" 1 adds.
                            Map params = new HashMap();
                            params.put("art_id", detail.getId()); // 艺术品ID
                            params.put("operation", 1);
                            add2Collections(params);
                        }
                    }).setNegativeButton("取消", null).show();

        } else {
            new IosAlertDialog(activity).builder()
                    .setCancelable(false)
                    .setTitle("取消收藏")
                    .setMsg("是否取消收藏?")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "operation" 0 removes.
                            Map params = new HashMap();
                            params.put("art_id", detail.getId()); // 艺术品ID
                            params.put("operation", 0);
                            add2Collections(params);
                        }
                    }).setNegativeButton("取消", null).show();
        }

    }

    public void initCollected() {
        // Uses the "id" extra rather than detail. Only 1 shows the filled icon; any other value
        // shows the plain one.
        isCollected = CustomeUtils.isContainArtId(getIntent().getExtras().getInt("id"));
        if (isCollected == 1) {
            btnCollect.setImageResource(R.mipmap.icon_bar_collection_s);
        } else {
            btnCollect.setImageResource(R.mipmap.icon_bar_collection);
        }
    }

    /** 分享事件 */
    public void showShare(Context context) {

        // Initialises ShareSDK with the given context before building the share.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(detail.getName());
        // For example, backgrounds "B" and author "A" give the text "B —— A".
        oks.setText(detail.getBackgrounds() + " —— " + detail.getAuthor());
        oks.setUrl("https://www.artgallery.example/share/" + detail.getId());
        oks.setImageUrl(detail.getUrl());

        // Shows the share dialog on this activity, not on the context that was passed in.
        oks.show(this);
    }
}
