/*
 * Shows the profile tab: onCreateView inflates the layout, binds the annotated views through
 * ButterKnife, then calls initView and initData. initView registers one shared click listener,
 * places the avatar and picks its look from App.islogin; initData asks the server for customer
 * details only when App.islogin is 1. The response fills the name, mobile and mail views, and
 * every parsed status goes to isConditionMet, which sends 401 and 403 back to LoginActivity.
 * onResume repeats the request and the avatar choice, clearing the fields when logged out.
 */
package com.ralberex.zgw.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.CollectionActivity;
import com.ralberex.zgw.activity.DownloadedActivity2;
import com.ralberex.zgw.activity.LoginActivity;
import com.ralberex.zgw.activity.RewardActivity;
import com.ralberex.zgw.activity.SettingsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.fragment.base.BaseFragment;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.util.PixcelUtils;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConditionalConnect<Integer> so the status code of the info response can be checked in
 * isConditionMet.
 */
public class MineFragment extends BaseFragment implements PostJsonObjectRequest.ConditionalConnect<Integer> {
    /**
     * These fields stay package-private because MineFragment_ViewBinding assigns them directly;
     * they are null before binding and after unbind.
     */
    @BindView(R.id.bottom_navigation)
    RadioGroup bottomNavigation;
    @BindView(R.id.btn_share)
    RadioButton btnShare;
    @BindView(R.id.btn_downloaded)
    RadioButton btnDownloaded;
    @BindView(R.id.btn_reward)
    RadioButton btnReward;
    @BindView(R.id.action_menu)
    ImageView actionMenu;
    @BindView(R.id.avatar)
    TextView avatar;
    @BindView(R.id.user_nickname)
    TextView userNickname;
    @BindView(R.id.user_mobile)
    TextView userMobile;
    @BindView(R.id.user_mail)
    TextView userMail;
    @BindView(R.id.layout_info)
    LinearLayout layoutInfo;

