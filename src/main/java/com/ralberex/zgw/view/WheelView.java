/*
 * A ScrollView holding one vertical column of fixed-height text rows, used as a wheel picker.
 * build pads the source list with offset blank rows at each end and recreates the rows. onMeasure
 * sizes the window to exactly 2 * offset + 1 rows, so the first and last real items can sit in the
 * middle row. After a touch ends, the settle task polls the scroll position until it stops, snaps
 * it to a whole row and reports the new selection, while every scroll recolours the rows so the
 * middle one is dark. selectedIndex counts in the padded list.
 */
package com.ralberex.zgw.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing offset * 2 + 1 rows. The items are padded with offset empty strings at
 * each end; getItems() and the listener's index refer to that padded list.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    /**
     * Row height is 40 dp rounded to whole pixels, e.g. 40 * 2.625 + 0.5 = 105.5 gives 105 px.
     */
    private final int itemHeight;
    private List<String> source = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    /**
     * Set by setSelection so that onLayout repeats the scroll once the rows have their real size.
     */
    private boolean pendingScroll;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Runs after a touch until the scrolling stops, then snaps to the nearest item.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // The view is still moving (a fling), so it checks again in 50 ms.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Index of the row at the top of the window, clamped to 0..source.size() - 1; with 40
            // px rows, y = 95 rounds to 2 and snaps to 80.
            int index = Math.max(0, Math.min(Math.round((float) y / itemHeight), items.size() - 2 * offset - 1));
            scrollTo(0, index * itemHeight);
            // Reports only when the snapped row differs from the current selection.
            if (index + offset != selectedIndex) {
                selectedIndex = index + offset;
                onSelected();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        build();
    }

    /**
     * Keeps a copy of the list; the padding is added when the rows are built.
     */
    public void setItems(List<String> list) {
        source = new ArrayList<>(list);
        build();
    }

    public List<String> getItems() {
        return items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        build();
    }

    /**
     * Selects real item position (padded index position + offset) and reports it.
     */
    public void setSelection(int position) {
        selectedIndex = position + offset;
        pendingScroll = true;
        // A scroll made before the rows are laid out may be limited by the old content height, so
        // onLayout applies it again.
        requestLayout();
        scrollTo(0, position * itemHeight);
        refreshColors(position * itemHeight);
        onSelected();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void build() {
        items.clear();
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(source);
        for (int i = 0; i < offset; i++) items.add("");
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        refreshColors(getScrollY());
        requestLayout();
    }

    /**
     * The row in the middle of the window is drawn dark, the others light.
     */
    private void refreshColors(int scrollY) {
        // The top visible row is round(scrollY / itemHeight), and the middle row is offset rows
        // below it.
        int middle = Math.round((float) scrollY / itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    private void onSelected() {
        // The bound check keeps a position past the padded list from reaching items.get.
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced regardless of the parent: offset 1 with 40 px rows gives 120 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll) {
            pendingScroll = false;
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Resetting lastScrollY means the first settle run treats any nonnegative position as
            // new and waits another 50 ms; removing earlier callbacks keeps a single polling loop.
            lastScrollY = -1;
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }
}
