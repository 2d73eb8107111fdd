/*
 * Shows a grid of collection entries, filtered by the art type chosen in a three-button radio
 * group. Checking a button stores its type in params and calls request4Collections. That method
 * sends params as a query string through PostJsonObjectRequest and, on a successful reply,
 * replaces mCollecitionList, the list the adapter displays. The list also reloads from initView
 * and on every onResume. Through isConditionMet the activity receives status codes and opens the
 * login screen on 401 or 403.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.adapter.CollectionAdapter;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements PostJsonObjectRequest.ConditionalConnect<Integer> {

    @BindView(R.id.collection_list)
    GridView collectionList;
    RequestQueue mQueue = App.getRequestQueues();
    private CollectionAdapter mAdapter;
    private List mCollecitionList = new ArrayList();
    /**
     * Query parameters; only "type" is ever set, holding the value of the last checked button.
     */
    private Map params = new HashMap();

    /**
     * Any other checked id leaves params and the list unchanged.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            switch (id) {
                case R.id.btn_guohua:
                    params.put("type", "guohua");
                    request4Collections();
                    break;
                case R.id.btn_shufa:
                    params.put("type", "shufa");
                    request4Collections();
                    break;
                case R.id.btn_youhua:
                    params.put("type", "youhua");
                    request4Collections();
                    break;
                default:
                    break;
            }
        }
    };
    private String mType = "";
    protected RadioGroup navGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection); // 收藏页面
        // Binding right after setContentView makes collectionList available before initView uses
        // it.
        ButterKnife.bind(this);
        setActivity(this);
        setActionBar("收藏", R.mipmap.back, 0);
        initParams();
        initView();
        initData();
    }

    public void initParams() {  // 收藏页面的传参

    }

    @Override
    public void initView() {
        mAdapter = new CollectionAdapter(this, mCollecitionList);
        collectionList.setAdapter(mAdapter);

        navGroup = findViewById(R.id.selected_group);
        navGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // performClick checks the first button, which fires onCheckedChangeListener and sets type
        // to guohua; the listener must be attached first, or params would stay empty.
        findViewById(R.id.btn_guohua).performClick();// 触发

        request4Collections();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, including the first time right
        // after onCreate.
        request4Collections();
    }

    public void request4Collections() {
        String extendUrl = null;
        try {
            extendUrl = "?" + BaseUtil.mapStr2Url(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        PostJsonObjectRequest request = new PostJsonObjectRequest("https://www.gallery.example/api/collections" + extendUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The list is read before the status check, so a reply without data.list
                    // throws and is caught, leaving the previous items in place.
                    JSONArray artList = jsonObject.getJSONObject("data").getJSONArray("list");
                    if (jsonObject.getInt("status") == 200 && jsonObject.getString("message").equals("success")) {
                        // Cleared only on success, so an unsuccessful reply keeps what the grid
                        // already shows.
                        mCollecitionList.clear();
                        BaseUtil.convertJsonArray2List(artList, mCollecitionList, "com.ralberex.zgw.entity.CollectionEntity");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is notified in every case, including after a parse failure.
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 部分错误(如超时)没有消息,Log 不接受 null
                Log.e(getClass().getName(), String.valueOf(volleyError.getMessage()));
            }
        });

        mQueue.add(request);
    }

    @Override
    public void isConditionMet(Integer status) {
        if (status == 401 || status == 403) {
            LauncherUtil.startActivityByClass(this, LoginActivity.class);
        }
    }
}
