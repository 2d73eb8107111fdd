package com.ralberex.zgw.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.LoginActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.adapter.CollectionAdapter;
import com.ralberex.zgw.entity.CollectionEntity;
import com.ralberex.zgw.fragment.base.BaseFragment;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab with the user's collections of the type checked above the grid (guohua first), as
 * CollectionActivity shows them; 401 or 403 opens login.
 */
public class CollectionFragment extends BaseFragment implements PostJsonObjectRequest.ConditionalConnect<Integer> {
    private RadioGroup navGroup;
    private CollectionAdapter mAdapter;
    private List<CollectionEntity> mCollectionList = new ArrayList<>();
    /**
     * Login is offered once per tab visit, so backing out of it does not reopen it on resume.
     */
    private boolean loginShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Set before setActionBar and initView; initView builds the adapter from activity.
        setActivity(getActivity());
        setActionBar("收藏", "", 0, 0, 0);
        initView();
        return view;
    }

    /**
     * Not the banner list of BaseFragment: a grid under the type buttons.
     */
    @Override
    public void initView() {
        // The adapter shares mCollectionList, so clearing and filling it, then notifying, updates
        // the grid.
        mAdapter = new CollectionAdapter(activity, mCollectionList);
        ((GridView) view.findViewById(R.id.collection_list)).setAdapter(mAdapter);
        navGroup = view.findViewById(R.id.selected_group);
        // Checked before the listener is set, so only onResume sends the first request.
        navGroup.check(R.id.btn_guohua);
        navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                request4Collections();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes after returning from login or from a work whose collection changed.
        request4Collections();
    }

    public void request4Collections() {
        int checked = navGroup.getCheckedRadioButtonId();
        // Anything but shufa or youhua, including no checked button, asks for guohua.
        String type = checked == R.id.btn_shufa ? "shufa" : checked == R.id.btn_youhua ? "youhua" : "guohua";
        PostJsonObjectRequest request = new PostJsonObjectRequest("https://www.gallery.example/api/collections?type=" + type,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply can arrive after the fragment is detached; its views and activity are
                // then left alone.
                if (!isAdded()) {
                    return;
                }
                try {
                    // A reply without status throws before the clear, leaving the shown list as it
                    // was.
                    int status = response.getInt("status");
                    // Any answer replaces the list, so a signed-out user no longer sees old items.
                    mCollectionList.clear();
                    // Any other status or message leaves the list empty.
                    if (status == 200 && "success".equals(response.optString("message"))) {
                        BaseUtil.convertJsonArray2List(response.getJSONObject("data").getJSONArray("list"),
                                mCollectionList, "com.ralberex.zgw.entity.CollectionEntity");
                    }
                    mAdapter.notifyDataSetChanged();
                    // Called after the grid is updated, so a 401 or 403 shows an empty grid behind
                    // login.
                    isConditionMet(status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // valueOf because getMessage() can be null, and Log.e does not accept a null
                // message.
                Log.e(getClass().getName(), String.valueOf(error.getMessage()));
            }
        });
        App.getRequestQueues().add(request);
    }

    @Override
    public void isConditionMet(Integer status) {
        if ((status == 401 || status == 403) && !loginShown) {
            // Never reset in this class, so only the first 401 or 403 opens login.
            loginShown = true;
            LauncherUtil.startActivityByClass(activity, LoginActivity.class);
        }
    }
}
