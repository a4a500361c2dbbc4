/*
 * Runs a countdown of a fixed total time, calling onTick once per interval and onFinish at the
 * end, driven by messages on a Handler bound to the looper of the thread that builds the timer.
 * start() records an end moment and posts the first message at once. Each handled message works
 * out the remaining time from the clock, queues the next message and then ticks. cancel() sets a
 * flag that the handler checks, drops pending messages and calls onFinish itself.
 */
package com.pritelor.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class CountDownTimerUtil {

    private static final int MSG = 1;

    private final long countTime;

    private final long intervalTime;

    /**
     * End moment on SystemClock.elapsedRealtime(), which keeps counting through deep sleep and
     * ignores wall-clock changes; start() sets it and every tick reads it.
     */
    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private CountDownHandler mHandler;

    public CountDownTimerUtil(long countTime, long intervalTime) {
        this.countTime = countTime;
        this.intervalTime = intervalTime;
        mHandler = new CountDownHandler(this);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
        // onFinish runs on cancel as well as on natural completion, so the callback alone does not
        // tell the two apart.
        onFinish();
    }

    public final synchronized CountDownTimerUtil start() {
        mCancelled = false;
        // A zero or negative total finishes at once on the calling thread and posts no message.
        if (countTime <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + countTime;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    private static class CountDownHandler extends Handler {

        /**
         * Holds the timer weakly so that queued messages do not keep it reachable; once it is
         * collected, incoming messages are ignored.
         */
        private WeakReference<CountDownTimerUtil> weakReference;

        public CountDownHandler(CountDownTimerUtil countDownTimerUtil) {
            weakReference = new WeakReference<>(countDownTimerUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                CountDownTimerUtil countDownTimerUtil = weakReference.get();
                if (countDownTimerUtil.mCancelled) {
                    return;
                }
                final long millieTillFinish = countDownTimerUtil.mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millieTillFinish <= 0) {
                    countDownTimerUtil.onFinish();
                } else {
                    // Delay until the next whole interval boundary
                    long delay = millieTillFinish % countDownTimerUtil.intervalTime == 0
                            ? countDownTimerUtil.intervalTime : millieTillFinish
                            % countDownTimerUtil.intervalTime;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                    // onTick runs after the next message is queued, so time spent in the callback
                    // does not push later ticks back.
                    countDownTimerUtil.onTick(millieTillFinish);
                }
            }
        }
    }
}
