/*
 * Lists guohua artworks in a grid and lets the user narrow the list with five wheel dialogs:
 * dynasty, subject, material, skill and mount. onCreate binds the views, then initData reads the
 * launching extras, sends the first fetch, attaches the adapter, builds the wheels from the shared
 * dictionary in DictUtil.jDict and wires their confirm handlers. All filter state lives in the
 * mRistriction map. Each confirmed wheel choice updates that map and calls request4Arts, which
 * sends every current restriction as a query parameter and replaces the grid contents with the
 * response list. The per-wheel dictionary maps turn each picked label back into its numeric value.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintingWorksActivity extends BaseActivity {

    String TAG = this.getClass().getSimpleName();

    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.works_menu_1)
    RadioButton worksMenu1;
    @BindView(R.id.works_menu_2)
    RadioButton worksMenu2;
    @BindView(R.id.works_menu_3)
    RadioButton worksMenu3;
    @BindView(R.id.works_menu_4)
    RadioButton worksMenu4;

    private int index = 0;
    /**
     * Shared Volley queue taken from App; every fetch is added to it.
     */
    private RequestQueue rQueue = App.getRequestQueues();

    private GridView gridView;
    private WorksAdapter worksAdapter;
    /**
     * The adapter is given this same list instance, and each response refills it in place, so it
     * must not be reassigned after initData.
     */
    private List<WorksEntity> worksEntities;

    private List<String> stringList = new ArrayList<>();

    private WheelViewDialog dialog0;  // 朝代
    private WheelViewDialog dialog1;  // 题材
    private WheelViewDialog dialog2;  // 材质
    private WheelViewDialog dialog3;  // 技法
    private WheelViewDialog dialog4;  // 装裱


    /**
     * Query parameters for the artworks request. Each ITEM_* key maps to a dictionary value, plus
     * a pageSize entry. A dynasty from the launch extras is stored as a String, while wheel picks
     * are stored as Integer. Removing a key drops that filter.
     */
    private Map mRistriction = new HashMap<String,Object>();


    /**
     * Routes a tap on the title or on one of the four menu buttons to its wheel. The dialogs
     * themselves are created in initWheel during onCreate.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                default:
                    break;
            }
        }
    };

    /**
     * Skill options that replace list3 in dialog3 when the subject 山水, 花鸟 or 人物 is picked,
     * respectively.
     */
    private List<String> mSubList1 = Arrays.asList("所有","青绿","浅绛","水墨","其他");
    private List<String> mSubList2 = Arrays.asList("所有","工笔","写意","没骨","其他");
    private List<String> mSubList3 = Arrays.asList("所有","工笔","写意","其他");

    private String mUrl = "";
    /**
     * Each key is both the array name read from the dictionary's data object and the parameter
     * name sent to the server.
     */
    private String ITEM_0 = "dynasty";
    private String ITEM_1 = "subject";
    private String ITEM_2 = "material";
    private String ITEM_3 = "skill";
    private String ITEM_4 = "mount";


    // 字典数据
    private JSONObject dicts;
    /**
     * Static, so every instance shares it; fillDictCollection sets it before each loop that reads
     * it.
     */
    private static int dictLength=0;
    /**
     * Per-wheel lookup from dictionary value (Integer) to display text, filled by
     * fillDictCollection and searched by mapSelected.
     */
    private Map utilMap0 = new ArrayMap();
    private Map utilMap1 = new ArrayMap();
    private Map utilMap2 = new ArrayMap();
    private Map utilMap3 = new ArrayMap();
    private Map utilMap4 = new ArrayMap();

    /**
     * Display texts for each wheel in dictionary order, with 所有 inserted at index 0 by initWheel.
     */
    private List<String> list0 = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private List<String> list3 = new ArrayList<>();
    private List<String> list4 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_works);

        setActivity(this);
        // 设置标题
        setActionBar("",R.mipmap.back,R.mipmap.search);
        ButterKnife.bind(this);
        dicts = DictUtil.jDict;

        // initView must run before initData, because initData attaches the adapter and item
        // listener to gridView.
        initView();
        initData();
    }

    @Override
    public void initView() {
        gridView = findViewById(R.id.works_grid);
        // The menu click handler opens SearchActivity.
        setOnMenuClick(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LauncherUtil.startActivityByClass(activity,SearchActivity.class);
            }
        });

        actionTitle.setOnClickListener(onClickListener);
        worksMenu1.setOnClickListener(onClickListener);
        worksMenu2.setOnClickListener(onClickListener);
        worksMenu3.setOnClickListener(onClickListener);
        worksMenu4.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {
        // initParam runs first so that a dynasty passed by the caller is already in mRistriction
        // when the first request is built.
        initParam();
        worksEntities = new ArrayList<>();


        // This only queues the request. Volley delivers the response later on the main thread, by
        // which time the adapter below is attached to the same worksEntities list.
        request4Arts();

        worksAdapter = new WorksAdapter(activity,worksEntities);
        gridView.setAdapter(worksAdapter);

        // item点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes worksEntities directly, because the adapter was built over
                // that list.
                bundle.putInt("id", worksEntities.get(position).getId());
                LauncherUtil.startActivityByClass(activity,WorksDetailsActivity.class,bundle);
            }
        });

        // The dialogs must exist before DialogEvents attaches listeners to them.
        initWheel();

        DialogEvents();
    }

    /**
     * 设置各个轮盘的选项
     */
    private void initWheel() {
        fillDictCollection(ITEM_0,utilMap0,list0);
        fillDictCollection(ITEM_1,utilMap1,list1);
        fillDictCollection(ITEM_2,utilMap2,list2);
        fillDictCollection(ITEM_3,utilMap3,list3);
        fillDictCollection(ITEM_4,utilMap4,list4);

        // 所有 is inserted after filling, so index 0 means no filter. The utilMap keys are
        // unaffected, and mapSelected is never asked for 所有 because every handler checks for it
        // first.
        list0.add(0,"所有");
        list1.add(0,"所有");
        list2.add(0,"所有");
        list3.add(0,"所有");
        list4.add(0,"所有");

        dialog0 = newWorksWheel(list0,R.id.action_title);
        dialog1 = newWorksWheel(list1,R.id.works_menu_1);
        dialog2 = newWorksWheel(list2,R.id.works_menu_2);
        dialog3 = newWorksWheel(list3,R.id.works_menu_3);
        dialog4 = newWorksWheel(list4,R.id.works_menu_4);

    }

    /*
     * 创建作品条件轮盘Dialog，一次性创建
     */
    private WheelViewDialog newWorksWheel(List<String> list, int viewId) {
        WheelViewDialog dialog = new WheelViewDialog(this);
        // Selection 0 starts each wheel on 所有.
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setWheelItem(list)
                .setWheelOffset(1)
                .setWheelSelection(0);
        return dialog;
    }

    /*
     * 轮盘Dialog的监听器
     */
    public void DialogEvents() {
        // 时代轮盘
        dialog0.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int selectedIndex) {
                // Items are read back from the wheel so that the index matches the list currently
                // shown.
                List<String> items = dialog0.getWheelView().getItems();
                String item = items.get(selectedIndex);
                // An empty label leaves the restriction unchanged, but the grid is still reloaded
                // below.
                if (item.isEmpty()) {
                    // 若 item 为空
                }else if (item.equals("所有")) {
                    mRistriction.remove(ITEM_0);
                    // The dynasty choice is shown as the activity title rather than on a menu
                    // button.
                    setTitle("所有");
                } else {
                    mRistriction.put(ITEM_0,mapSelected(item,utilMap0));
                    setTitle(item);
                }
                // Like every handler, this reloads the grid using all restrictions currently in
                // the map.
                request4Arts();
            }
        });

        // 题材轮盘
        dialog1.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int selectedIndex) {
                List<String> items = dialog1.getWheelView().getItems();
                String item = items.get(selectedIndex);
                // Besides setting the subject filter, each choice swaps the items of the skill
                // wheel (dialog3). The existing skill restriction and the worksMenu3 label are
                // kept, so a previously chosen skill stays in the query.
                switch (item) {
                    case "所有":
                        dialog3.setWheelItem(list3);
                        mRistriction.remove(ITEM_1);
                        worksMenu1.setText("题材");
                        break;
                    case "山水":
                        // Labels from a sub-list are later looked up in utilMap3. A label with no
                        // entry there maps to -1, and that value is sent as the skill.
                        dialog3.setWheelItem(mSubList1).builder();
                        mRistriction.put(ITEM_1,mapSelected(item,utilMap1));
                        worksMenu1.setText(item);
                        break;
                    case "花鸟":
                        dialog3.setWheelItem(mSubList2).builder();
                        mRistriction.put(ITEM_1,mapSelected(item,utilMap1));
                        worksMenu1.setText(item);
                        break;
                    case "人物":
                        dialog3.setWheelItem(mSubList3).builder();
                        mRistriction.put(ITEM_1,mapSelected(item,utilMap1));
                        worksMenu1.setText(item);
                        break;
                    default:
                        dialog3.setWheelItem(list3);
                        mRistriction.put(ITEM_1,mapSelected(item,utilMap1));
                        worksMenu1.setText(item);
                        break;
                }
                request4Arts();
                }
        });

        // 材质轮盘
        dialog2.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int selectedIndex) {
                List<String> items = dialog2.getWheelView().getItems();
                String item = items.get(selectedIndex);
                if (item.isEmpty()) {
                    // 若 item 为空
                } else if (item.equals("所有")) {
                    // 所有 drops the material filter and restores the default 材质 label.
                    mRistriction.remove(ITEM_2);
                    worksMenu2.setText("材质");
                } else {
                    mRistriction.put(ITEM_2,mapSelected(item,utilMap2));
                    worksMenu2.setText(item);
                }
                request4Arts();
            }
        });

        // 技法轮盘
        dialog3.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int selectedIndex) {
                // Items are read at confirm time because dialog1 may have replaced this wheel's
                // list with a sub-list.
                List<String> items = dialog3.getWheelView().getItems();
                String item = items.get(selectedIndex);
                if (item.isEmpty()) {
                    // 若 item 为空
                } else if (item.equals("所有")) {
                    mRistriction.remove(ITEM_3);
                    worksMenu3.setText("技法");
                } else {
                    mRistriction.put(ITEM_3,mapSelected(item,utilMap3));
                    worksMenu3.setText(item);
                }
                request4Arts();
            }
        });

        // 装裱轮盘
        dialog4.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, int selectedIndex) {
                // Follows the material wheel's pattern: 所有 clears the mount filter and restores
                // the 装裱 label.
                List<String> items = dialog4.getWheelView().getItems();
                String item = items.get(selectedIndex);
                if (item.isEmpty()) {
                    // 若 item 为空
                } else if (item.equals("所有")) {
                    mRistriction.remove(ITEM_4);
                    worksMenu4.setText("装裱");
                } else {
                    mRistriction.put(ITEM_4,mapSelected(item,utilMap4));
                    worksMenu4.setText(item);
                }
                request4Arts();
            }
        });
    }

    //GET数据
    public void request4Arts() {
        // If encoding fails, params stays empty, so the URL ends in a bare ? and no filters are
        // applied.
        String params = "";
        mUrl = "https://www.gallery.example/api/arts/guohua";
        // pageSize 999 is added on every call so that all matching works return in one page; it is
        // serialized together with the filters.
        mRistriction.put("pageSize",999);
        try {
            params = BaseUtil.mapStr2Url(mRistriction);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }

        // With a null body, JsonObjectRequest issues a GET. The error listener is null, so a
        // failed request leaves the grid as it was.
        JsonObjectRequest jRequest = new JsonObjectRequest(mUrl + "?" + params,null,
                new Response.Listener<JSONObject >() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cleared before the status check, so a non-success response leaves
                            // the grid data empty; the adapter is notified either way.
                            worksEntities.clear();
                            if (response.getInt("status") == 200 &&
                                    response.getString("message").equals("success")) {
                                // Works are expected under data.list and are appended to
                                // worksEntities as WorksEntity objects.
                                JSONArray ja = response.getJSONObject("data").getJSONArray("list");
                                BaseUtil.convertJsonArray2List(ja,worksEntities,
                                        "com.ralberex.zgw.entity.WorksEntity");
                            }
                            worksAdapter.notifyDataSetChanged();
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                },null);
        rQueue.add(jRequest);
    }

    /**
     * 从字典里获取一个列表
     * @param dictName  列表名称
     * @param dict      转换成的map 的名称
     * @param dictList  返回展示的列表变量
     * @return          dictList
     */
    public List fillDictCollection(String dictName,Map dict,List dictList) {
        // Re-reads the shared dictionary so each call uses the current DictUtil.jDict.
        dicts = DictUtil.jDict;
        try {
            // Expected shape: a status field and data.{dictName} as an array of objects, each with
            // value and text.
            JSONArray ja = dicts.getJSONObject("data").getJSONArray(dictName);
            // 朝代字典只取前11项
            if (dictName.equals("dynasty")) {
                // If the dynasty array has fewer than 11 entries, getJSONObject throws
                // JSONException part way through. Labels already added stay in the list, and null
                // is returned.
                dictLength=11;
            } else {
                dictLength=ja.length();
            }

            // A non-200 status adds nothing and returns null.
            if (dicts.getInt("status") == 200) {
                int i = 0;
                while (dictLength > i) {
                    dictList.add(ja.getJSONObject(i).getString("text"));
                    // For example, {value:"3", text:"山水"} adds 山水 to dictList and 3→山水 to dict. A
                    // non-numeric value throws NumberFormatException, which this method does not
                    // catch.
                    dict.put(Integer.parseInt(ja.getJSONObject(i).getString("value")),ja.getJSONObject(i).getString("text"));
                    i++;
                }
                return dictList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     *点击选择的列表选项后，返回其对应的字典值
     */
    public Integer mapSelected(String item, Map<Integer,String> map) {
        // Linear scan for the first key whose text equals item; with duplicate texts, the result
        // depends on map iteration order. For {3:山水}, 山水 gives 3, and an unknown label gives -1.
        for (Integer key : map.keySet()) {
            if (map.get(key).equals(item)) {
                return key;
            }
        }
        return -1;
    }

    /*
     * 获取上个Activity传递的参数
     */
    public void initParam() {
        Bundle bundle =  getIntent().getExtras();
        String title = bundle.getString("title");
        String subTitle = bundle.getString("subtitle");
        String dynasty = bundle.getString("dynasty");
        // 页面标题
        setTitle(title);
        setSubTitle(subTitle);
        // A caller-supplied dynasty becomes the initial dynasty filter, stored as the String from
        // the extras. Confirming the dynasty wheel later replaces it with an Integer or removes
        // it.
        if (dynasty != null) {
            mRistriction.put(ITEM_0,dynasty);
        } else {
            Log.i("PaitingWorksActivity","param \"dynasty\" is null");
        }

    }
}
