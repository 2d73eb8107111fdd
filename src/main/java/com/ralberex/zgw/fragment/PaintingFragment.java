/*
 * Builds a screen with a banner carousel above a list of painting showcases, each holding its
 * works. onCreateView takes the shared request queue, inflates the layout, sets the action bar,
 * then runs initView and initData, which queue requests for banners and showcases and attach
 * adapters to lists they share with the responses. Responses arrive as strings and are parsed
 * here: banners through BaseUtil into a cleared list, showcases field by field into PaintingEntity
 * objects whose works come from convertJsonArray2List. Taps open the full works list, search or a
 * work's details.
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
import com.jude.rollviewpager.RollPagerView;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.PaintingWorksActivity;
import com.ralberex.zgw.activity.SearchActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.adapter.BannerAdapter;
import com.ralberex.zgw.adapter.PaintingAdapter;
import com.ralberex.zgw.entity.BannerEntity;
import com.ralberex.zgw.entity.PaintingEntity;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.fragment.base.BaseFragment;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostStringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintingFragment extends BaseFragment {
    /**
     * Assigned in onCreateView before initData, which queues request4WorksEntities on it; moving
     * that assignment later would leave it null there.
     */
    private     RequestQueue                    mQueue;

    private PaintingAdapter paintingAdapter;
    private     List<PaintingEntity>            paintingEntities;

    private     BannerAdapter                   bannerAdapter;
    private     RollPagerView                   rollPagerView;
    private     List<BannerEntity> bannerEntities = new ArrayList<>();
    private     static String Tag = "fg_painting";
    public PaintingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mQueue = App.getRequestQueues();
        view = inflater.inflate(R.layout.fragment_painting, container, false);

        setActivity(getActivity());
        setActionBar("中国画","",0,R.mipmap.search,0);

        initView();
        initData();
        return view;
    }

    @Override
    public void initView(){
        super.initView();
        // A title tap opens the full works list with the title and subtitle extras.
        TextView title = view.findViewById(R.id.action_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("title","全部");
                bundle.putString("subtitle","中国画");
                LauncherUtil.startActivityByClass(activity, PaintingWorksActivity.class, bundle);
            }
        });

        ImageView actionMenu = view.findViewById(R.id.action_menu);
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtil.startActivityByClass(activity, SearchActivity.class);
            }
        });
        // Queued before setBanner creates bannerAdapter; Volley posts the response back later
        // rather than during this call, so the adapter exists by the time onResponse notifies it.
        request4BannerInfo();
        setBanner();
    }
    @Override
    public void initData(){
        paintingEntities = new ArrayList<>();
        // The response fills paintingEntities, the same list handed to the adapter on the next
        // line.
        request4WorksEntities();
        paintingAdapter = new PaintingAdapter(activity, paintingEntities);
        listView.setAdapter(paintingAdapter);
        super.initData();
    }
    public void setBanner(){

        rollPagerView = header.findViewById(R.id.banner);
        //设置播放时间间隔,轮播间隔
        rollPagerView.setPlayDelay(2000);

        bannerAdapter = new BannerAdapter(rollPagerView,bannerEntities);
        bannerAdapter.setOnMoreClickListener(new BannerAdapter.OnMoreClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Only the id extra is sent; position indexes bannerEntities, the list the
                // carousel shows.
                Bundle bundle = new Bundle();
                //传递书画的id
                bundle.putInt("id", bannerEntities.get(position).getId());
                LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
            }
        });
        rollPagerView.setAdapter(bannerAdapter);
    }
    public void request4BannerInfo(){
        final String url = "https://www.art-gallery.example/api/banners/guohua";
        PostStringRequest request = new PostStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Text that is not a JSON object throws here and lands in the catch, leaving
                    // the banners unchanged.
                    JSONObject jsonResponse = new JSONObject(response);
                    if(jsonResponse.getInt("status") == 200 && jsonResponse.getString("message").equals("success")){

                        JSONArray banners = jsonResponse.getJSONObject("data").getJSONArray("list");

                        // Cleared first so a repeated response replaces the slides rather than
                        // appending to them.
                        bannerEntities.clear();
                        BaseUtil.convertJsonArray2List(banners,bannerEntities,"com.ralberex.zgw.entity.BannerEntity");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notified whether or not parsing succeeded.
                bannerAdapter.notifyDataSetChanged();
            }
        }, null);
        App.getRequestQueues().add(request);
    }

    public void request4WorksEntities(){

        String url = "https://www.art-gallery.example/api/showcases/guohua";

        PostStringRequest request = new PostStringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    // Only status 200 with message success fills the list; otherwise it stays as
                    // it was, but the adapter is still notified.
                    if(json.getInt("status") == 200 && json.getString("message").equals("success")){
                        //http请求数据
                        JSONArray array = json.getJSONObject("data").getJSONArray("list");
                        // Each item must carry all five keys; a missing one throws and ends the
                        // loop, keeping the items already added, e.g. with three items where the
                        // second lacks catalog, only the first is shown.
                        for(int i = 0; i < array.length(); i++){
                            JSONObject content = (JSONObject) array.get(i);
                            String name = content.getString("name");
                            String description = content.getString("description");
                            String catalog = content.getString("catalog");
                            String category = content.getString("category");
                            JSONArray arts = content.getJSONArray("arts");

                            List<WorksEntity> worksEntities = new ArrayList<>();
                            convertJsonArray2List(arts,worksEntities);
                            // The constructor takes category before catalog, the reverse of the
                            // order they are read above.
                            PaintingEntity pe = new PaintingEntity(name,description,category,catalog,worksEntities);
                            // Appends without clearing, so it depends on initData having created
                            // the list empty.
                            paintingEntities.add(pe);
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Runs after the try, so even a failed parse refreshes the list with whatever was
                // added.
                paintingAdapter.notifyDataSetChanged();
            }


        },null);

        mQueue.add(request);
    }

    /**
     * Turns each element into a WorksEntity filled by BaseUtil.convert; an element that
     * getJSONObject or convert rejects with a JSONException is skipped and the loop goes on, so
     * four elements with one bad give three entities. Only WorksEntity objects are added, though
     * the list is raw.
     */
    public void convertJsonArray2List(JSONArray ja,List list){
        for(int i = 0; i < ja.length(); i++){
            WorksEntity worksEntity = new WorksEntity();
            try{
                JSONObject json = ja.getJSONObject(i);
                BaseUtil.convert(json,worksEntity);
                list.add(worksEntity);

            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
