/*
 * Shows a large image from local storage in a WebView by loading an HTML template from the app's
 * assets and filling its "$$$$" marker with a JSON config built from a database row. The row is
 * looked up by the integer "id" extra, which initData stores in artId during onCreate. initView
 * runs on every onStart, so the config and page are rebuilt each time the activity becomes
 * visible. queryPicInfo is the shared lookup for both the page config and sendInfoToJs, which
 * hands the same row to the page function getParamsFromJava.
 */
package com.ralberex.zgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.db.LocalImgInfoDBHandler;
import com.ralberex.zgw.util.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalBigImageActivity extends BaseActivity {

    /**
     * ButterKnife fills this from the layout when bind runs in onCreate, which must come after
     * setContentView.
     */
    @BindView(R.id.webview)
    WebView webview;
    private IOUtils ioUtils = new IOUtils();
    private Integer artId;
    private LocalImgInfoDBHandler dbHandler = null;
    private List picInfos = new ArrayList();
    private JSONObject picInfo = null;

    public String realsePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_big_image);
        setActivity(this);
        ButterKnife.bind(this);
        // artId must be set here, before onStart calls initView and reads it.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    @Override
    public void initView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        String data = null;
        try {
            // The template text must contain the "$$$$" marker that is replaced further down.
            data = ioUtils.readfile(getResources().getAssets().open("imglite.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject json =  queryPicInfo(artId);

        // Each $-prefixed token is replaced below with an integer field of the row; a row with
        // width 4000 and height 3000 yields "size":{"width":4000,"height":3000}.
        String script = "{\"minLevel\":10,\"maxlevel\":18,\"size\":{\"width\":$width,\"height\":$height},\"art_id\":\"$art_id\",\"urlPrefix\":\"file://///storage/emulated/0/Android/data/com.ralberex.zgw/cache/\",\"id\":\"$id\",\"version\": \"v2\"};" ;
        try {
            script = script.replace("$width", String.valueOf(json.getInt("width")));
        script = script.replace("$height", String.valueOf(json.getInt("height")));
        script = script.replace("$art_id", String.valueOf(json.getInt("art_id")));
            script = script.replace("$id", String.valueOf(json.getInt("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.replace substitutes every literal occurrence of the marker, so the config text,
        // including its trailing semicolon, lands at each one.
        data=data.replace("$$$$", script);
        /** 将填入参数后的 html 字符串加载到 WebView */
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        // A default WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        webview.setWebViewClient(new WebViewClient() {
        });

        webview.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        super.initData();
        // Bundle.getInt returns 0 when the "id" extra is absent.
        artId = getIntent().getExtras().getInt("id");
    }

    /**
     * 供 js 调用的接口
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            // Shows whatever string the page passes as a short toast.
            Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Java通过WebView向Html中的javascript::函数传参，参数为json串
     */
    public void sendInfoToJs() {
        JSONObject msg = queryPicInfo(artId);
        // JSONObject.quote turns the row into an escaped string literal, so {"id":5} arrives as
        // "{\"id\":5}" and the page function receives text it must parse.
        webview.loadUrl("javascript:getParamsFromJava(" + JSONObject.quote(msg.toString()) + ")");
    }

    /**
     * 根据artId 查询大图信息及其表路径
     */
    public JSONObject queryPicInfo(Integer artId){

        // A new handler is created on every call.
        dbHandler = new LocalImgInfoDBHandler(this);
        try {
            picInfos = dbHandler.queryInfo(String.valueOf(artId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first matching row is used; with no rows the method returns null and the
        // picInfo field keeps its earlier value.
        if(picInfos.size() > 0){
            picInfo = (JSONObject) picInfos.get(0);
            return picInfo;
        }
        return null;
    }
}
