/*
 * Hosts the main screen: a bottom radio group picks one of five sections, and each pick replaces
 * the content of home_frame_layout with a newly created fragment. The painting section is shown
 * first when the activity is created. Nothing is kept between switches, so a section is built
 * afresh each time it is chosen.
 */
package com.ralberex.zgw.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.BaseActivity;
import com.ralberex.zgw.fragment.CalligraphyFragment;
import com.ralberex.zgw.fragment.CollectionFragment;
import com.ralberex.zgw.fragment.MineFragment;
import com.ralberex.zgw.fragment.OilPaintingFragment;
import com.ralberex.zgw.fragment.PaintingFragment;

public class HomeActivity extends BaseActivity {

    private PaintingFragment paintingFragment;
    private CalligraphyFragment calligraphyFragment;
    private OilPaintingFragment oilPaintingFragment;
    private CollectionFragment collectionFragment;
    private MineFragment mineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setActivity(this);

        // The listener is attached before the first fragment is committed; no radio button is
        // checked here.
        initView();
        initData();

    }

    @Override
    public void initView() {
        RadioGroup navGroup = findViewById(R.id.bottom_navigation);
        navGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void initData() {
        paintingFragment = new PaintingFragment();
        calligraphyFragment = new CalligraphyFragment();
        oilPaintingFragment = new OilPaintingFragment();
        collectionFragment = new CollectionFragment();
        mineFragment = new MineFragment();

        // The first screen is a new PaintingFragment instance, not the paintingFragment field.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new PaintingFragment()).commit();
    }


    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every case builds a new fragment with replace, so the previous one is removed from
            // the frame and its state is not reused when its tab is chosen again.
            switch (checkedId){
                case R.id.radio_painting:
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new PaintingFragment()).commit();
                    break;
                case R.id.radio_calligraphy:
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new CalligraphyFragment()).commit();
                    break;
                case R.id.radio_oil:
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new OilPaintingFragment()).commit();
                    break;
                case R.id.radio_collection:
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new CollectionFragment()).commit();
                    break;
                case R.id.radio_mine:
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_frame_layout, new MineFragment()).commit();
                    break;
            }
        }
    };
}
