/*
 * Shows an artist's birth, evaluation and profile text, plus a grid of their works. It uses the
 * author id, and an optional art id, from the launching intent's extras. initData queues a GET to
 * the author endpoint, then creates an empty list and its adapter. When the reply arrives it fills
 * authorInfo and that same list, notifies the adapter, and copies the text into the views. The
 * "all works" button opens the search screen with the name held in authorInfo, which comes from
 * that reply.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.adapter.WorksAdapter;
import com.ralberex.zgw.entity.AuthorInfoEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorksAuthorInfoActivity extends BaseActivity {
    @BindView(R.id.evaluate)
    TextView evaluate;
    @BindView(R.id.profile)
    TextView profile;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.other_works)
    GridView otherWorks;
    private RequestQueue rQueue = App.getRequestQueues();
    /**
     * The reply fills this same list instance, which wAdapter also holds, so notifyDataSetChanged
     * shows the new works.
     */
    private List artList;
    private WorksAdapter wAdapter;
    private AuthorInfoEntity authorInfo = new AuthorInfoEntity();
    /**
     * The launching intent's extras. They must be present, because both the action bar title and
     * the request URL read from them.
     */
    private Bundle bundle;
    Button allWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_author_info);
        setActivity(this);
        // Found by hand because initData sets the grid's adapter before ButterKnife.bind runs.
        otherWorks = findViewById(R.id.other_works);
        bundle = getIntent().getExtras();
        setActionBar(bundle.getString("author_name"), R.mipmap.back, 0);

        initView();
        initData();
        // Runs after initData, but the author reply is handled on the main thread only after
        // onCreate returns, so the text views are bound by the time bindData uses them.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        allWorks = findViewById(R.id.all_works);
        allWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("author_name", authorInfo.getName()); // 作者姓名
                LauncherUtil.startActivityByClass(activity, SearchActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        // The request goes out before artList and wAdapter exist; its reply cannot run until
        // onCreate finishes, and by then both have been created.
        Request4AuthorInfo();
        artList = new ArrayList();
        wAdapter = new WorksAdapter(activity, artList);
        otherWorks.setAdapter(wAdapter);
    }

    public void Request4AuthorInfo() {
        // For example, author_id 12 with art_id 5 gives ".../author/12?art_id=5". A missing
        // author_id reads as 0.
        String url = "https://www.artgallery.example/api/author/" + bundle.getInt("author_id");
        if (bundle.containsKey("art_id")) {
            url += "?art_id=" + String.valueOf(bundle.getInt("art_id"));
        }

        JsonObjectRequest jRequest = new JsonObjectRequest(
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both the status and the message must match; otherwise the views and
                            // the list stay unchanged.
                            if (response.getInt("status") == 200 && response.getString("message").equals("success")) {
                                JSONObject data = response.getJSONObject("data");
                                BaseUtil.convert(data, authorInfo);
                                JSONArray arts = data.getJSONArray("arts");
                                // An empty "arts" array skips the list update, but bindData still
                                // sets the text.
                                if (arts.length() > 0) {
                                    BaseUtil.convertJsonArray2List(arts, artList, "com.ralberex.zgw.entity.WorksEntity");
                                    wAdapter.notifyDataSetChanged();
                                }

                                bindData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                null);

        rQueue.add(jRequest);
    }

    public void bindData() {
        birth.setText(authorInfo.getBirth());
        evaluate.setText(authorInfo.getEvaluate());
        profile.setText(authorInfo.getProfiles());
    }
}
