/* Stand-in for IosAlertDialog of the up72 dialog library (not served by any registry), written
 * from the app's callers (WorksDetailsActivity, WorksBigImageActivity, WorksSaveActivity,
 * SettingsActivity). Its view is built in code, as a stand-in ships no resources. */
package up72.com.testdialog.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert in the iOS manner: a white rounded card with a title, a message and a row of buttons
 * (the negative one on the left). Each button runs its listener, if any, and closes the dialog.
 */
public class IosAlertDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView msg;
    private final LinearLayout buttons;
    private final float density;

    public IosAlertDialog(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setMinimumWidth(dp(270));
        card.setPadding(dp(16), dp(16), dp(16), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        card.setBackground(background);
        title = text(context, 18, Color.rgb(0x22, 0x22, 0x22));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        msg = text(context, 15, Color.rgb(0x55, 0x55, 0x55));
        msg.setPadding(0, dp(8), 0, dp(12));
        buttons = new LinearLayout(context);
        card.addView(title);
        card.addView(msg);
        card.addView(buttons);
        dialog.setContentView(card);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public IosAlertDialog builder() {
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IosAlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener, buttons.getChildCount());
        return this;
    }

    /**
     * A null listener just closes the dialog.
     */
    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener, 0);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void addButton(String text, final View.OnClickListener listener, int index) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setTextColor(Color.rgb(0x00, 0x7A, 0xFF));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        buttons.addView(button, index, new LinearLayout.LayoutParams(0, dp(44), 1));
    }

    private TextView text(Context context, float sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * density);
    }
}
