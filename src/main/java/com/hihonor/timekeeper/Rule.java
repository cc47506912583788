package com.hihonor.timekeeper;

/**
 * How failed attempts of a secret are counted and how long each count locks it.
 */
public abstract class Rule {
    /**
     * The kind of secret the rule is for.
     */
    public final int type;

    /**
     * TimeKeeper adds getChanceAddition() to the stored count on each failure, and treats a
     * locking time of 0 or less as no lock.
     */
    public Rule(int type) {
        this.type = type;
    }

    /**
     * How much one failure adds to the count.
     */
    public abstract int getChanceAddition();

    /**
     * The counts at which the attempts of a stage are used up.
     */
    public abstract int[] getChanceStage();

    /**
     * The lock in milliseconds after the given count of failures; 0 is none.
     */
    public abstract long getLockingTime(int errorCount);

    /**
     * The attempts left in the current stage after the given count of failures.
     */
    public abstract int getRemainingChance(int errorCount);
}
