package com.ralberex.zgw.bean;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Shows the seconds left on the verify-code button, disabled, and gives its text back at the end.
 */
public class VerifyCodeCountDown extends CountDownTimer {
    private final Button mButton;
    private final CharSequence mText;

    public VerifyCodeCountDown(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        // Taken at construction, so onFinish restores the text the button had then.
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Rounds up: 59001 ms shows 60秒 and 1 ms shows 1秒.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