    private RequestQueue rQueue = App.getRequestQueues();
    private PixcelUtils pixcelUtils = new PixcelUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Avatar label shown while logged out, in both initView and onResume.
     */
    private static String STR_AVATOR = "登录/注册";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine3, container, false);
        setActivity(getActivity());
        // Binding has to precede initView, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        setActionBar("我的", "", R.mipmap.back, R.mipmap.icon_mine_clean_cache, 0);
        initView();
        initData();
        return view;
    }

    @Override
    public void initView() {

        View.OnClickListener clickListener = handleClickEvent();

        // 事件注册
        actionMenu.setOnClickListener(clickListener);
        avatar.setOnClickListener(clickListener);
        btnShare.setOnClickListener(clickListener);
        btnDownloaded.setOnClickListener(clickListener);
        btnReward.setOnClickListener(clickListener);

        // 布局样式设置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        // Puts the avatar near two thirds of the screen height and centres it horizontally,
        // reckoned in dip and set in px. With App.H = 1920 px at density 3, the top is 1280 px,
        // about 427 dip, minus 60 and 40, giving 327 dip (981 px). Subtracting 60 from the
        // horizontal centre presumes an avatar about 120 dip wide.
        int marginTop = pixcelUtils.dip2px(pixcelUtils.px2dip(App.H * 2 / 3) - 60 - 40);
        int marginStart = pixcelUtils.dip2px(pixcelUtils.px2dip(App.W * 1 / 2) - 60);
        lp.setMargins(marginStart, marginTop, 0, 0);

        // Only the values 1 and 0 are handled; any other value leaves the avatar as the layout
        // defines it.
        if (App.islogin == 1) {
            avatar.setBackgroundResource(R.mipmap.ic_launcher);
            avatar.setText("");
        } else if (App.islogin == 0) {
            avatar.setBackgroundResource(R.drawable.brown_stroke);
            avatar.setText(STR_AVATOR);
        }
    }

    @Override
    public void initData() {
        if (App.islogin == 1) {
            request4CustomerInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so coming back from login refreshes the profile;
        // on first display it follows the call from onCreateView, so a logged-in user triggers two
        // requests.
        initData();
        if (App.islogin == 1) {
            avatar.setBackgroundResource(R.mipmap.ic_launcher);
            avatar.setText("");
        } else if (App.islogin == 0) {
            // Logged out: placeholders replace any details left from a previous session, and the
            // VIP icons are removed.
            clearAllInfo();
            avatar.setBackgroundResource(R.drawable.brown_stroke);
            avatar.setText(STR_AVATOR);
        }
    }


    public void clearAllInfo() {
        userNickname.setText("姓名");
        userNickname.setCompoundDrawables(null, null, null, null);
        userMobile.setText("电话");
        userMail.setText("邮箱");
    }


    public View.OnClickListener handleClickEvent() {

        // One listener serves all five registered views, choosing the target activity by view id;
        // layoutInfo and bottomNavigation are not registered.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.action_menu:
                        LauncherUtil.startActivityByClass(activity, SettingsActivity.class);
                        break;
                    case R.id.avatar:
                        // Opens login regardless of App.islogin.
                        LauncherUtil.startActivityByClass(activity, LoginActivity.class);
                        break;
                    case R.id.btn_share:
                        LauncherUtil.startActivityByClass(activity, CollectionActivity.class);
                        break;
                    case R.id.btn_downloaded:
                        LauncherUtil.startActivityByClass(activity, DownloadedActivity2.class);
                        break;
                    case R.id.btn_reward:
                        LauncherUtil.startActivityByClass(activity, RewardActivity.class);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void request4CustomerInfo() {
        String url = "https://www.art-gallery.example/api/customer/info";
        PostJsonObjectRequest jRequest = new PostJsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached while the request was in flight; views and
                // getResources() would then fail, so the response is dropped.
                if (!isAdded()) {
                    return;
                }
                // Stays 0 when "status" is missing, which matches neither 200 nor the re-login
                // codes.
                int status = 0;
                try {
                    status = response.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 200) {
                    callBackLoadData(response);
                }
                // Called for every parsed status, including 200 and 0.
                isConditionMet(status);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getClass() here is the anonymous listener class and the message is empty, so the
                // log only marks that the request failed.
                Log.e(getClass().getName(), "");
            }
        });

        rQueue.add(jRequest);
    }

    public void callBackLoadData(JSONObject response) {
        try {
            // All four fields and vip are read before any view changes, so a missing key leaves
            // the views untouched.
            JSONObject data = response.getJSONObject("data");
            JSONObject customer = data.getJSONObject("customer");
            String nickname = customer.getString("nickname");
            String mobile = customer.getString("mobile");
            String mail = customer.getString("mail");

            int vip = customer.getInt("vip");

            userNickname.setText(nickname);
            userMobile.setText(mobile);
            userMail.setText(mail);

            Drawable iconVip = null, iconUser = null;

            // vip 1 selects icon_vip_s and anything else icon_vip; the user icon is the same in
            // both branches, shown left of the name with the VIP icon on the right.
            if (vip == 1) {
                iconVip = getResources().getDrawable(R.mipmap.icon_vip_s, null);
                // setCompoundDrawables draws with each drawable's own bounds, so bounds are set
                // from the minimum size first; without them the icons would have no size.
                iconVip.setBounds(0, 0, iconVip.getMinimumWidth(), iconVip.getMinimumHeight());

                iconUser = getResources().getDrawable(R.mipmap.icon_user_name, null);
                iconUser.setBounds(0, 0, iconUser.getMinimumWidth(), iconUser.getMinimumHeight());

                userNickname.setCompoundDrawables(iconUser, null, iconVip, null);
            } else {
                iconVip = getResources().getDrawable(R.mipmap.icon_vip, null);
                iconVip.setBounds(0, 0, iconVip.getMinimumWidth(), iconVip.getMinimumHeight());

                iconUser = getResources().getDrawable(R.mipmap.icon_user_name, null);
                iconUser.setBounds(0, 0, iconUser.getMinimumWidth(), iconUser.getMinimumHeight());

                userNickname.setCompoundDrawables(iconUser, null, iconVip, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void isConditionMet(Integer value) {
        // Integer.equals compares the boxed status with 401 and 403; either one opens login
        // through getActivity().
        if (value.equals(401) || value.equals(403)) {
            // 重新登录
            LauncherUtil.startActivityByClass(getActivity(), LoginActivity.class);
        }
    }
}
