/*
 * Builds a screen with a banner carousel above a list of showcase groups, each group carrying its
 * own list of works. onCreateView inflates and binds the layout, sets the action bar, then calls
 * initView and initData, and each of those queues a Volley request and hands a list to an adapter.
 * The lists exist before the requests and the adapters keep the same instances, so each response
 * fills the shared list in place and then notifies its adapter. Taps open the works list, the
 * search screen or a work's details.
 */
package com.ralberex.zgw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jude.rollviewpager.RollPagerView;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.OilPaintingWorksActivity;
import com.ralberex.zgw.activity.SearchActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.adapter.BannerAdapter;
import com.ralberex.zgw.adapter.OilPaintingAdapter;
import com.ralberex.zgw.adapter.PaintingAdapter;
import com.ralberex.zgw.entity.BannerEntity;
import com.ralberex.zgw.entity.OilPaintingEntity;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.fragment.base.BaseFragment;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilPaintingFragment extends BaseFragment {
    @BindView(R.id.action_title)
    TextView actionTitle;
    /**
     * Taken from the app-wide queue when the fragment is constructed; request4OilPaintings queues
     * on it, while request4BannerInfo asks App for the queue again.
     */
    private     RequestQueue                    mQueue = App.getRequestQueues();
    private     OilPaintingAdapter              oilPaintingAdapter;
    private     List<OilPaintingEntity>         oilPaintingEntities;
    private     BannerAdapter                   bannerAdapter;
    private     RollPagerView   rollPagerView;
    /**
     * Created at construction because request4BannerInfo runs before setBanner; the adapter
     * receives this same list, so responses must clear and refill it rather than replace it.
     */
    private     List<BannerEntity> bannerEntities = new ArrayList<>();
    public OilPaintingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_oil_painting, container, false);
        // Fills actionTitle from the inflated view; initView looks it up again and attaches its
        // click handler.
        ButterKnife.bind(this,view);

        setActivity(getActivity());
        setActionBar("其他绘画","",0,R.mipmap.search,0);

        // initView runs before initData; header and listView, read by setBanner and initData, are
        // not assigned in this class.
        initView();
        initData();
        return view;
    }
    @Override
    public void initView(){
        super.initView();

        actionTitle = view.findViewById(R.id.action_title);
        actionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle","其他绘画");
                bundle.putString("title","全部");
                bundle.putString("artForm", "oilPainting");
                // The artForm extra is sent only from this title tap; the per-row tap below sends
                // the subtitle alone.
                LauncherUtil.startActivityByClass(activity, OilPaintingWorksActivity.class, bundle);
            }
        });

        ImageView actionMenu = view.findViewById(R.id.action_menu);
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtil.startActivityByClass(activity, SearchActivity.class);
            }
        });
        // The banner request is queued before setBanner creates bannerAdapter; Volley posts the
        // response back later rather than during this call, so the adapter exists by the time
        // onResponse uses it.
        request4BannerInfo();
        setBanner();
    }
    @Override
    public void initData(){
        oilPaintingEntities = new ArrayList<>();
        // Same order as the banners: the response lands after the adapter below is created, and it
        // fills oilPaintingEntities, the list that adapter holds.
        request4OilPaintings();
        oilPaintingAdapter = new OilPaintingAdapter(activity,oilPaintingEntities);
        oilPaintingAdapter.setOnMoreClickListener(new PaintingAdapter.OnMoreClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle","其他绘画");
                LauncherUtil.startActivityByClass(activity, OilPaintingWorksActivity.class, bundle);
            }
        });
        listView.setAdapter(oilPaintingAdapter);
        super.initData();
    }
    public void setBanner(){
        rollPagerView = header.findViewById(R.id.banner);

        bannerAdapter = new BannerAdapter(rollPagerView, bannerEntities);
        bannerAdapter.setOnMoreClickListener(new BannerAdapter.OnMoreClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subtitle","其他绘画");
                // position indexes bannerEntities, the list the carousel shows, so the tapped
                // slide's id is passed on.
                bundle.putInt("id", bannerEntities.get(position).getId());
                LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
            }
        });
        rollPagerView.setAdapter(bannerAdapter);
    }
    public void request4BannerInfo(){
        final String url = "https://www.art-gallery.example/api/banners/youhua";
        // GET with an empty JSON body; with no error listener, a failed request never reaches this
        // code and the banner list keeps what it had.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("status") == 200 && response.getString("message").equals("success")){
                        JSONArray banners = response.getJSONObject("data").getJSONArray("list");
                        // Clearing first means a repeated response replaces the slides instead of
                        // appending duplicates.
                        bannerEntities.clear();
                        BaseUtil.convertJsonArray2List(banners,bannerEntities,"com.ralberex.zgw.entity.BannerEntity");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs outside the try, so the adapter is notified even when the status check
                // fails or parsing throws.
                bannerAdapter.notifyDataSetChanged();
            }
        }, null);
        App.getRequestQueues().add(request);
    }

    public void request4OilPaintings(){

        String url = "https://www.art-gallery.example/api/showcases/youhua";

        // With a null body, this Volley constructor sends a GET.
        JsonObjectRequest request = new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("status") == 200 && response.getString("message").equals("success")){
                        JSONArray array = response.getJSONObject("data").getJSONArray("list");
                        // Unlike the banners, this list is not cleared, so it relies on initData
                        // having just created it empty.
                        BaseUtil.convertJsonArray2List(array,oilPaintingEntities,"com.ralberex.zgw.entity.OilPaintingEntity");
                        //构造每个JSONArray的List<WorksEntity>
                        for(int i = 0; i < array.length(); i++){
                            JSONArray jArts = array.getJSONObject(i).getJSONArray("arts");
                            List<WorksEntity> lArts = new ArrayList<>();
                            BaseUtil.convertJsonArray2List(jArts,lArts,"com.ralberex.zgw.entity.WorksEntity");
                            // Pairs entity i with array element i, which holds only if the
                            // conversion above appended one entity per element into an empty list;
                            // e.g. three showcases give entities 0 to 2, each getting its own
                            // arts.
                            oilPaintingEntities.get(i).setWorksEntities(lArts);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                oilPaintingAdapter.notifyDataSetChanged();
            }
        },null);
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
