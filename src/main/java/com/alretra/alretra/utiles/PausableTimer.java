/*
 * Runs a one-shot countdown that can be paused and resumed, delivering onFinish via a Handler
 * message. A zero startTime means not started, so start acts once; pause and resume act only after
 * start, before finish and when not cancelled, and cancel is final.
 */
package com.alretra.alretra.utiles;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

public class PausableTimer {
    private boolean isPaused;
    private long startTime;
    private long duration;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isCancelled) {
                return;
            }
            // Set before the callback so that pause or resume called from onFinish do nothing.
            isFinished = true;
            callback.onFinish();
        }
    };
    private Callback callback;
    private boolean isFinished;
    private boolean isCancelled;

    public PausableTimer(long duration, @NonNull Callback callback) {
        this.duration = duration;
        this.callback = callback;
    }

    public void start() {
        if (isCancelled) {
            return;
        }
        if (startTime != 0) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        handler.sendEmptyMessageDelayed(0, duration);
    }

    public void pause() {
        if (isCancelled) {
            return;
        }
        if (startTime == 0) {
            return;
        }
        if (isFinished) {
            return;
        }
        if (isPaused) {
            return;
        }
        isPaused = true;
        handler.removeMessages(0);
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        // Keeps only the remaining time: 5000 ms with 2000 ms elapsed leaves 3000, and clamping
        // stops it going negative.
        duration = Math.max(0, duration - elapsedTime);
    }

    public void resume() {
        if (isCancelled) {
            return;
        }
        if (startTime == 0) {
            return;
        }
        if (isFinished) {
            return;
        }
        if (isPaused == false) {
            return;
        }
        isPaused = false;
        // Restarting the clock lets the next pause subtract only the time since this resume.
        startTime = SystemClock.elapsedRealtime();
        handler.sendEmptyMessageDelayed(0, duration);
    }

    public void cancel() {
        isCancelled = true;
        handler.removeMessages(0);
    }

    public interface Callback {
        void onFinish();
    }
}
