/*
 * Builds a bottom-anchored dialog holding one WheelView with a title and cancel and confirm
 * buttons, set up through chained setters that return the same instance. builder() must run first,
 * because it inflates the layout and creates the dialog that setTitle, setCancelable and
 * setCanceledOnTouchOutside dereference. show() loads the stored list into the wheel and then
 * displays the dialog. Wheel movements update wheelSelection and go to an optional change
 * listener, and confirm hands the last wheelSelection to the confirm listener.
 */
package com.ralberex.zgw.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralberex.zgw.R;
import com.ralberex.zgw.util.WindowUtil;

import java.util.List;

public class WheelViewDialog {

    public interface OnWheelChangeListener {
        void onWheelChange(int position, String content);
    }

    /**
     * choice is wheelSelection, which is the last position the wheel reported, or 1 if the wheel
     * has reported nothing since show().
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(View view, int choice);
    }

    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private TextView txt_confirm;
    private WheelView wheelView;
    /**
     * 滚轮数据
     */
    private List<String> wheelList;
    private int wheelOffset = 1;
    /**
     * 滚轮当前选中的position
     */
    private int wheelSelection = 1;

    public WheelViewDialog(Context context) {
        this.context = context;
    }

    Context context;

    private OnWheelChangeListener onWheelChangeListener;
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * Inflates the layout at full window width and wires both buttons to the shared click
     * listener. It then anchors the dialog window to the bottom-start corner with zero offsets.
     */
    public WheelViewDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_view_dialog, null);

        int dialogWidth = WindowUtil.getWindowWidth(context);
        view.setMinimumWidth(dialogWidth);

        txt_title = view.findViewById(R.id.txt_title);
        txt_cancel = view.findViewById(R.id.txt_cancel);
        txt_confirm = view.findViewById(R.id.txt_confirm);
        wheelView = view.findViewById(R.id.wheel_view);

        txt_cancel.setOnClickListener(onClickListener);
        txt_confirm.setOnClickListener(onClickListener);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        // While id is -1, every getId() call generates a new view id, so storing one here makes
        // later calls return the same value.
        id = getId();

        return this;
    }

    private int id = -1;

    public int getId() {
        return id == -1 ? View.generateViewId() : id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WheelViewDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public WheelViewDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public WheelViewDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only stores the list, because the wheel receives it when show() runs. Set it before show().
     */
    public WheelViewDialog setWheelItem(List<String> wheelList) {
        this.wheelList = wheelList;
        return this;
    }

    public List<String> getWeelItem() {
        return wheelList;
    }

    public WheelViewDialog setWheelOffset(int wheelOffset) {
        this.wheelOffset = wheelOffset;
        return this;
    }

    public WheelViewDialog setWheelSelection(int wheelSelection) {
        this.wheelSelection = wheelSelection;
        return this;
    }

    public WheelViewDialog setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
        return this;
    }

    public WheelViewDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    /**
     * Loads the items with offset 1 and selection 0 and resets wheelSelection to 1. It then
     * installs a listener that forwards each selection and records it. This runs on every show(),
     * so a reopened dialog starts from these values again.
     */
    public void setWheelView() {
        wheelView.setItems(wheelList);
        wheelView.setOffset(1);
        wheelView.setSelection(0);
        setWheelSelection(1);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String content) {
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelChange(position, content);
                    Log.e("onWheelChangeListener",position + ":" +content);
                }
                setWheelSelection(position);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share this listener and are told apart by view id. Either button
            // dismisses the dialog, whether or not a confirm listener is set.
            switch (view.getId()) {
                case R.id.txt_cancel:
                    dialog.dismiss();
                    break;
                case R.id.txt_confirm:
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onConfirmClick(view, wheelSelection);
                        Log.e("onConfirmClickListener",wheelSelection + "::::"+wheelView.getItems().get(wheelSelection));
                    }
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * setWheelView() comes first so that the wheel holds the current items and listener before the
     * dialog becomes visible.
     */
    public void show() {
        setWheelView();
        dialog.show();
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    /**
     * builder() assigns wheelView from the layout, so a wheel set here only takes effect if this
     * is called after builder().
     */
    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }
}
