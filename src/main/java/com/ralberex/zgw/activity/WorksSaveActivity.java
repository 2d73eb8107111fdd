/*
 * Offers downloads of the work passed in as the parcelled "art_info" extra: the whole package as a
 * zip into the app's external cache directory, or the single source image as a jpg into a folder
 * on external storage. A tap first sets the URL, file name and folder on the RxDownloadHandler
 * through initParams, then request4Resource asks the server for permission. Only status 205 with
 * an https link in "data" stores the picture and art records and starts the download; otherwise a
 * membership dialog appears. The handler is built in onCreate before any click, and the pause and
 * cancel buttons act on the download it runs.
 */
package com.ralberex.zgw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.db.ArtBasicInfoDBHandler;
import com.ralberex.zgw.db.LocalImgInfoDBHandler;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.util.RxDownloadHandler;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import up72.com.testdialog.activity.utils.IosAlertDialog;

public class WorksSaveActivity extends BaseActivity {

    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.action_subtitle)
    TextView actionSubtitle;
    @BindView(R.id.acton_back)
    ImageView actonBack;
    @BindView(R.id.action_menu)
    ImageView actonMenu;
    @BindView(R.id.acton_menu_two)
    ImageView actonMenuTwo;
    @BindView(R.id.works_thumbnail)
    ImageView worksThumbnail;
    @BindView(R.id.works_author)
    TextView worksAuthor;
    @BindView(R.id.works_name)
    TextView worksName;
    @BindView(R.id.btn_down_app)
    Button btnDownApp;
    @BindView(R.id.btn_save_album)
    Button btnSaveAlbum;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_propress)
    TextView tvPropress;
    @BindView(R.id.btn_continue2)
    ImageView btnContinue2;
    @BindView(R.id.btn_cancle2)
    ImageView btnCancle2;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.btn_cancle)
    Button btnCancle;
    @BindView(R.id.btn_works_high_imitation)
    Button btnWorksHighImitation;
    @BindView(R.id.btn_high_definition)
    Button btnHighDefinition;
    String TAG = "service download";

    /**
     * 下载是否已暂停
     */
    private boolean poused = false;
    /**
     * Application context from App; the storage check in onClick and initParams both take the
     * external cache directory from it.
     */
    private Context mAppContext = App.getContext();
    private RequestQueue mQueue = App.getRequestQueues();
    /**
     * Set once in initData from the intent; initView, initParams and both request methods read it,
     * so the "art_info" extra must be present.
     */
    private WorksDetailsEntity mWorksDetail;
    /**
     * Created in onCreate before any listener is attached; every download action here goes through
     * it.
     */
    private RxDownloadHandler handler;

    /**
     * Static, so one value is shared by every instance of this activity and outlives it;
     * initParams overwrites it before each download.
     */
    private static String mUrl;
    private String mSaveName;
    private String mSavePath;

    private ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_down_app:
                    // Without external storage there is no external cache directory for the zip.
                    if (mAppContext.getExternalCacheDir() == null) {
                        Toast.makeText(activity, "外部存储不可用", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //存储全部下载的zip文件到外部缓存目录
                    //获取要下载内容的URL
                    initParams(R.id.btn_down_app);
                    request4Resource();
                    break;

                case R.id.btn_save_album:
                    //获取要保存图片的URL
                    initParams(R.id.btn_save_album);
                    request4Resource();
                    break;

                case R.id.btn_works_high_imitation:
                    LauncherUtil.startActivityByClass(activity, WorksHighImitationActivity.class);
                    break;

                case R.id.btn_continue2:
                    // poused starts false, so the first tap pauses and shows the play icon, and
                    // the second continues and shows the pause icon; the flag flips only after the
                    // handler call.
                    if(poused) {
                        handler.continueDownload();
                        btnContinue2.setImageResource(R.mipmap.icon_pause);
                    } else {
                        handler.pauseDownload();
                        btnContinue2.setImageResource(R.mipmap.icon_play);

                    }
                    poused = !poused;
                    break;

                case R.id.btn_cancle2:
                    //取消下载
                    handler.deleteDownload();
                    break;
            }
        }
    };
    /**
     * Both targets are built from the work id, and replaceAll swaps every literal {id}: id 42
     * gives .../pic/42/42.zip, saved under the type, an underscore and 42.zip.
     */
    public void initParams(int id) {
        if (id == R.id.btn_down_app) {
            mUrl = "https://www.gallery.example/imgservice/pic/{id}/{id}.zip".replaceAll("\\{id\\}", String.valueOf(mWorksDetail.getId()));
            mSaveName = mWorksDetail.getType() + "_" + mWorksDetail.getId() + ".zip";
            // The zip goes to the app's external cache directory; onClick has checked that there is one.
            mSavePath = mAppContext.getExternalCacheDir().getPath();
        } else if (id == R.id.btn_save_album) {
            // The jpg URL holds one placeholder; for id 42 it is .../pic/42/PIC_ART_SOURCE.jpg and
            // the name ends in _42.jpg, the ".jpg" that requestInfo later tests for.
            mUrl = "https://www.gallery.example/imgservice/pic/{id}/PIC_ART_SOURCE.jpg".replaceAll("\\{id\\}", String.valueOf(mWorksDetail.getId()));
            mSaveName = mWorksDetail.getType() + "_" + mWorksDetail.getId() + ".jpg";
            // Folder galleryapp/画廊 under the external storage root, ending in a separator; mkdirs
            // also creates galleryapp when it is missing.
            mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "galleryapp" + File.separator + "画廊" + File.separator;
            File localFile = new File(mSavePath);
            if (!localFile.exists())
                localFile.mkdirs();
        }
        // The handler receives the three values; with any other id the previous values are sent
        // again.
        handler.setmSavePath(mSavePath);
        handler.setmSaveName(mSaveName);
        handler.setmUrl(mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_save);
        ButterKnife.bind(this);
        setActivity(this);

        // setActivity must run first because the handler and its controller are given
        // this.activity, and ButterKnife.bind must already have filled tvPropress, btnContinue and
        // progressBar, which the handler is handed.
        handler = new RxDownloadHandler(this.activity);
        handler.initDownloader();
        handler.settingDownloader();
        handler.initDownloadController(activity, tvPropress, btnContinue);

        // initData must come first: initView reads mWorksDetail for the thumbnail, author and
        // name.
        initData();
        initView();
    }

    /**
     * GET to the work's down endpoint; the reply decides whether the download may start. Network
     * errors are only printed, and the screen stays as it was.
     */
    public void request4Resource() {

        PostJsonObjectRequest mJsonRequest =
                new PostJsonObjectRequest(Request.Method.GET, "https://www.gallery.example/api/art/down/" + mWorksDetail.getId(), null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Both tests must hold: status 205 and the text "https"
                                    // anywhere in "data". A reply with status 200, or with 205 but
                                    // no such link, shows "data" as the message of the membership
                                    // dialog instead; a missing "data" throws, and the
                                    // JSONException is only printed.
                                    if (response.getInt("status") == 205 && response.getString("data").indexOf("https") != -1) {
                                        // The records are requested first, then the handler's
                                        // download starts and the progress bar is attached.
                                        requestInfo();
                                        handler.serviceDownload();
                                        handler.receiveDownloadStatus(progressBar);
                                    } else {
                                        new IosAlertDialog(activity).builder().setCancelable(false).setTitle("会员")
                                                .setMsg(response.getString("data")).setPositiveButton("购买会员", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                LauncherUtil.startActivityByClass(activity, RewardActivity.class);
                                            }
                                        }).setNegativeButton("取消", null).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }

                });
        App.getRequestQueues().add(mJsonRequest);
    }
    public String getmSavePath() {
        return mSavePath;
    }

    /**
     * Changes only this field; the handler keeps what initParams last gave it.
     */
    public void setmSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public String getmSaveName() {
        return mSaveName;
    }

    public void setmSaveName(String mSaveName) {
        this.mSaveName = mSaveName;
    }

    @Override
    public void initView() {
        btnDownApp.setOnClickListener(onClickListener);
        btnSaveAlbum.setOnClickListener(onClickListener);
        btnWorksHighImitation.setOnClickListener(onClickListener);
        btnCancle2.setOnClickListener(onClickListener);
        btnContinue2.setOnClickListener(onClickListener);

        ImageLoader.ImageListener listener =
                ImageLoader.getImageListener(worksThumbnail, 0, 0);
        imageLoader.get(mWorksDetail.getUrl(), listener);
        worksAuthor.setText(mWorksDetail.getAuthor());
        worksName.setText(mWorksDetail.getName());
    }

    @Override
    public void initData() {
        Intent it = this.getIntent();
        mWorksDetail = it.getParcelableExtra("art_info");
        setActionBar(mWorksDetail.getName(),  R.mipmap.back,0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the progress bar whenever the screen returns to the foreground, also right
        // after onCreate before any download has started.
        handler.receiveDownloadStatus(progressBar);
    }

    public void notifyAlbumUpdate() {
        // Delegates to the handler, which holds the download's path and name.
        handler.notifyAlbumUpdate();
    }

    public void releaseResource() {
        // Delegates to the handler's zip extraction.
        handler.doZipExtractorWork();
    }

    public void savePicInfo(JSONObject info) {
        // A new database handler on each call; a JSONException from the insert is printed and the
        // record is skipped.
        LocalImgInfoDBHandler picHandler = new LocalImgInfoDBHandler(this);
        try {
            picHandler.insertInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveArtInfo(JSONObject info) {
        ArtBasicInfoDBHandler artHandler = new ArtBasicInfoDBHandler(this);
        artHandler.insertArtBasicInfo(info);
    }

    public void requestInfo() {
        //保存图片信息到数据库
        String picInfoUrl = "https://www.gallery.example/api/piclib/{art_id}".replace("{art_id}", String.valueOf(mWorksDetail.getPic_id()));
        PostJsonObjectRequest jsonRequest =
                new PostJsonObjectRequest(Request.Method.GET, picInfoUrl, new JSONObject(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("status") == 200) {
                                JSONObject data = response.getJSONObject("data");
                                savePicInfo(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        //将作品数据存入数据库
        String url = "https://www.gallery.example/api/art/"+mWorksDetail.getId();
        PostJsonObjectRequest jsonArtRequest =
                new PostJsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // mSaveName is read when the reply arrives, so only the zip download,
                            // whose name has no ".jpg", stores the work record, while the picture
                            // record above is stored for both.
                            if (response.getInt("status") == 200 && mSaveName.indexOf(".jpg") == -1) {//下载的不是单张图片时，将作品数据存入数据库
                                saveArtInfo(response.getJSONObject("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        mQueue.add(jsonRequest);
        mQueue.add(jsonArtRequest);
    }

}
