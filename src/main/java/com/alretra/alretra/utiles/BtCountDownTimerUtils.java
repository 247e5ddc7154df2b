/*
 * Runs a countdown on a button. Each tick disables the button and shows the remaining whole
 * seconds in red. On finish it restores the original text colour, shows a retry label and
 * re-enables the button. The button is held only weakly, so if it is gone during a tick the timer
 * cancels itself. isCancelled and isFinished tell callers which way the countdown ended.
 */
package com.alretra.alretra.utiles;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class BtCountDownTimerUtils extends CountDownTimer {

    /**
     * 需要使用弱引用，否则引起内存泄漏
     */
    private WeakReference<Button> btViewRef;

    private boolean isCancelled;
    private boolean isFinished;

    private int originalTextColor;//控件原来文字颜色

    /**
     * @param button            计数显示的button
     * @param millisInFuture    总时长
     * @param countDownInterval 回调时间
     */
    public BtCountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        btViewRef = new WeakReference<>(button);
        // The colour is captured once at construction; setOriginalTextColor replaces the colour
        // that onFinish restores.
        originalTextColor = button.getCurrentTextColor();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Button button = btViewRef.get();
        if (button != null) {
            button.setClickable(false);
            // Integer division truncates, so 59,800 ms left shows "59秒".
            button.setText(millisUntilFinished / 1000 + "秒");
            button.setTextColor(Color.RED);
        } else {
            // With the button gone there is nothing to update, so the countdown stops and is
            // marked cancelled.
            cancelTimer();
        }
    }

    @Override
    public void onFinish() {
        Button button = btViewRef.get();
        if (button != null) {
            button.setText("重新获取");
            button.setTextColor(originalTextColor);
            button.setClickable(true);
        }
        // Set even when the button has already been released, so isFinished reports that the timer
        // ended.
        isFinished = true;
    }

    /**
     * After cancel, onFinish never runs, so the button keeps the disabled state and text from its
     * last tick.
     */
    public synchronized void cancelTimer() {
        cancel();
        isCancelled = true;
    }

    public synchronized boolean isCancelled() {
        return isCancelled;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setOriginalTextColor(int originalTextColor) {
        this.originalTextColor = originalTextColor;
    }
}
