package com.hihonor.timekeeper;

/**
 * TimeObserver
 */
public interface TimeObserver {

    /**
     * callback
     */
    void onTimeFinish();

    /**
     * callback
     *
     * @param timeTickInfo timeTickInfo
     */
    void onTimeTick(TimeTickInfo timeTickInfo);
}
