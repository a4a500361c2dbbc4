/*
 * Pairs a server time with the elapsed-realtime reading taken when it arrived. If both are in
 * milliseconds, the current server time is systemTime plus the elapsed time since. For example,
 * 5000 received at 200, read again at 1200, gives 6000.
 */
package com.pritelor.shop.android.model;

/**
 * 服务器时间，以及收到它时的 SystemClock.elapsedRealtime()。
 */
public class SystemTimeBean {
    private long systemTime;
    private long elapsedRealTime;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }
}
