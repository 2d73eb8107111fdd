package com.ralberex.zgw.activity;

import android.os.Bundle;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;

/**
 * About screen with a back bar.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Registers this activity with BaseActivity before its action bar is set up below.
        setActivity(this);
        // The back icon finishes this screen (BaseActivity).
        setActionBar("关于我们", R.mipmap.back, 0);
    }
}
