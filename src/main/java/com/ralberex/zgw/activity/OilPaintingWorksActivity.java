/*
 * Shows a grid of oil-painting works fetched from a remote list endpoint, filtered by up to six
 * dictionary-backed criteria that the user picks through wheel dialogs. onCreate binds the views,
 * then initView builds each wheel from the shared dictionary DictUtil.jDict and wires the title
 * and five menu buttons to open them. initData then puts the launching extras into the restriction
 * map and issues the first request. Each confirmed wheel choice updates mRistriction (a dictionary
 * value keyed by filter name, or removal for "所有") and relabels its control. request4Arts then
 * rebuilds the query string from that map and refills the list behind the adapter, and tapping a
 * grid cell opens the details screen with that work's id.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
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
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.DictUtil;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.view.WheelViewDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilPaintingWorksActivity extends BaseActivity {

    //region fields
    String TAG = getClass().getSimpleName();
    /**
     * Static, so it is shared by all instances; each fillDictCollection call overwrites it and
     * uses it only as that call's loop bound.
     */
    private static int dictLength = 0;
    private GridView gridView;

    /**
     * The adapter is built on this exact list instance, and request4Arts clears and refills it in
     * place, so it must not be reassigned after the adapter exists.
     */
    private List<WorksEntity> worksEntities;
    private WorksAdapter worksAdapter;
    private JSONObject dicts;

    /**
     * Display texts for wheels 0 to 5; initWheel puts "所有" at index 0, so a wheel index i above 0
     * points at dictionary entry i-1.
     */
    List<String> list0 = new ArrayList<String>();
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();
    List<String> list3 = new ArrayList<String>();
    List<String> list4 = new ArrayList<String>();
    List<String> list5 = new ArrayList<String>();

    /**
     * These are null until ButterKnife.bind in onCreate, so initView must run after the bind.
     */
    @BindView(R.id.action_title) TextView actionTitle;

    @BindView(R.id.works_menu_1) RadioButton worksMenu1;
    @BindView(R.id.works_menu_2) RadioButton worksMenu2;
    @BindView(R.id.works_menu_3) RadioButton worksMenu3;
    @BindView(R.id.works_menu_4) RadioButton worksMenu4;
    @BindView(R.id.works_menu_5) RadioButton worksMenu5;

    private int index = 0;
    private RequestQueue rQueue = App.getRequestQueues();

    private WheelViewDialog dialog0;
    private WheelViewDialog dialog1;
    private WheelViewDialog dialog2;
    private WheelViewDialog dialog3;
    private WheelViewDialog dialog4;
    private WheelViewDialog dialog5;

    /**
     * Maps filter names to dictionary values, or to the raw extra string for ITEM_0 from
     * initParam. request4Arts also puts pageSize here, then turns the whole map into the query
     * string.
     */
    private Map mRistriction = new HashMap();

    /**
     * One listener serves all six controls and dispatches by view id; the dialogs must already
     * exist (initWheel) before any click arrives.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.action_title:
                    dialog0.show();
                    break;
                case R.id.works_menu_1:
                    dialog1.show();
                    break;
                case R.id.works_menu_2:
                    dialog2.show();
                    break;
                case R.id.works_menu_3:
                    dialog3.show();
                    break;
                case R.id.works_menu_4:
                    dialog4.show();
                    break;
                case R.id.works_menu_5:
                    dialog5.show();
                    break;
            }
        }
    };

    /**
     * Each key serves twice: as the array name inside the dictionary's data object and as the
     * query parameter name for that filter.
     */
    private String ITEM_0 = "stuff";
    private String ITEM_1 = "material2";
    private String ITEM_2 = "country";
    private String ITEM_3 = "mount";
    private String ITEM_4 = "skill";
    private String ITEM_5 = "school";

    private String mUrl = "";
    /**
     * Keys are the Integer-parsed dictionary values; mapSelected searches these maps in reverse,
     * from text back to value.
     */
    private Map utilMap0 = new ArrayMap(); //存放的“值-文本”对象
    private Map utilMap1 = new ArrayMap(); //存放的“值-文本”对象
    private Map utilMap2 = new ArrayMap(); //存放的“值-文本”对象
    private Map utilMap3 = new ArrayMap(); //存放的“值-文本”对象
    private Map utilMap4 = new ArrayMap(); //存放的“值-文本”对象
    private Map utilMap5 = new ArrayMap(); //存放的“值-文本”对象
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViewById can find any views.
        setContentView(R.layout.activity_oil_painting_works);

        //region Initialize action bar
        setActivity(this);
        setActionBar("", R.mipmap.back, R.mipmap.search);
        //endregion
        ButterKnife.bind(this);
        this.dicts =  DictUtil.jDict;
        // initView must come first, because initData sets the adapter on gridView, which only
        // initView assigns.
        this.initView();
        this.initData();
    }

    @Override
    public void initView() {

        this.gridView = findViewById(R.id.works_grid);

        // The action bar's menu icon opens the search screen.
        this.setOnMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtil.startActivityByClass(activity, SearchActivity.class);
            }
        });

        this.actionTitle.setOnClickListener(this.onClickListener);

        this.worksMenu1.setOnClickListener(this.onClickListener);
        this.worksMenu2.setOnClickListener(this.onClickListener);
        this.worksMenu3.setOnClickListener(this.onClickListener);
        this.worksMenu4.setOnClickListener(this.onClickListener);
        this.worksMenu5.setOnClickListener(this.onClickListener);

        this.initWheel();
        this.DialogEvents();
    }

    @Override
    public void initData() {
        this.initParam();

        this.worksEntities = new ArrayList<>();

        // The request is only queued here; its callback notifies the adapter that is assigned just
        // below.
        this.request4Arts();

        this.worksAdapter = new WorksAdapter(activity, this.worksEntities);
        this.gridView.setAdapter(this.worksAdapter);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i indexes worksEntities directly, because the adapter is built on that
                // same list.
                bundle.putInt("id", worksEntities.get(i).getId());
                LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
            }
        });
    }

    private void initWheel(){
        // The dictionaries are filled first so that the "所有" entries added next sit ahead of all
        // dictionary entries.
        fillDictCollection(ITEM_0, this.utilMap0, this.list0);
        fillDictCollection(ITEM_1, this.utilMap1, this.list1);
        fillDictCollection(ITEM_2, this.utilMap2, this.list2);
        fillDictCollection(ITEM_3, this.utilMap3, this.list3);
        fillDictCollection(ITEM_4, this.utilMap4, this.list4);
        fillDictCollection(ITEM_5, this.utilMap5, this.list5);

        // Example: if the country dictionary holds texts A and B, list2 becomes ["所有", A, B].
        // Choosing index 2 yields B, which utilMap2 maps back to B's value.
        this.list0.add(0, "所有");
        this.list1.add(0, "所有");
        this.list2.add(0, "所有");
        this.list3.add(0, "所有");
        this.list4.add(0, "所有");
        this.list5.add(0, "所有");

        this.dialog0 = this.newWorksWheel(this.list0, R.id.action_title);
        this.dialog1 = this.newWorksWheel(this.list1, R.id.works_menu_1);
        this.dialog2 = this.newWorksWheel(this.list2, R.id.works_menu_2);
        this.dialog3 = this.newWorksWheel(this.list3, R.id.works_menu_3);
        this.dialog4 = this.newWorksWheel(this.list4, R.id.works_menu_4);
        this.dialog5 = this.newWorksWheel(this.list5, R.id.works_menu_4);
    }

    /**
     * Builds a cancelable dialog over the given texts, with the wheel starting at index 0, the
     * "所有" entry.
     */
    private WheelViewDialog newWorksWheel(List<String> list, int viewId){
        WheelViewDialog wheelViewDialog = new WheelViewDialog(this);
        wheelViewDialog
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setWheelItem(list)
                .setWheelOffset(1)
                .setWheelSelection(0);

        return wheelViewDialog;
    }

    /**
     * The handlers dereference dialog0 to dialog5, so this must run after initWheel.
     */
    public void DialogEvents(){

        this.dialog0.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                // Reads the chosen text back from the wheel's own items. Empty text leaves the
                // restriction unchanged, but a new request is still sent.
                List<String> list = dialog0.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){

                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_0);
                        // This wheel drives the screen title rather than a menu button.
                        setTitle("所有");
                    }else{
                        // mapSelected returns -1 when the text is not in utilMap0, and that -1
                        // then goes into the query.
                        mRistriction.put(ITEM_0, mapSelected(selText, utilMap0));
                        setTitle(selText);
                    }

                }
                //此处添加查询代码
                request4Arts();
            }
        });

        this.dialog1.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                List<String> list = dialog1.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){
                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_1);
                        // Choosing "所有" drops the filter and restores the button's default label.
                        worksMenu1.setText("材料");
                    }else{
                        mRistriction.put(ITEM_1, mapSelected(selText, utilMap1));
                        worksMenu1.setText(selText);
                    }

                }
                //此处添加查询代码
                request4Arts();
            }
        });

        this.dialog2.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                List<String> list = dialog2.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){
                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_2);
                        worksMenu2.setText("国家");
                    }else{
                        mRistriction.put(ITEM_2, mapSelected(selText, utilMap2));
                        worksMenu2.setText(selText);
                    }
                }
                //此处添加查询代码
                request4Arts();
            }
        });

        this.dialog3.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                List<String> list = dialog3.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){
                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_3);
                        worksMenu3.setText("装帧");
                    }else{
                        mRistriction.put(ITEM_3, mapSelected(selText, utilMap3));
                        worksMenu3.setText(selText);
                    }
                }
                //此处添加查询代码
                request4Arts();
            }
        });

        this.dialog4.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                List<String> list = dialog4.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){
                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_4);
                        worksMenu4.setText("技法");
                    }else{
                        mRistriction.put(ITEM_4, mapSelected(selText, utilMap4));
                        worksMenu4.setText(selText);
                    }
                }
                //此处添加查询代码
                request4Arts();
            }
        });

        this.dialog5.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int index) {
                List<String> list = dialog5.getWheelView().getItems();
                String selText = list.get(index);
                if(!selText.isEmpty()){
                    if(selText.equals("所有")){
                        mRistriction.remove(ITEM_5);
                        worksMenu5.setText("派别");
                    }else{
                        mRistriction.put(ITEM_5, mapSelected(selText, utilMap5));
                        worksMenu5.setText(selText);
                    }
                }
                //此处添加查询代码
                request4Arts();
            }
        });
    }

    /**
     * Rebuilds the whole query from mRistriction on every call. If encoding throws, extend stays
     * empty and the request goes out with no parameters.
     */
    public void request4Arts(){

        String extend = "";

        this.mUrl = "https://www.gallery-host.example/api/arts/youhua";
        // pageSize 999 asks for the list in a single page; because it is written into
        // mRistriction, it persists across calls.
        this.mRistriction.put("pageSize", 999);
        try {
            extend = BaseUtil.mapStr2Url(this.mRistriction);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        // The error listener is null, so a failed request leaves the current list and grid
        // untouched.
        JsonObjectRequest jRequest = new JsonObjectRequest(this.mUrl + "?" + extend, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The list is cleared before the status check, so a non-success reply
                            // leaves the list empty; the adapter is notified either way, so the
                            // grid shows what the list holds.
                            worksEntities.clear();
                            // Success requires both status 200 and the message "success".
                            if(response.getInt("status") == 200 && response.getString("message").equals("success")){
                                JSONArray ja = response.getJSONObject("data").getJSONArray("list");
                                // Each array element is converted into a WorksEntity, named by
                                // class, and appended to the shared list.
                                BaseUtil.convertJsonArray2List(ja, worksEntities,"com.ralberex.zgw.entity.WorksEntity");
                            }
                            worksAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        this.rQueue.add(jRequest);
    }

    /**
     * 填充字典集合
     */
    public List fillDictCollection(String dictName, Map dict, List dictList){

        // Appends each entry's text to dictList and maps its Integer-parsed value to that text in
        // dict. It returns dictList when status is 200, and null otherwise or on a JSONException.
        // Callers here ignore the result and rely on the in-place fills.
        this.dicts =  DictUtil.jDict;
        try {
            JSONArray ja = this.dicts.getJSONObject("data").getJSONArray(dictName);
            // For "dynasty" only the first 11 entries are read; any other name reads the whole
            // array.
            if(dictName.equals("dynasty")){
                dictLength = 11;
            }else{
                dictLength = ja.length();
            }
            if(this.dicts.getInt("status") == 200){
                for( int i = 0; i < dictLength; i++){
                    dictList.add(ja.getJSONObject(i).getString("text"));
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, and
                    // this method does not catch it.
                    dict.put(Integer.parseInt(ja.getJSONObject(i).getString("value")), ja.getJSONObject(i).getString("text"));
                }
                return dictList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据字典项值查询字典对照表索引值（键值）
     */
    public Integer mapSelected(String item, Map<Integer, String> map){

        // Linear scan over the keys; it returns the first key, in the map's iteration order, whose
        // text equals item, or -1 if none does.
        for(Integer key : map.keySet()) {
            if (map.get(key).equals(item)) {
                return key;
            }
        }
        return -1;
    }


    public void initParam(){
        // Reads the launching extras. title and subtitle label the screen, and an ITEM_0 extra
        // becomes the initial filter as the raw string, without a mapSelected lookup.
        Bundle bundle = getIntent().getExtras();

        String title = bundle.getString("title");
        String subTitle = bundle.getString("subtitle");
        String stuff = bundle.getString(this.ITEM_0);

        this.setTitle(title);
        this.setSubTitle(subTitle);

        if(stuff != null){
            this.mRistriction.put(this.ITEM_0, stuff);
        }else {
            // A missing ITEM_0 extra only logs, and the first request then runs without that
            // filter.
            Log.i("PaitingWorksActivity", "param \"dynasty\" is null");
        }
    }

}
