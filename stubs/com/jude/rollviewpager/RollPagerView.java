/* Stand-in for RollPagerView of the RollViewPager library (not served by any registry), written
 * from the app's callers (adapter/BannerAdapter, the three home fragments, layout banner). */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * A banner: a ViewPager filling this frame that moves on to the next page by itself every
 * setPlayDelay ms (3000 until set) while the view is attached and the adapter has two or more
 * real pages.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playDelay = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof LoopPagerAdapter && ((LoopPagerAdapter) adapter).getRealCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the pager is added here: no page hint dots are shown and the XML attributes are not
        // read, unlike the library's view.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The adapter's notifyDataSetChanged puts the pager on its first real page.
     */
    public void setAdapter(LoopPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pages move on every delay ms; 0 or less stops the play.
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    private void restartPlay() {
        handler.removeCallbacks(next);
        if (playDelay > 0 && isAttachedToWindow()) {
            handler.postDelayed(next, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
