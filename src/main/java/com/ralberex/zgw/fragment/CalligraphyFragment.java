/*
 * Builds the calligraphy tab: onCreateView inflates the layout, sets the action bar, then runs
 * initView and initData in that order. initView wires the title and search buttons, starts the
 * banner request and attaches a banner adapter over bannerEntities; initData starts the showcase
 * request and puts a CalligraphyAdapter over calligraphyEntities on listView. Both requests go
 * through the app-wide Volley queue, and their callbacks fill the shared lists in place and then
 * call notifyDataSetChanged, so each adapter must keep the same list instance it was built with.
 */
package com.ralberex.zgw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jude.rollviewpager.RollPagerView;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.CalligraphyWorksActivity;
import com.ralberex.zgw.activity.SearchActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.adapter.BannerAdapter;
import com.ralberex.zgw.adapter.CalligraphyAdapter;
import com.ralberex.zgw.entity.BannerEntity;
import com.ralberex.zgw.entity.CalligraphyEntity;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.fragment.base.BaseFragment;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalligraphyFragment extends BaseFragment {
    /**
     * Taken once when the fragment is constructed; request4BannerInfo reaches the same queue
     * through App.getRequestQueues() directly.
     */
    private RequestQueue mQueue = App.getRequestQueues();

    private RollPagerView rollPagerView;

    private TextView actionTitle;

    /**
     * Created once with the fragment and handed to BannerAdapter; the banner callback refills it
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private List<BannerEntity> bannerEntities = new ArrayList<>();
    private BannerAdapter bannerAdapter;

    /**
     * Created in initData before the adapter and the request; the showcase callback appends to it
     * and sets each item's works list.
     */
    private List<CalligraphyEntity> calligraphyEntities;
    private CalligraphyAdapter calligraphyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calligraphy, container, false);
        setActivity(getActivity());
        setActionBar("书法/碑拓", "", 0, R.mipmap.search, 0);
        initView();
        initData();
        return view;
    }

    /**
     * 页面布局初始化
     */
    @Override
    public void initView() {
        super.initView();

        actionTitle = view.findViewById(R.id.action_title);
        // Tapping the title opens the works list with the subtitle and the title 全部, unlike the
        // adapter's more button, which passes only the subtitle.
        actionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle", "书法/碑拓");
                bundle.putString("title", "全部");
                LauncherUtil.startActivityByClass(activity, CalligraphyWorksActivity.class, bundle);
            }
        });

        ImageView actionMenu = view.findViewById(R.id.action_menu);
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtil.startActivityByClass(activity, SearchActivity.class);
            }
        });

        // 数据加载
        request4BannerInfo();
        // The request above was only queued; Volley delivers its response later on the main
        // thread, so bannerAdapter exists by the time onResponse calls notifyDataSetChanged.
        setBanner();
    }


    /**
     * 页面功能初始化
     */
    @Override
    public void initData() {
        calligraphyEntities = new ArrayList<>();
        // Queued before the adapter is built, which works for the same reason as the banner: the
        // response is delivered only after initData returns.
        request4CalligraphyEntities();

        calligraphyAdapter = new CalligraphyAdapter(activity, calligraphyEntities);

        calligraphyAdapter.setOnMoreClickListener(new CalligraphyAdapter.OnMoreClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle", "书法/碑拓");
                LauncherUtil.startActivityByClass(activity, CalligraphyWorksActivity.class, bundle);
            }
        });
        listView.setAdapter(calligraphyAdapter);

        super.initData();

    }

    public void setBanner() {

        // header must already be set here; setBanner runs from initView after super.initView().
        rollPagerView = header.findViewById(R.id.banner);


        bannerAdapter = new BannerAdapter(rollPagerView, bannerEntities);
        // 在线轮播图设置
        bannerAdapter.setOnMoreClickListener(new BannerAdapter.OnMoreClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle", "书法/碑拓");
                // position indexes bannerEntities directly, so the adapter's positions must follow
                // the list order; the banner's id is passed on as the extra "id".
                bundle.putInt("id", bannerEntities.get(position).getId());
                LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
            }
        });
        rollPagerView.setAdapter(bannerAdapter);
    }

    /**
     * 请求获取书法/碑拓的轮播图
     */
    public void request4BannerInfo() {
        String url = "https://www.art-gallery.example/api/banners/shufa";

        // Sends a GET with an empty JSON object as body; success needs both status 200 and message
        // "success", otherwise the list is left as it was.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 200 && response.getString("message").equals("success")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray banners = data.getJSONArray("list");
                        // The list is refilled, so a view made again shows each banner once.
                        bannerEntities.clear();
                        BaseUtil.convertJsonArray2List(banners, bannerEntities, "com.ralberex.zgw.entity.BannerEntity");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the adapter is refreshed even when the status check fails or
                // parsing throws part way.
                bannerAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are not reported: getCause() is called and its result dropped, so the
                // banners simply stay as before.
                error.getCause();
            }
        });

        App.getRequestQueues().add(request);
    }

    public void request4CalligraphyEntities() {
        String url = "https://www.art-gallery.example/api/showcases/shufa";

        // With a null body Volley's JsonObjectRequest sends a GET; the error listener is null, so
        // a failed request leaves the list unchanged with no callback.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getInt("status") == 200 && response.getString("message").equals("success")) {

                        JSONObject data = response.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");

                        // Appends one CalligraphyEntity per list item without clearing first.
                        BaseUtil.convertJsonArray2List(array, calligraphyEntities, "com.ralberex.zgw.entity.CalligraphyEntity");


                        // Pairs array element i with list item i, which holds only while the list
                        // started empty, as initData makes it; each item's "arts" array becomes
                        // its works list. A missing "arts" key throws and ends the loop, leaving
                        // later items without works.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObj = array.getJSONObject(i);
                            JSONArray jArts = jObj.getJSONArray("arts");
                            List<WorksEntity> lArts = new ArrayList<>();
                            BaseUtil.convertJsonArray2List(jArts, lArts, "com.ralberex.zgw.entity.WorksEntity");
                            calligraphyEntities.get(i).setWorksEntities(lArts);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when nothing was added, redrawing whatever the list now holds.
                calligraphyAdapter.notifyDataSetChanged();
            }
        }, null);
        mQueue.add(request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
