/*
 * Base class for fragments whose own layout holds a custom action bar and a list topped by a
 * banner header. A subclass must assign `view`, and for initView also call setActivity, before
 * using the other methods, because each lookup starts from those fields. setActionBar finds each
 * action bar widget once per view lifetime and then fills it or hides it. onDestroyView drops
 * those cached widgets, so the next setActionBar call finds them again in the new layout. An id of
 * 0 or an empty subtitle hides the matching widget.
 */
package com.ralberex.zgw.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;

public abstract class BaseFragment extends Fragment{

    private ImageView backImage;
    private TextView titleText;
    public Activity activity;
    /**
     * `view` is the fragment's root layout; setActionBar and initView throw a NullPointerException
     * if it is still null.
     */
    public View view,banner,header;
    public ListView listView;
    private TextView subtitleText;
    private ImageView menuImage,menuTwoImage;

    public void setActivity(Activity a) {
        activity = a;
    }

    /**
     * Pass 0 for any image id to hide that button. A missing widget in the layout leaves that part
     * silently unchanged.
     */
    public void setActionBar(String title, String subTitle, int backId, int menuOneId, int menuTwoId) {
        // The lookup runs only while the cache is empty, so repeated calls on the same view reuse
        // the first result.
        if(titleText == null)
            titleText=view.findViewById(R.id.action_title);
        setTitle(title);

        if(subtitleText == null)
            subtitleText=view.findViewById(R.id.action_subtitle);
        setSubTitle(subTitle);

        if(backImage == null)
            backImage = view.findViewById(R.id.acton_back);
        setBackImage(backId);

        if(menuImage == null)
            menuImage=view.findViewById(R.id.action_menu);
        setMenuImage(menuOneId);

        if (menuTwoImage ==null)
            menuTwoImage =view.findViewById(R.id.acton_menu_two);
        setMenuTwoImage(menuTwoId);
    }

    //Sets the menu image resource
    private void setMenuImage(int resourceId) {
        // This shows the first menu button only when an image is given; otherwise it is collapsed
        // with GONE, so it takes no space.
        if(menuImage != null) {
            if(resourceId == 0) {
                menuImage.setVisibility(View.GONE);
            }else {
                menuImage.setImageResource(resourceId);
                menuImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setMenuTwoImage(int resourceId){
        if (menuTwoImage != null){
            if (resourceId == 0){
                menuTwoImage.setVisibility(View.GONE);
            }else {
                menuTwoImage.setImageResource(resourceId);
                menuTwoImage.setVisibility(View.VISIBLE);
            }
        }
    }

    //Sets the back button image
    private void setBackImage(int resourceId) {
        if(backImage != null) {
            if(resourceId == 0) {
                backImage.setVisibility(View.GONE);
            }else {
                backImage.setImageResource(resourceId);
                backImage.setVisibility(View.VISIBLE);
            }
        }
    }

    //sets the title
    private void setTitle(String title) {
        // An empty or null title keeps whatever text the view already shows, while an empty
        // subtitle hides its view.
        if((titleText != null) && (!TextUtils.isEmpty(title))) {
            titleText.setText(title);
        }
    }

    private void setSubTitle(String title){
        if (subtitleText != null){
            if (!TextUtils.isEmpty(title)){
                subtitleText.setText(title);
                subtitleText.setVisibility(View.VISIBLE);
            }else {
                subtitleText.setVisibility(View.GONE);
            }
        }
    }

//set onclick listener to the menu
    public void setOnMenuClick(View.OnClickListener listener) {
        // This does nothing until setActionBar has found the menu view. It wires only the first
        // menu button, not the second.
        if(menuImage != null) {
            menuImage.setOnClickListener(listener);
        }
    }

    /**
     * This is an empty hook for subclasses to load their data.
     */
    public void initData() {}

    /**
     * This needs `view` to contain R.id.list_view and `activity` to be set for inflation.
     */
    public void initView(){
        listView = view.findViewById(R.id.list_view);
        header = LayoutInflater.from(activity).inflate(R.layout.banner, null ,false);
        banner = header.findViewById(R.id.banner);
        // The banner is a quarter of App.H tall, for example 1920 / 4 = 480 px. Integer division
        // drops any remainder.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, App.H / 4);
        banner.setLayoutParams(params);
        // The banner layout's root is the banner itself, so it has no parent when added as the header view.
        listView.addHeaderView(banner);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This logs at error level on every start, so the message shows even in filtered logcat.
        Log.e("FragmentTag", "  onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached action bar views belong to the old layout; a new view looks them up again.
        titleText = subtitleText = null;
        backImage = menuImage = menuTwoImage = null;
    }
}
