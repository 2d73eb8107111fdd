/*
 * Shows one art work's details. The int "id" extra picks the work, a GET fills the shared
 * WorksDetailsEntity from the reply's "data" object, and bindData writes it into the views and
 * loads its image. onCreate queues that request before initView reads the locally stored collected
 * state and wires the click listener. The listener's branches open the big image, author and save
 * screens with the entity in a Bundle, ask to add or remove the work from the collection, or open
 * a share sheet. Collection changes go out as a POST whose reply updates isCollected, the local
 * list and the action bar icon, and a 401 or 403 status opens login.
 */
package com.ralberex.zgw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.CustomeUtils;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import up72.com.testdialog.activity.utils.IosAlertDialog;

/*
 *  Activity for details pages. */

public class WorksDetailsActivity extends BaseActivity
        implements PostJsonObjectRequest.ConditionalConnect< Integer > {

    /**
     * The single entity this screen works on: the response handler passes it to BaseUtil.convert
     * with the reply's data, and bindData, the click branches and showShare all read this same
     * instance, so a tap before the reply arrives hands on the entity in its initial state.
     */
    private WorksDetailsEntity detail = new WorksDetailsEntity();

    /**
     * App-wide Volley queue; the details request and the collection POST both go through it, and
     * imageLoader below is built on it too.
     */
    private RequestQueue requestQueue = App.getRequestQueues();

    /**
     * Holds 0 or 1 only, as returned by CustomeUtils.isContainArtId and then as the server accepted
     * an add or remove; the dialog branch and action bar icon both key off this value.
     */
    private int isCollected = 0;//0 -- is not collected, 1 -- is collected

    /**
     * One listener serves the three content views and the two action bar menu items, choosing its
     * branch by view id; each branch builds a fresh Bundle with the keys its target screen reads.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            Bundle bundle;
            switch (v.getId()) {
                case R.id.works_image:
                    //跳转到大图界面
                    bundle = new Bundle();
                    // The big image screen gets the whole parcelled entity as "art_info" and,
                    // separately, its id and pic_id as ints.
                    bundle.putParcelable("art_info", detail);
                    bundle.putInt("id", detail.getId());
                    bundle.putInt("pic_id", detail.getPic_id());
                    LauncherUtil.startActivityByClass(activity, WorksBigImageActivity.class, bundle);
                    break;
                case R.id.works_author_info:
                    //跳转到作者信息
                    bundle = new Bundle();
                    // The author screen gets only the ids and the author name, not the parcelled
                    // entity.
                    bundle.putInt("art_id", detail.getId());
                    bundle.putInt("author_id", detail.getAuthor_id());
                    bundle.putString("author_name", detail.getAuthor());
                    LauncherUtil.startActivityByClass(activity, WorksAuthorInfoActivity.class,bundle);
                    break;
                case R.id.works_save:
                    bundle = new Bundle();
                    //跳转到保存界面
                    bundle.putParcelable("art_info", detail);
                    LauncherUtil.startActivityByClass(activity, WorksSaveActivity.class, bundle);
                    break;
                // action_menu asks to change the collected state and acton_menu_two opens sharing;
                // initView attaches this listener to both ids.
                case R.id.action_menu:
                    showCollectDialog();
                    break;
                case R.id.acton_menu_two:
                    showShare(activity);
                    break;
            }
        }
    };

    //弹出添加/取消收藏的确认对话框
    private void showCollectDialog() {
        // Choosing add or remove depends on isCollected, which add2Collections updates once the
        // server accepts the change, so a second tap offers the opposite.
        if (this.isCollected == 0) {
            new IosAlertDialog(activity).builder().setCancelable(false).setTitle("添加收藏")
                    .setMsg("是否添加收藏?")
                    .setPositiveButton("确定",
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                    // The local collection list, the state and the icon change in
                                    // the response, only when the server accepts the add.
                                    Map<String,Object> map = new HashMap<>();
                                    // Both keys end up in the query string and in the JSON body
                                    // built by add2Collections; operation 1 asks the server to
                                    // add.
                                    map.put("art_id",detail.getId());
                                    map.put("operation",1);
                                    add2Collections(map);

                                }
                            }).setNegativeButton("取消", null).show();
        } else {
            new IosAlertDialog(activity).builder().setCancelable(false).setTitle("取消收藏")
                    .setMsg("是否取消收藏?")
                    .setPositiveButton("确定",
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("art_id",detail.getId());
                                    // Operation 0 asks the server to remove; add2Collections later
                                    // casts this value back to Integer and stores it in
                                    // isCollected, so it must stay an Integer 0 or 1.
                                    map.put("operation",0);
                                    add2Collections(map);

                                }
                            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Built from requestQueue at construction; Java runs field initializers in declaration order,
     * so requestQueue above is already assigned here, and moving this declaration above it would
     * hand the loader null.
     */
    private ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_works_details);
        setActivity(this);
        // Initial bar with the empty collection icon; initCollected, run from initView, redraws it
        // with the filled icon when the work is already collected.
        setActionBar("",  "", R.mipmap.back,R.mipmap.icon_bar_collection,R.mipmap.icon_bar_share);

        ButterKnife.bind(this);

        // initData only queues the request; with Volley's default delivery on the main thread,
        // which is busy until onCreate returns, initView's listeners and collected state are in
        // place before bindData runs.
        initData();
        initView();
    }


    @Override
    public void initView() {
        initCollected();
        findViewById(R.id.works_image).setOnClickListener(onClickListener);
        findViewById(R.id.works_author_info).setOnClickListener(onClickListener);
        findViewById(R.id.works_save).setOnClickListener(onClickListener);
        findViewById(R.id.action_menu).setOnClickListener(onClickListener);
        findViewById(R.id.acton_menu_two).setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        request4WorksDetails();
    }

    public void initCollected() {
        // The work's int "id" extra is looked up in the local collection list; the launching
        // intent must carry extras, and Bundle.getInt gives 0 when the key is absent. The result,
        // 0 or 1, picks the icon below.
        this.isCollected = CustomeUtils.isContainArtId(this.getIntent().getExtras().getInt("id"));

        if(this.isCollected == 1) {
            setActionBar("",  "", R.mipmap.back,R.mipmap.icon_bar_collection_s,R.mipmap.icon_bar_share);
        } else {
            setActionBar("",  "", R.mipmap.back,R.mipmap.icon_bar_collection,R.mipmap.icon_bar_share);
        }
    }

    /**
     * Without a body, JsonObjectRequest sends a GET, here to the work's URL; for id 42 that is
     * .../api/art/42. No error listener is given, so a failed request leaves the views unbound.
     */
    public void request4WorksDetails() {
        Intent it = this.getIntent();
        int artId = it.getExtras().getInt("id");
        String url = "https://www.gallery.example/api/art/" + artId;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener< JSONObject >() {

                    /*
                    When response received, process data fetched from server.*/

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Either test suffices: status 200 converts without reading "message",
                            // while any other status converts only when "message" is "success",
                            // e.g. status 404 with message "success" still fills detail. A missing
                            // key throws JSONException, which skips both the conversion and
                            // bindData.
                            if (response.getInt("status") == 200 || response.getString("message").equals("success")) {
                                JSONObject dataFrame = response.getJSONObject("data");
                                BaseUtil.convert(dataFrame, detail);
                            }
                            // Runs even when neither test passed, binding detail as it stands.
                            bindData();
                        }
                        catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                null
        );
        requestQueue.add(jsonObjectRequest);
    }



    /**
     * Sends the parameters twice, URL-encoded into the query string by BaseUtil.mapStr2Url and as
     * the JSON body; if encoding throws UnsupportedEncodingException, no request is queued and
     * nothing changes.
     */
    public void add2Collections(Map< String, Object > parameter) {
        try {
            String endPoint = "/api/collection/art?" + BaseUtil.mapStr2Url(parameter);

            PostJsonObjectRequest addReq = new PostJsonObjectRequest(
                    Request.Method.POST,
                    "https://www.gallery.example" + endPoint,
                    new JSONObject(parameter),
                    new Response.Listener< JSONObject >() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Integer status = response.getInt("status");
                                // Only status 200 shows the server's "data" text and updates the
                                // local list, the state and the icon (filled when added); every
                                // status is then passed to isConditionMet so 401 and 403 lead to
                                // login.
                                if(status == 200) {
                                    Toast.makeText(WorksDetailsActivity.this,response.getString("data"),Toast.LENGTH_SHORT).show();
                                    // The cast needs the Integer put by showCollectDialog: the
                                    // operation sent, 1 for add or 0 for remove, becomes the new
                                    // state.
                                    isCollected = (Integer) parameter.get("operation");
                                    CustomeUtils.updateLocalCollections(detail.getId(), isCollected);
                                    setActionBar(null,null,R.mipmap.back, isCollected == 1 ? R.mipmap.icon_bar_collection_s : R.mipmap.icon_bar_collection, R.mipmap.icon_bar_share);
                                }
                                isConditionMet(status);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only an HTTP 401 or 403 (AuthFailureError) asks for login; a timeout
                            // or another error is reported as a failure. Nothing changes.
                            Toast.makeText(activity,error instanceof AuthFailureError ? "请先登录后操作！" : "操作失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                            // String.valueOf turns a null error message into the text "null" for
                            // the log.
                            Log.e(getClass().getName(), String.valueOf(error.getMessage()));
                        }
                    }
            );

            requestQueue.add(addReq);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks the views up on each call and copies the entity's fields into them; the image is
     * fetched through imageLoader, and the zeros given to getImageListener mean no placeholder or
     * error drawable is set.
     */
    public void bindData() {
        ImageView worksImage = findViewById(R.id.works_image);
        TextView worksDynasty = findViewById(R.id.works_dynasty_cn);
        TextView worksViews = findViewById(R.id.detail_views);
        TextView worksAuthor = findViewById(R.id.works_author);
        TextView worksSize = findViewById(R.id.works_size);
        TextView worksCollecting = findViewById(R.id.works_collecting);
        TextView worksBackgrounds = findViewById(R.id.works_backgrounds);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(worksImage, 0, 0);
        imageLoader.get(detail.getUrl(), listener);


        worksDynasty.setText(detail.getDynasty_cn());
        // The count is turned into text first, because TextView.setText(int) would read the number
        // as a string resource id.
        worksViews.setText(Integer.toString(detail.getViews()));
        worksAuthor.setText(detail.getAuthor());
        worksSize.setText(detail.getSize());
        worksCollecting.setText(detail.getCollecting());
        worksBackgrounds.setText(detail.getBackgrounds());
    }

    @Override
    public void isConditionMet(Integer info) {
        if(info == 401 || info == 403) {
            LauncherUtil.startActivityByClass(this, LoginActivity.class);
        }
    }

    /**
     * ShareSDK is initialised with the given context on every call before the share sheet is built
     * from detail. It uses the name as the title, the background, " —— " and the author as the
     * text, a link ending in the work's id (id 42 gives .../share/42), and the image URL.
     */
    public void showShare(Context context) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(detail.getName());

        // text是分享文本
        oks.setText(detail.getBackgrounds()+" —— "+detail.getAuthor());
        // 分享链接
        oks.setUrl("https://www.gallery.example/share/"+detail.getId());
        // imageUrl是图片的网络路径
        oks.setImageUrl(detail.getUrl());
        // 启动分享GUI
        oks.show(this);
    }


}
