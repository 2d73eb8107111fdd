/*
 * Shows a full-screen drop-down popup with a single WheelView filled from the list given to the
 * constructor. toggle() either dismisses the popup or builds a new one from a freshly inflated
 * layout and shows it below the anchor view. The back key, a touch on the root view, clear() and
 * toggle() dismiss it and drop the reference. Selections reach the listener tagged as wheel 1.
 */
package com.ralberex.zgw.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralberex.zgw.R;

import java.util.List;

public class WheelYearsPopupWindow {

    private PopupWindow popupWindow;
    private Activity activity;
    private List<String> wheelList;

    public WheelYearsPopupWindow(Activity activity, List<String> wheelList) {
        this.activity = activity;
        this.wheelList = wheelList;
    }

    /**
     * Dismisses only a showing popup. A reference that exists but is not showing stays set.
     */
    public void clear(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * wheel is always 1 here, so a selection at position 3 arrives as onWheelChange(1, 3,
     * content).
     */
    public interface OnWheelChangeListener {
        void onWheelChange(int wheel, int position, String content);
    }

    private OnWheelChangeListener onWheelChangeListener;

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    /**
     * A popup that exists but is not showing leads to a rebuild, so each opening resets the wheel
     * to selection 0.
     */
    public void toggle(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            initPopupWindow();
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    private void initPopupWindow() {
        View customView = activity.getLayoutInflater().inflate(R.layout.wheel_years, null, false);

        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // 返回键关闭弹窗
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                    // The first back key event, down or up, dismisses; the other finds it gone.
                    popupWindow.dismiss();
                    popupWindow = null;
                    back = true;
                }
                return back;
            }
        });

        // A touch that reaches the root view dismisses the popup, and returning false lets the
        // event carry on unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        WheelView wheel = customView.findViewById(R.id.wheel_years);

        // Each opening uses offset 2 and starts at selection 0.
        setWheel(wheel, 1, wheelList, 2, 0);

    }

    /**
     * The listener is called without a null check, so setOnWheelChangeListener must be called
     * before the wheel reports a selection.
     */
    private void setWheel(WheelView wheel, final int wheelIndex, List<String> list, int offset, int selection) {
        wheel.setOffset(offset);
        wheel.setItems(list);
        wheel.setSelection(selection);
        wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String content) {
                onWheelChangeListener.onWheelChange(wheelIndex, position, content);
            }
        });
    }

}
