/*
 * Shows the stored works of one category, read through ArtBasicInfoDBHandler, in a grid that
 * switches between a browse view and a delete view. filterRecords queries the handler for mType
 * and builds two DownloadedAdapter instances over the same result list, differing only in their
 * last argument; the manage button and modifyFinish decide which one the grid shows.
 * deleteRelatedFile removes a work's database row and then its files under the ClientPath folders.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.adapter.DownloadedAdapter;
import com.ralberex.zgw.constant.ClientPath;
import com.ralberex.zgw.db.ArtBasicInfoDBHandler;
import com.ralberex.zgw.util.FileUtils;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DownloadedActivity2 extends BaseActivity implements PostJsonObjectRequest.ConditionalConnect<Integer>{

    private static String TAG = "DownloadedActivity";
    protected RadioGroup navGroup;

    private DownloadedAdapter mAdapter;
    private DownloadedAdapter mDeleteAdapter;

    @BindView(R.id.gv_arts)
    GridView gvArts;

    @BindView(R.id.acton_back)
    ImageView actonBack;

    @BindView(R.id.action_title)
    TextView actionTitle;

    @BindView(R.id.tv_manage)
    TextView tvManage;

    private FileUtils fileUtils = new FileUtils();

    private String mType = "guohua";

    private boolean modifyFinish = false;

    private ClientPath path = new ClientPath();
    private ArtBasicInfoDBHandler dbHandler = new ArtBasicInfoDBHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        // Views are bound before initData, because filterRecords sets the grid's adapter.
        ButterKnife.bind(this);
        setActivity(this);

        // initData runs first, so mAdapter already exists when initView hands it to the grid.
        initData();
        initView();
    }

    @Override
    public void initView() {
        actonBack.setOnClickListener(viewListener);
        tvManage.setOnClickListener(viewListener);

        navGroup = findViewById(R.id.selected_group);
        navGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        gvArts.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        initAllRecord();
    }

    /**
     * No network step here: each call queries the database again, so a category switch shows the
     * rows stored at that moment.
     */
    public void initAllRecord(){
        filterRecords();
    }

    public void filterRecords(){
        List<JSONObject> artInfos = dbHandler.queryArtBasicInfoByType(this.mType);
        // Both adapters are built over the same list object, so they show the same works.
        mAdapter = new DownloadedAdapter(this,artInfos,false);
        mDeleteAdapter = new DownloadedAdapter(this,artInfos,true);
        // A category switch keeps the mode: manage mode shows the new category's delete layout.
        gvArts.setAdapter(!modifyFinish ? mAdapter : mDeleteAdapter);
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
                    // Toggling only swaps adapters; leaving manage mode deletes nothing here.
                    if (!modifyFinish){
                        tvManage.setText("完成");
                        gvArts.setAdapter(mDeleteAdapter);
                    }else {
                        tvManage.setText("管理");
                        gvArts.setAdapter(mAdapter);
                    }
                    modifyFinish = !modifyFinish;
                    break;
            }
        }
    };


    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button sets the category and queries the database again.
            switch (checkedId){
                case R.id.btn_guohua:
                    mType = "guohua";
                    initAllRecord();
                    break;
                case R.id.btn_youhua:
                    mType = "youhua";
                    initAllRecord();
                    break;
                case R.id.btn_shufa:
                    mType = "shufa";
                    initAllRecord();
                    break;
                case R.id.btn_yishupin:
                    mType = "yishupin";
                    initAllRecord();
                    break;
            }
        }
    };


    /**
     * Example: artType guohua and artId 12 remove the row for 12, the thumbnail file 12 under
     * CLIENT_ART_THUMBNAIL, guohua_12.zip under CLIENT_ART_ZIP and the folder 12 under
     * CLIENT_ART_ZIP.
     */
    public void deleteRelatedFile(String artType, Integer artId){
        String id = String.valueOf(artId);
        dbHandler.deleteArtInfoById(artId);
        // delete related files
        fileUtils.deleteFile(path.CLIENT_ART_THUMBNAIL + "/" + id);
        fileUtils.deleteFile(path.CLIENT_ART_ZIP + "/" + artType + "_" + id + ".zip");
        fileUtils.deleteDir(new File(path.CLIENT_ART_ZIP + "/" + id));
    }
}
