/*
 * Base activity that fills in a shared action bar layout: a title, an optional subtitle, a back
 * button that closes the activity, and one or two menu icons. Each bar view is looked up by id on
 * first use and cached in a field. If the layout lacks that id, the field stays null, the matching
 * setter does nothing and the lookup is retried on the next call. setOnMenuClick and
 * setOnTitleClick act only on views already looked up, so they must run after setActionBar or
 * setTitle.
 */
package com.ralberex.zgw.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.zgw.R;

import org.json.JSONException;

public class BaseActivity extends FragmentActivity {
    public Activity activity;
    private ImageView backImage;
    private ImageView menuImage;
    private ImageView menuTwoImage;
    private TextView titleText;
    private TextView subtitleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置带标题、返回和菜单的ActionBar
     *
     * @param title
     * @param resBack
     * @param resMenu
     */
    public void setActionBar(String title, int resBack, int resMenu) {
        // Call after setContentView so the bar's views can be found. An icon resource id of 0
        // hides that icon instead of showing it.
        setTitle(title);
        if (backImage == null) {
            backImage = findViewById(R.id.acton_back);
        }
        setBackImage(resBack);
        if (menuImage == null) {
            menuImage = findViewById(R.id.action_menu);
        }
        setMenuImage(resMenu);

    }

    /**
     * 设置带标题、副标题、返回和两个菜单的ActionBar
     *
     * @param title
     * @param subtitle
     * @param resBack
     * @param resMenu
     */
    public void setActionBar(String title, String subtitle, int resBack, int resMenu, int resMenuTwo) {
        // Same as the three-argument form, plus the subtitle, which is hidden when empty, and the
        // second menu icon, which is hidden when resMenuTwo is 0.
        setTitle(title);
        setSubTitle(subtitle);
        if (backImage == null) {
            backImage = findViewById(R.id.acton_back);
        }
        setBackImage(resBack);
        if (menuImage == null) {
            menuImage = findViewById(R.id.action_menu);
        }
        setMenuImage(resMenu);
        if (menuTwoImage == null) {
            menuTwoImage = findViewById(R.id.acton_menu_two);
        }
        setMenuTwoImage(resMenuTwo);
    }


    /**
     * 设置ActionBar的Menu
     *
     * @param resMenu
     */
    private void setMenuImage(int resMenu) {

        // resMenu 0 hides the icon. Any other value is set as its image and makes the icon visible
        // again if an earlier call hid it.
        if (menuImage != null) {
            if (resMenu == 0) {
                menuImage.setVisibility(View.GONE);
            } else {
                menuImage.setImageResource(resMenu);
                menuImage.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * 设置ActionBar的第二个Menu
     *
     * @param resMenu
     */
    private void setMenuTwoImage(int resMenu) {

        if (menuTwoImage != null) {
            if (resMenu == 0) {
                menuTwoImage.setVisibility(View.GONE);
            } else {
                menuTwoImage.setImageResource(resMenu);
                menuTwoImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置ActionBar的OnMenuClick监听
     *
     * @param onMenuClick
     */
    public void setOnMenuClick(View.OnClickListener onMenuClick) {
        // Does nothing when menuImage has not been looked up yet, because only setActionBar looks
        // it up.
        if (menuImage != null) {
            menuImage.setOnClickListener(onMenuClick);
        }
    }

    /**
     * 设置ActionBar的TitleClick监听
     *
     * @param onTitleClick
     */
    public void setOnTitleClick(View.OnClickListener onTitleClick) {
        // titleText is looked up only by setTitle, so a listener set before any setTitle call is
        // dropped.
        if (titleText != null) {
            titleText.setOnClickListener(onTitleClick);
        }
    }

    /**
     * 设置ActionBar的Back
     *
     * @param resBack
     */
    private void setBackImage(int resBack) {
        if (backImage != null) {
            if (resBack == 0) {
                backImage.setVisibility(View.GONE);
            } else {
                backImage.setImageResource(resBack);
                backImage.setVisibility(View.VISIBLE);
                // Each call replaces the previous listener; clicking finishes this activity.
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

    }

    /**
     * 设置ActionBar的Title
     *
     * @param title
     */
    public void setTitle(String title) {
        if (titleText == null) {
            titleText = findViewById(R.id.action_title);
        }
        // An empty or null title leaves the previous text in place, unlike setSubTitle, which
        // hides its view.
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }
    /**
     * 设置ActionBar的Subtitle
     *
     * @param title
     */
    public void setSubTitle(String title) {
        if (subtitleText == null) {
            subtitleText = findViewById(R.id.action_subtitle);
        }
        if (subtitleText != null) {
            if (!TextUtils.isEmpty(title)) {
                subtitleText.setText(title);
                subtitleText.setVisibility(View.VISIBLE);
            }
            else
            subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化views
     */
    public void initView() throws JSONException {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }
}
