/*
 * Shows the static activity_works_high_imitation layout under a fixed action bar title with a back
 * icon; initView and initData are empty, so nothing is loaded.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;

public class WorksHighImitationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_high_imitation);
        setActivity(this);

        setActionBar("瑞鹤图",R.mipmap.back,0);

        initView();
        initData();

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
