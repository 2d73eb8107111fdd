/*
 * Shows a full-screen drop-down popup holding five WheelViews, each filled from one of the five
 * lists passed to the constructor. toggle() either dismisses the popup or builds a new one from a
 * freshly inflated layout, so each opening starts again at selection 0. The back key, a touch on
 * the root view, clear() and toggle() all dismiss it and drop the reference. Every wheel reports
 * through one shared listener, tagged with the wheel's 1-based index.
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

public class WheelWorksPopupWindow {

    private PopupWindow popupWindow;
    private Activity activity;
    private List<String> wheelList1;
    private List<String> wheelList2;
    private List<String> wheelList3;
    private List<String> wheelList4;
    private List<String> wheelList5;

    public WheelWorksPopupWindow(Activity activity, List<String> wheelList1, List<String> wheelList2, List<String> wheelList3, List<String> wheelList4, List<String> wheelList5) {
        this.activity = activity;
        this.wheelList1 = wheelList1;
        this.wheelList2 = wheelList2;
        this.wheelList3 = wheelList3;
        this.wheelList4 = wheelList4;
        this.wheelList5 = wheelList5;
    }

    /**
     * Does nothing when the popup is absent or not showing, and leaves a non-showing reference in
     * place.
     */
    public void clear(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * wheel runs from 1 to 5, matching wheel_1 to wheel_5. For example, moving the third wheel to
     * position 4 calls onWheelChange(3, 4, content).
     */
    public interface OnWheelChangeListener {
        void onWheelChange(int wheel, int position, String content);
    }

    private OnWheelChangeListener onWheelChangeListener;

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    /**
     * Tests isShowing as well as null, so a popup that still exists but is not showing is rebuilt
     * instead of dismissed again.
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
        View customView = activity.getLayoutInflater().inflate(R.layout.wheel_works, null, false);

        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);
        // The popup fills the parent in both directions and is focusable, so the content view can
        // receive the key events that the back-key listener below needs.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // 返回键关闭弹窗
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    back = true;
                }
                return back;
            }
        });

        // Any touch that reaches the root view dismisses the popup. Returning false leaves the
        // event unconsumed.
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

        WheelView wheel1 = customView.findViewById(R.id.wheel_1);
        WheelView wheel2 = customView.findViewById(R.id.wheel_2);
        WheelView wheel3 = customView.findViewById(R.id.wheel_3);
        WheelView wheel4 = customView.findViewById(R.id.wheel_4);
        WheelView wheel5 = customView.findViewById(R.id.wheel_5);

        // All five wheels use offset 2 and start at selection 0.
        setWheel(wheel1, 1, wheelList1, 2, 0);
        setWheel(wheel2, 2, wheelList2, 2, 0);
        setWheel(wheel3, 3, wheelList3, 2, 0);
        setWheel(wheel4, 4, wheelList4, 2, 0);
        setWheel(wheel5, 5, wheelList5, 2, 0);

    }

    /**
     * Sets the offset before the items and the selection. The listener calls onWheelChangeListener
     * without a null check, so setOnWheelChangeListener must be called before any wheel reports a
     * selection.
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
