/*
 * Searches artworks by the typed text and shows the matches in a grid, with a SearchView-managed
 * history list shown when the input is tapped. A search starts from the search button, the Enter
 * key, or at launch when the author info screen passes an author name. Each of these paths goes
 * through the same click handler, which clears worksEntities, queues the request through
 * searchExcution and sets a new WorksAdapter over that list. When the reply arrives, its "list"
 * entries are added to worksEntities and the adapter is notified. Only the latest search counts,
 * because a new one cancels the request still in flight.
 */
package com.ralberex.zgw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.adapter.WorksAdapter;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {


    RequestQueue requestQueue = App.getRequestQueues();
    private EditText etSearch;
    private GridView gridView;
    private WorksAdapter worksAdapter;
    private ImageView btnSearch;
    /**
     * This screen's results; each search clears it first.
     */
    private List<WorksEntity> worksEntities = new ArrayList<>();
    /**
     * The search in flight; a new search cancels it, so its late reply adds nothing.
     */
    private JsonObjectRequest searchRequest;
    private SearchView searchView;
    private static String HISTORY_KEY = "history";
    private static int LIMIT = 5;
    @BindView(R.id.search_history)
    ListView searchHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActivity(this);
        setContentView(R.layout.activity_search);
        setActionBar("搜索", R.mipmap.back, 0);
        ButterKnife.bind(this);
        // initView runs first and may already start a search through actHandler; initData only
        // sets the subtitle from the intent.
        initView();
        initData();
    }

    @Override
    public void initView() {
        gridView = findViewById(R.id.search_grid);
        btnSearch = findViewById(R.id.btn_search);
        etSearch = findViewById(R.id.et_search);
        btnSearch.setOnClickListener(onClickListener);
        etSearch.setOnClickListener(onClickListener);
        // searchView is created before actHandler because an automatic search calls
        // searchView.insertData.
        initSearchHistory();
        actHandler();
        setKeyBoard();
    }

    protected void actHandler() {
        Intent intent = getIntent();
        // Searches right away only when launched from the author info screen with an author name;
        // extras without "className" (a plain launch) do not search.
        if (intent.getExtras() != null
                && "activity.WorksAuthorInfoActivity"
                .equals(intent.getExtras().getString("className"))
                && getIntent().getExtras().getString("author_name") != null) {
            etSearch.setText(getIntent().getStringExtra("author_name"));
            btnSearch.performClick();
        }
    }

    public void searchExcution(){
        Map<String, String> params = new HashMap<>();
        params.put("search", etSearch.getText().toString());
        // Each search text, empty text included, is passed to the history before the request is
        // built.
        searchView.insertData(etSearch.getText().toString());
        String url = null;
        try {
            // If encoding the parameters throws, the trace is printed and no request is queued,
            // even though the caller has already cleared the list.
            url = "https://www.shop.example/api/arts?" + BaseUtil.mapStr2Url(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The adapter is notified even when message is not "success" or
                                // data is null, so the grid shows the cleared, empty list; a
                                // missing key throws instead and skips the notify.
                                if (response.getString("message").equals("success")
                                        && !response.isNull("data")) {
                                    JSONArray ja = response.getJSONObject("data").getJSONArray("list");
                                    BaseUtil.convertJsonArray2List(ja, worksEntities, "com.ralberex.zgw.entity.WorksEntity");
                                }
                                worksAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
            if (searchRequest != null) {
                searchRequest.cancel();
            }
            searchRequest = jsonObjectRequest;
            requestQueue.add(jsonObjectRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    searchHistory.setVisibility(View.GONE);
                    // Cleared before the request so results of two searches never mix; the same
                    // list object is handed to the new adapter below.
                    worksEntities.clear();
                    searchExcution();
                    // The adapter is set after the request is queued; the reply listener notifies
                    // whichever adapter the field holds at that time.
                    worksAdapter = new WorksAdapter(activity, worksEntities);
                    gridView.setAdapter(worksAdapter);
                    break;
                case R.id.et_search:
                    searchHistory.setVisibility(View.VISIBLE);
                    searchView.queryData(activity);
                    break;
            }
        }
    };

    @Override
    public void initData() {
        String subtitle = getIntent().getStringExtra("subtitle");
        setSubTitle(subtitle);
    }

    public void initSearchHistory() {
        searchView = new SearchView(activity, searchHistory, etSearch);
    }

    public void setKeyBoard() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so one press starts one search; returning
                // false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this
                            .getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    btnSearch.performClick();
                }
                return false;
            }
        });
    }
}
