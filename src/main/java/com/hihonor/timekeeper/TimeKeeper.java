package com.hihonor.timekeeper;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.hihonor.timekeeper.store.AppDataStore;
import com.hihonor.timekeeper.store.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the failed attempts at one secret of one user and locks it for the time its rule gives.
 * The count and the start of the last lock (elapsed time since boot) are kept in the store as
 * "count,start" under the keeper's name, so they outlast the screen.
 */
public final class TimeKeeper {
    /**
     * Keyed as "name_userId" and used only inside getInstanceForUser. The type is not in the key,
     * so the first rule made for a name and user stays.
     */
    public static final Map<String, TimeKeeper> instances = new HashMap<>();
    public final Context context;
    public final String name;
    public final int userId;
    public final Rule rule;
    public final Store store;
    public CountDownTimer timer;

    public TimeKeeper(Context context, String name, int userId, Rule rule, Store store) {
        this.context = context;
        this.name = name;
        this.userId = userId;
        this.rule = rule;
        this.store = store;
    }

    /**
     * The keeper of the named secret for the user, with the lock rule of the given type.
     */
    public static synchronized TimeKeeper getInstanceForUser(Context context, String name, int type, int userId) {
        String key = name + "_" + userId;
        TimeKeeper keeper = instances.get(key);
        if (keeper == null) {
            // The application context is kept, so a cached keeper holds no screen.
            keeper = new TimeKeeper(context.getApplicationContext(), name, userId, new LockSettingsRule(type),
                    new AppDataStore());
            instances.put(key, keeper);
        }
        return keeper;
    }

    public int getErrorCount() {
        return (int) read()[0];
    }

    public int getRemainingChance() {
        return rule.getRemainingChance(getErrorCount());
    }

    /**
     * Milliseconds until the lock ends; 0 when the secret is not locked.
     */
    public long getRemainingTime() {
        long[] state = read();
        long lockTime = rule.getLockingTime((int) state[0]);
        // Unlocked when the rule gives no lock for the count, or no start was saved (start 0).
        if (lockTime <= 0 || state[1] <= 0) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        // A start after now means the device restarted; the lock then runs again in full.
        long passed = now < state[1] ? 0 : now - state[1];
        // Lock 60000 ms begun at 10000 ms, now 25000 ms: 45000 ms remain.
        return Math.max(0, lockTime - passed);
    }

    /**
     * Counts a failure and returns the lock that it starts, in milliseconds.
     */
    public long addErrorCount() {
        // The count grows on every failure; whether a lock is running is for the caller to check.
        int count = getErrorCount() + rule.getChanceAddition();
        long lockTime = rule.getLockingTime(count);
        // A start of 0 is stored when there is no lock, so getRemainingTime reports none. The
        // stored value is then, for example, "2,0".
        long start = 0;
        if (lockTime > 0) {
            start = SystemClock.elapsedRealtime();
            store.setStartTimeElapsed(userId, String.valueOf(start));
        }
        store.save(context, userId, storedName(), count + "," + start);
        return lockTime;
    }

    /**
     * Forgets the failures after a right answer.
     */
    public void reset() {
        // The timer is stopped without telling its observer that the lock finished.
        stopCountdown();
        store.remove(context, userId, storedName());
        store.resetTime(userId);
    }

    /**
     * Tells the observer each second how long the lock still runs, and when it ends.
     */
    public void startCountdown(final TimeObserver observer) {
        // One timer per keeper; a new observer replaces the old, which gets no onTimeFinish.
        stopCountdown();
        long remaining = getRemainingTime();
        if (remaining <= 0) {
            // An ended lock is reported at once, before this method returns.
            observer.onTimeFinish();
            return;
        }
        // CountDownTimer posts to the Looper of the thread that makes it, so ticks arrive on the
        // calling thread.
        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                observer.onTimeTick(new TimeTickInfo(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Cleared before the observer is told, so the observer can start a new countdown.
                timer = null;
                observer.onTimeFinish();
            }
        };
        timer.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private String storedName() {
        return store.getStoredName(context, userId, name);
    }

    private long[] read() {
        store.checkPermission(context);
        String value = store.restore(context, userId, storedName());
        long[] state = new long[2];
        // Missing, malformed or not two-part values read as 0,0, meaning no failures and no lock:
        // "3" or "3,x" both give 0,0.
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length == 2) {
                state[0] = Long.parseLong(parts[0]);
                state[1] = Long.parseLong(parts[1]);
            }
        } catch (NumberFormatException e) {
            state[0] = 0;
            state[1] = 0;
        }
        return state;
    }
}
