/*
 * Shows the splash layout and initialises ShareSDK through initData. After SPLASH_LENGTH
 * milliseconds it opens the home screen and finishes itself. The delayed step is posted on an
 * instance Handler, and onDestroy clears that Handler, so a splash that is closed early never
 * fires.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.util.LauncherUtil;

public class WelcomeActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the home screen opens.
     */
    private static int SPLASH_LENGTH = 3000;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setActivity(WelcomeActivity.this);
        initData();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LauncherUtil.startActivityByClass(activity, HomeActivity.class);
                finish();
            }
        }, SPLASH_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (Back) must not open the home screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        ShareSDK.initSDK(activity);
    }
}
