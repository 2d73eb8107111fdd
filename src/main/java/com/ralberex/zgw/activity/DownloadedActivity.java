/*
 * Lists the downloaded works of one art category and lets the user delete some of them. Download
 * records come from RxDownload and are cached in mAllRecords; filterRecords keeps those whose save
 * name starts with the current category, and attachRecord sends one Volley GET per kept id. The
 * response and error listeners both count answers in mCallbackCount, and once every id is answered
 * makeUpDownloadedEntities pairs the details with their records and the grid is rebuilt. The
 * manage button swaps the grid to DownloadManagerAdapter, and its second press runs manageArts to
 * delete the marked downloads. Switching category resets the count and runs the same path again.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.adapter.DownloadManagerAdapter;
import com.ralberex.zgw.adapter.DownloadedAdapter;
import com.ralberex.zgw.entity.DownloadedEntity;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadRecord;

public class DownloadedActivity extends BaseActivity implements PostJsonObjectRequest.ConditionalConnect<Integer>{

    private static String TAG = DownloadedActivity.class.getSimpleName();
    /**
     * Requests added here are tagged with this activity, which lets initAllRecord cancel them as a
     * group.
     */
    private RequestQueue mQueue = App.getRequestQueues();
    protected RadioGroup navGroup;

    @BindView(R.id.gv_arts)
    GridView gvArts;

    @BindView(R.id.acton_back)
    ImageView actonBack;

    @BindView(R.id.action_title)
    TextView actionTitle;

    @BindView(R.id.tv_manage)
    TextView tvManage;

    private DownloadManagerAdapter mManagerAdapter;
    /**
     * Records of every category, fetched only while this list is empty and trimmed by manageArts,
     * so category switches reuse it.
     */
    private List<DownloadRecord> mAllRecords = new ArrayList<>();
    /**
     * Paired entries behind the grid; the manager adapter is given this list, and manageArts reads
     * positions in it.
     */
    private List<DownloadedEntity> mDownloadedEntities = new ArrayList<>();
    /**
     * mIds and mRecords are filled together in filterRecords, so index i of one belongs to index i
     * of the other, which makeUpDownloadedEntities relies on.
     */
    private List<Integer> mIds = new ArrayList<>();
    private List<DownloadRecord> mRecords = new ArrayList<>();
    private List<WorksDetailsEntity> mEntities = new ArrayList<>();


    private Map params = new HashMap<>();

    private RxDownload mRxDownload;
    private String mSaveName;
    private int mId;
    private String mType = "guohua";
    private String mUrl;

    /**
     * Answers received for the current category, successes and failures alike; rendering waits
     * until this equals mIds.size().
     */
    private int mCallbackCount = 0;

    private boolean modifyFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        // Views are bound before initData, because the record path can call gvArts.setAdapter.
        ButterKnife.bind(this);
        setActivity(this);

        mRxDownload = RxDownload.getInstance(activity);
        initData();
        initView();
    }

    @Override
    public void initView() {
        actonBack.setOnClickListener(viewListener);
        tvManage.setOnClickListener(viewListener);
        // Built once; cleanList and makeUpDownloadedEntities change mDownloadedEntities in place
        // rather than replacing it, so the adapter keeps the same list object.
        mManagerAdapter = new DownloadManagerAdapter(this, mDownloadedEntities);

        navGroup = findViewById(R.id.selected_group);
        navGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // Shows whatever pairs exist at this point, possibly none; the grid is replaced again once
        // every detail request is answered.
        gvArts.setAdapter(browseAdapter());
    }

    @Override
    public void initData() {
        initAllRecord();
    }

    public void initAllRecord(){
        // Details still pending for the previous category are dropped, so they neither count nor show.
        mQueue.cancelAll(this);
        cleanList();


        // Records are fetched only while the cache is empty; otherwise the cached list is filtered
        // straight away.
        if (mAllRecords.size() == 0){
            mRxDownload.getTotalDownloadRecords()
                    .subscribe(new Consumer<List<DownloadRecord>>() {
                        @Override
                        public void accept(@NonNull List<DownloadRecord> records) throws Exception {
                            mAllRecords = records;
                            filterRecords();
                        }
                    });
        }else{
            filterRecords();
        }

    }

    public void filterRecords(){
        if (mAllRecords.size() > 0){
            for (DownloadRecord record : mAllRecords){
                mSaveName = record.getSaveName();
                // Only names with an underscore count: the id is the text between the first
                // underscore and the first dot, and the category is the text before the
                // underscore, e.g. guohua_12.zip gives id 12 in category guohua.
                if (mSaveName.indexOf("_") != -1){
                    mId = Integer.valueOf(mSaveName.substring(mSaveName.indexOf("_") + 1,mSaveName.indexOf(".")));
                    if (mSaveName.substring(0,mSaveName.indexOf("_")).equals(mType)){
                        mRecords.add(record);
                        mIds.add(mId);
                    }
                }
            }
            // Called after the whole list is scanned, so mIds is complete before any request is
            // sent.
            attachRecord();
        }
    }

    @Override
    public void isConditionMet(Integer value) {
        // Status 401 or 403 opens LoginActivity; any other value is ignored.
        if (value == 401 || value == 403){
            LauncherUtil.startActivityByClass(this,LoginActivity.class);
        }
    }

    View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.acton_back:
                    finish();
                    break;
                case R.id.tv_manage:
                    // The first press enters manage mode and shows the manager grid; the second
                    // leaves it and deletes what was marked.
                    if (!modifyFinish){
                        tvManage.setText("完成");
                        gvArts.setAdapter(mManagerAdapter);
                    }else {
                        tvManage.setText("管理");
                        manageArts();
                    }
                    modifyFinish = !modifyFinish;
                    break;
            }
        }
    };

    // 拼装entity与record对应的列表
    public void attachRecord() {
        // With no ids for this category the grid is reset to an empty browse view, since cleanList
        // has already emptied the pairs.
        if (mIds.size() > 0){
            for (int i:mIds){
                request4Entity(i);
            }
        }else {
            gvArts.setAdapter(browseAdapter());
        }
    }

    public void request4Entity(int id){
        mUrl = "https://www.art-gallery.example/api/art/" + id;

        PostJsonObjectRequest request = new PostJsonObjectRequest(Request.Method.GET, mUrl, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Counted before parsing, so a non-200 status or a JSON error still moves the
                // count toward the total.
                mCallbackCount ++;
                try {
                    if (response.getInt("status") == 200 ){
                        WorksDetailsEntity entity = new WorksDetailsEntity();
                        BaseUtil.convert(response.getJSONObject("data"),entity);
                        // Responses can arrive in any order; makeUpDownloadedEntities pairs by id.
                        mEntities.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Renders only once every id has been answered; a request that fails is counted by
                // the error listener, which renders the same way.
                if (mCallbackCount == mIds.size()){
                    makeUpDownloadedEntities();
                    // Uses the grid of the current mode, so answers arriving during manage mode
                    // refresh the manager view.
                    if (!modifyFinish){
                        gvArts.setAdapter(browseAdapter());
                    }else {
                        gvArts.setAdapter(mManagerAdapter);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,String.valueOf(error.getMessage()));
                // The work of a failed request is left out, as for a non-200 response.
                mCallbackCount ++;
                if (mCallbackCount == mIds.size()){
                    makeUpDownloadedEntities();
                    gvArts.setAdapter(!modifyFinish ? browseAdapter() : mManagerAdapter);
                }
            }
        });

        request.setTag(this);
        mQueue.add(request);
    }

    public void manageArts(){
        // Each position in the delete list points into mDownloadedEntities; the download is
        // deleted through RxDownload by its URL and its record is dropped from the cache, so later
        // filtering leaves it out.
        for (int i: mManagerAdapter.getmDeleteList()){
            mRxDownload.deleteServiceDownload(mDownloadedEntities.get(i).getRecord().getUrl(), true).subscribe();
            mAllRecords.remove(mDownloadedEntities.get(i).getRecord());
        }
        mManagerAdapter.removeDownloadedView();
        Log.d("deleteData","-------------finish");
        gvArts.setAdapter(browseAdapter());
    }


    public void cleanList(){
        mDownloadedEntities.clear();
        mIds.clear();
        mRecords.clear();
        mEntities.clear();
    }

    /**
     * Example: mIds [12, 7] with details answered for 7 and then 12 gives pairs in the order 12,
     * 7, each joined with the record at the same index of mRecords.
     */
    public void makeUpDownloadedEntities(){
        // Pairs each record with the details of its id; a work the server did not answer for is left out.
        for (int i = 0;i < mIds.size(); i++){
            for (WorksDetailsEntity entity : mEntities){
                if (entity.getId() == mIds.get(i)){
                    mDownloadedEntities.add(new DownloadedEntity(mIds.get(i),entity,mRecords.get(i)));
                    break;
                }
            }
        }

    }

    /**
     * The browsing grid: DownloadedAdapter reads each work as an art_basic_info row.
     */
    private DownloadedAdapter browseAdapter(){
        List<JSONObject> rows = new ArrayList<>();
        try {
            for (DownloadedEntity download : mDownloadedEntities){
                // Example: a pair with id 12 becomes a row with art_id 12, the work's name and
                // author, and pic_path "12".
                rows.add(new JSONObject().put("art_id", download.getId()).put("art_name", download.getEntity().getName())
                        .put("art_author", download.getEntity().getAuthor()).put("pic_path", String.valueOf(download.getId())));
            }
        } catch (JSONException e) {
            // An exception ends the loop early; rows built before it are still shown.
            e.printStackTrace();
        }
        return new DownloadedAdapter(this, rows);
    }


    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button sets the category, resets the answer count and reruns the record path;
            // the reset comes first so the new requests count from zero.
            switch (checkedId){
                case R.id.btn_guohua:
                    mType = "guohua";
                    mCallbackCount = 0;
                    initAllRecord();
                    break;
                case R.id.btn_youhua:
                    mType = "youhua";
                    mCallbackCount = 0;
                    initAllRecord();
                    break;
                case R.id.btn_shufa:
                    mType = "shufa";
                    mCallbackCount = 0;
                    initAllRecord();
                    break;
                case R.id.btn_yishupin:
                    mType = "yishupin";
                    mCallbackCount = 0;
                    initAllRecord();
                    break;
            }
        }
    };

}
