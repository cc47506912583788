/*
 * Maps a count of failed attempts to a lock time and a number of tries left, in stages of 5 and
 * 10.
 */
package com.hihonor.timekeeper;

public class LockSettingsRule extends Rule {
    private static final long FAILURE_TIMEOUT_MS = 30000;
    private static final int[] CHANCE_STAGE = {5, 10};

    public LockSettingsRule(int type) {
        super(type);
    }

    @Override
    public int getChanceAddition() {
        return 1;
    }

    @Override
    public int[] getChanceStage() {
        if (CHANCE_STAGE == null) {
            return new int[]{5, 10};
        }
        return CHANCE_STAGE.clone();
    }

    @Override
    public long getLockingTime(int errorCount) {
        if (errorCount == 0) {
            return 0L;
        }
        // Up to 10 failures only the 5th and 10th lock, for 30 s; 11 to 29 always lock 30 s; from
        // 30 the time doubles every 10 failures, e.g. 45 gives 30000 << 1 = 60000 ms; 140 and
        // above lock for a fixed 86400000 ms.
        if (errorCount > 0 && errorCount <= CHANCE_STAGE[1]) {
            return errorCount % CHANCE_STAGE[0] == 0 ? FAILURE_TIMEOUT_MS : 0L;
        } else if (errorCount < 30) {
            return FAILURE_TIMEOUT_MS;
        } else {
            if (errorCount < 140) {
                return FAILURE_TIMEOUT_MS << ((errorCount - 30) / 10);
            }
            return 86400000L;
        }
    }

    @Override
    public int getRemainingChance(int errorCount) {
        // For example, 3 failures leave 2 chances, 7 leave 3, and more than 10 leave none.
        if (errorCount <= CHANCE_STAGE[0]) {
            return CHANCE_STAGE[0] - errorCount;
        } else if (errorCount <= CHANCE_STAGE[1]) {
            return CHANCE_STAGE[1] - errorCount;
        } else {
            return 0;
        }
    }
}
