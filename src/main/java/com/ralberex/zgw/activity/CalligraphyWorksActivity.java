/*
 * Shows a grid of calligraphy works fetched from the server and lets the user narrow it with five
 * wheel pickers: one opened by the title and one by each of the four menu buttons. onCreate binds
 * the views. initView then builds the picker lists from the shared dictionary and attaches
 * listeners, and initData reads the launch extras and issues the first request. Every picker
 * confirm updates the shared mRistriction filter map and calls request4Arts, which rebuilds the
 * query from that map and refills worksEntities, the list the adapter displays. Each utilMapN
 * pairs a numeric dictionary value with its display text, so a chosen label can be turned back
 * into the value sent to the server.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalligraphyWorksActivity extends BaseActivity {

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
    private WorksAdapter worksAdapter;
    private GridView gridView;
    private List<WorksEntity> worksEntities;
    private JSONObject dicts;
    private WheelViewDialog dialog0;
    private WheelViewDialog dialog1;
    private WheelViewDialog dialog2;
    private WheelViewDialog dialog3;
    private WheelViewDialog dialog4;
    String TAG = getClass().getSimpleName();


    /**
     * Picker labels in display order; after initWheel each list holds the default entry at index 0
     * followed by the dictionary texts, so a wheel index maps directly to an entry here.
     */
    List<String> list0 = new ArrayList<>();
    List<String> list1 = new ArrayList<>();
    List<String> list2 = new ArrayList<>();
    List<String> list3 = new ArrayList<>();
    List<String> list4 = new ArrayList<>();

    /**
     * Static and overwritten on every fillDictCollection call, so it only holds the count used by
     * the most recent dictionary read.
     */
    private static int dictLength = 0; // 字典长度
    private RequestQueue rQueue = App.getRequestQueues();
    private List<String> stringList = new ArrayList<>();
    /**
     * Query parameters shared by initParam, the picker confirm handlers and request4Arts: keys are
     * the ITEM_ names plus pageSize, and a filter is active exactly while its key is present.
     */
    private Map mRistriction = new HashMap<>();

    /**
     * Routes a tap on the title or a menu button to its picker; the dialogs are created by
     * initWheel inside initView, before any tap can be delivered.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calligraphy_works); // 书法作品
        setActivity(this);
        setActionBar("", R.mipmap.back, R.mipmap.search);
        // Binding must follow setContentView so the annotated fields can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        dicts = DictUtil.jDict;
        // initView must run before initData, because initData uses gridView, which initView
        // assigns.
        initView();
        initData();
    }

    @Override
    public void initView() {
        gridView = findViewById(R.id.works_grid);

        setOnMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtil.startActivityByClass(activity, SearchActivity.class); // 打开搜索页
            }
        });

        actionTitle.setOnClickListener(onClickListener);
        worksMenu1.setOnClickListener(onClickListener);
        worksMenu2.setOnClickListener(onClickListener);
        worksMenu3.setOnClickListener(onClickListener);
        worksMenu4.setOnClickListener(onClickListener);
        initWheel();
        DialogEvents();
    }

    @Override
    public void initData() {
        // initParam runs first so a dynasty passed by the caller is already in mRistriction when
        // the first request is built.
        initParam();
        worksEntities = new ArrayList<WorksEntity>();
        // The request is asynchronous: the adapter created below wraps this same list object, and
        // the response handler clears and refills it in place, so the list must not be replaced
        // after this point.
        request4Arts(); // 加载数据
        worksAdapter = new WorksAdapter(activity, worksEntities);
        gridView.setAdapter(worksAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i indexes worksEntities directly because the adapter is built over that
                // same list.
                bundle.putInt("id", worksEntities.get(i).getId());
                LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle); // 作品详情
            }
        });
    }


    /**
     * These keys serve both to find the dictionary arrays under data and as query parameter names
     * in mRistriction.
     */
    private String ITEM_0 = "dynasty";
    private String ITEM_1 = "font";
    private String ITEM_2 = "material";
    private String ITEM_3 = "mount";
    private String ITEM_4 = "other";

    private String mUrl = "";

    /**
     * Each map keys the integer value of a dictionary entry to its display text; mapSelected
     * searches it in reverse so the value, not the label, is sent.
     */
    private Map utilMap0 = new ArrayMap();
    private Map utilMap1 = new ArrayMap();
    private Map utilMap2 = new ArrayMap();
    private Map utilMap3 = new ArrayMap();
    private Map utilMap4 = new ArrayMap();
    // 初始化选择窗口数据
    private void initWheel() {
        //初始化数据
        fillDictCollection(ITEM_0, utilMap0, list0);
        // Each picker's default entry is inserted after filling, so index 0 is always the
        // unfiltered choice.
        fillDictCollection(ITEM_1, utilMap1, list1);
        fillDictCollection(ITEM_2, utilMap2, list2);
        fillDictCollection(ITEM_3, utilMap3, list3);
        fillDictCollection(ITEM_4, utilMap4, list4);

        // 填充默认选项
        list0.add(0, "所有");
        list1.add(0, "所有");
        list2.add(0, "所有");
        list3.add(0, "所有");
        list4.add(0, "所有");

        // 初始化选择窗口
        dialog0 = newWorksWheel(list0, R.id.action_title);
        dialog1 = newWorksWheel(list1, R.id.works_menu_1);
        dialog2 = newWorksWheel(list2, R.id.works_menu_2);
        dialog3 = newWorksWheel(list3, R.id.works_menu_3);
        dialog4 = newWorksWheel(list4, R.id.works_menu_4);
    }

    /**
     * Builds a cancelable picker over the given list with index 0, the default entry, preselected.
     */
    private WheelViewDialog newWorksWheel(List<String> list, int viewId) {
        WheelViewDialog dialog = new WheelViewDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setWheelItem(list)
                .setWheelOffset(1)
                .setWheelSelection(0);

        return dialog;
    }


    /**
     * Gives each picker the same confirm logic. It reads the chosen label; the default entry drops
     * that picker's filter and restores the original label, and any other label stores its numeric
     * value under the picker's key; then the list reloads. Example: if the font dictionary holds
     * value "3" with text "A", list1 is [default, "A"], and confirming index 1 stores font=3 and
     * shows "A" on worksMenu1.
     */
    public void DialogEvents() {
        dialog0.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View v, int index) {

                List<String> items = dialog0.getWheelView().getItems();
                String item = items.get(index);
                if (!item.isEmpty()) {
                    if (item.equals("所有")) {
                        mRistriction.remove(ITEM_0);
                        // The title picker writes the activity title instead of a button label.
                        setTitle("所有");
                    } else {
                        mRistriction.put(ITEM_0, mapSelected(item, utilMap0));
                        setTitle(item);
                    }
                }
                // The reload runs even when the label is empty, using the filters unchanged.
                request4Arts();
            }
        });
        dialog1.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View v, int index) {

                List<String> items = dialog1.getWheelView().getItems();
                String item = items.get(index);
                if (!item.isEmpty()) {
                    if (item.equals("所有")) {
                        mRistriction.remove(ITEM_1);
                        // Each menu button falls back to its own fixed label when its filter is
                        // cleared.
                        worksMenu1.setText("字体");
                    } else {
                        mRistriction.put(ITEM_1, mapSelected(item, utilMap1));
                        worksMenu1.setText(item);
                    }
                }
                request4Arts();
            }
        });
        dialog2.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View v, int index) {

                List<String> items = dialog2.getWheelView().getItems();
                String item = items.get(index);
                if (!item.isEmpty()) {
                    if (item.equals("所有")) {
                        mRistriction.remove(ITEM_2);
                        worksMenu2.setText("材质");
                    } else {
                        mRistriction.put(ITEM_2, mapSelected(item, utilMap2));
                        worksMenu2.setText(item);
                    }
                }
                request4Arts();
            }
        });
        dialog3.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View v, int index) {

                List<String> items = dialog3.getWheelView().getItems();
                String item = items.get(index);
                if (!item.isEmpty()) {
                    if (item.equals("所有")) {
                        mRistriction.remove(ITEM_3);
                        worksMenu3.setText("装裱");
                    } else {
                        mRistriction.put(ITEM_3, mapSelected(item, utilMap3));
                        worksMenu3.setText(item);
                    }
                }
                request4Arts();
            }
        });
        dialog4.setOnConfirmClickListener(new WheelViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View v, int index) {

                List<String> items = dialog4.getWheelView().getItems();
                String item = items.get(index);
                if (!item.isEmpty()) {
                    if (item.equals("所有")) {
                        mRistriction.remove(ITEM_4);
                        worksMenu4.setText("其他");
                    } else {
                        mRistriction.put(ITEM_4, mapSelected(item, utilMap4));
                        worksMenu4.setText(item);
                    }
                }
                request4Arts();
            }
        });
    }

    // 填充请求参数并请求作品列表
    public void request4Arts() {
        // The address is reset and the query is rebuilt from mRistriction on every call, so each
        // request reflects the filters current at that moment.
        mUrl = "https://www.gallery.example/api/arts/shufa";
        // pageSize 999 is put again on every call, so one request returns up to 999 works; it is
        // never removed because the confirm handlers only remove ITEM_ keys.
        mRistriction.put("pageSize", 999);
        String extend = "";
        try {
             // If encoding fails, extend stays empty and the request goes out with nothing after
             // the question mark.
             extend = BaseUtil.mapStr2Url(mRistriction);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // A null body makes this a GET request, and no error listener is given, so a failed
        // request leaves the grid as it was.
        JsonObjectRequest jRequest = new JsonObjectRequest(mUrl + "?" + extend, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Cleared before the status check, so an unsuccessful reply empties the list;
                    // the adapter is notified either way.
                    worksEntities.clear();
                    // Success needs both status 200 and the message "success"; anything else
                    // leaves the list empty after the clear above.
                    if (response.getInt("status") == 200 && response.getString("message").equals("success")) {
                        JSONArray ja = response.getJSONObject("data").getJSONArray("list");
                        // Entities are built by class name straight into the list the adapter
                        // holds.
                        BaseUtil.convertJsonArray2List(ja, worksEntities, "com.ralberex.zgw.entity.WorksEntity");
                    }
                    worksAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        rQueue.add(jRequest);
    }


    // 填充字典
    public List fillDictCollection(String dic_key, Map dict, List dictList) {
        dicts = DictUtil.jDict;

        try {
            // Each entry needs a text and a value that parses as an integer, because the value
            // becomes the map key.
            JSONArray ja = dicts.getJSONObject("data").getJSONArray(dic_key);
            if (dic_key.equals("dynasty")) {
                // The dynasty dictionary reads only its first 11 entries; every other dictionary
                // reads its full length.
                dictLength = 11;
            } else {
                dictLength = ja.length();
            }
            // A non-200 status leaves both collections untouched and returns null; initWheel
            // ignores the return value and still adds the default entry, so that picker then
            // offers only it.
            if (dicts.getInt("status") == 200) {
                // Example: the entry {value "5", text "B"} appends "B" to dictList and maps 5 to
                // "B" in dict.
                for (int i = 0; i < dictLength; i++) {
                    dictList.add(ja.getJSONObject(i).getString("text"));
                    dict.put(Integer.parseInt(ja.getJSONObject(i).getString("value")), ja.getJSONObject(i).getString("text"));
                }
                return dictList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 匹配选中的选择器
    public Integer mapSelected(String value, Map<Integer, String> map) {
        // Linear scan over the map: the first key met whose text equals value is returned, so with
        // duplicate texts iteration order decides, and -1 comes back when no text matches.
        Set<Integer> keys = map.keySet(); //返回的是key的集合
        Iterator<Integer> it = keys.iterator(); //取出所有key的迭代器

        while (it.hasNext()) {
            Integer key = it.next();
            String value1 = map.get(key);

            if (value1.equals(value)) {
                return key;
            }
        }
        return -1;
    }

    // 解析从上一个页面传过来的数据
    public void initParam() {
        // getExtras returns null when the caller passed no extras, so this activity expects a
        // Bundle holding title and subtitle, with dynasty optional.
        Bundle bundle = getIntent().getExtras();

        String title = bundle.getString("title");
        String subTitle = bundle.getString("subtitle");
        String dynasty = bundle.getString("dynasty");

        setTitle(title);
        setSubTitle(subTitle);

        if (dynasty != null) {
            // The dynasty is stored as the caller's string without going through utilMap0, and it
            // is sent as given until the title picker replaces or removes it.
            mRistriction.put(ITEM_0, dynasty);
        } else {
            Log.i("PaitingWorksActivity", "param \"dynasty\" is null");
        }
    }
}
