/*
 * Lazily creates a shared instance on the first getInstance call, using double-checked locking
 * over the volatile field; each instance builds its own helper when constructed.
 */
package app.fragment;

import androidx.fragment.app.c_2;

public final class FragmentSingleton extends c_2 {

    public FragmentHelper helper;

    public static volatile FragmentSingleton instance;

    public FragmentSingleton() {
        helper = new FragmentHelper();
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static FragmentSingleton getInstance() {
        if (instance != null) {
            return instance;
        }

        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        synchronized (FragmentSingleton.class) {
            if (instance == null) {
                instance = new FragmentSingleton();
            }
        }
        return instance;
    }
}
