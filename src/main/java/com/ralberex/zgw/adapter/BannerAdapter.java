/*
 * Supplies looping banner pages for a RollPagerView. Each page is a full-size, center-cropped
 * ImageView whose image is fetched by URL through a Volley ImageLoader that every instance shares.
 * getRealCount reports the number of entries. Tapping a page passes that page's position to the
 * listener set through setOnMoreClickListener.
 */
package com.ralberex.zgw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.BannerEntity;

import java.util.List;

public class BannerAdapter extends LoopPagerAdapter {
    private List<BannerEntity> bannerEntities;
    /**
     * Static, so one loader and one BitmapCache serve all banner adapters. It is built when the
     * class loads, so App.getRequestQueues() must be ready by then.
     */
    private static ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private OnMoreClickListener onMoreClickListener;

    public BannerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    /**
     * The raw List is stored unchecked, so each element must be a BannerEntity or getView fails
     * with a ClassCastException.
     */
    public BannerAdapter(RollPagerView viewPager, List urlList) {
        super(viewPager);
        bannerEntities = urlList;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        // Zero resource ids mean no placeholder image is shown while loading and no error image is
        // shown on failure.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, 0, 0);
        imageLoader.get(bannerEntities.get(position).getUrl(), listener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so one must be set before any page is
                // tapped.
                onMoreClickListener.onClick(v, position);
            }
        });

        return view;
    }

    @Override
    public int getRealCount() {
        return bannerEntities.size();
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public interface OnMoreClickListener {
        void onClick(View view, int position);
    }

}
