/* Stand-in for LoopPagerAdapter of the RollViewPager library (not served by any registry), written
 * from the app's callers (adapter/BannerAdapter and the three home fragments). */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Pager adapter that loops over getRealCount() pages: it reports many rounds of them and hands
 * getView the real position (pager position modulo the real count).
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    /** Rounds of the real pages the pager can scroll through; it starts in the middle one. */
    private static final int ROUNDS = 1000;
    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int n = getRealCount();
        return n > 1 ? n * ROUNDS : n;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after a data change, as the real item behind a position may differ.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Refreshes the pager and puts it back on real page 0, a whole number of rounds in.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewPager pager = rollPagerView.getViewPager();
        int n = getRealCount();
        if (pager.getAdapter() == this && n > 0) {
            pager.setCurrentItem(n > 1 ? n * (ROUNDS / 2) : 0, false);
        }
    }
}
