package com.hihonor.timekeeper;

/**
 * One tick of a lock's countdown.
 */
public final class TimeTickInfo {
    /**
     * As CountDownTimer gives it; it can fall short of a whole second.
     */
    public final long remainingMillis;

    public TimeTickInfo(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }
}
