/*
 * Runs one CountDownTimer at a time and shares reset() between the timer's finish and detaching
 * from the window, so no timer outlives the view.
 */
package com.sylevo.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Verification-code button: startTimer() disables it for 60 s and shows the seconds left, then
 * restores its text and enables it again.
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL_MS = 60 * 1000;

    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // A restart cancels the running timer and keeps the label captured at the first start, so
        // a countdown text such as "45s" is never saved as the label.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = getText();
        }
        setEnabled(false);
        setText("60s");
        mTimer = new CountDownTimer(TOTAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,001 ms left shows 60s, and 1 ms left shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    private void reset() {
        // The label is restored only when a timer ran; otherwise this just enables the button.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mOriginalText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }
}
