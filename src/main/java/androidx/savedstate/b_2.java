/*
 * Restores and saves a bundle of keyed state for the owner `c_2`. `a(Bundle)` must run while the
 * state of `this.a.h()` is still INITIALIZED, and it may run only once. It hands a `Recreator` and
 * a `SavedStateRegistry$1` to that object, copies the bundle stored under a fixed key into the
 * registry field `b`, then sets the flag `c`. `b(Bundle)` works the other way: it merges that
 * restored bundle with one bundle from each registered component and stores the result under the
 * same key.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.g_2;

import java.util.Map;

import iteration.IterableMap;

public final class b_2 {
    public final c_2 a;
    public final a_2 b;

    public b_2(c_2 owner) {
        this.a = owner;
        this.b = new a_2();
    }

    public final void a(Bundle bundle) {
        g_2 lifecycle = this.a.h();
        if (lifecycle.b == Lifecycle.State.INITIALIZED) {
            lifecycle.a(new Recreator(this.a));
            a_2 savedStateRegistry = this.b;
            // The flag `c` is set only at the end of this method, so a second call on the same
            // instance throws here.
            if (savedStateRegistry.c) {
                throw new IllegalStateException("SavedStateRegistry was already restored.");
            }
            // A null bundle leaves the registry's field `b` unchanged.
            if (bundle != null) {
                savedStateRegistry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            lifecycle.a(new SavedStateRegistry$1(savedStateRegistry));
            savedStateRegistry.c = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public final void b(Bundle bundle) {
        a_2 savedStateRegistry = this.b;
        Bundle savedState = new Bundle();
        Bundle restoredState = savedStateRegistry.b;
        // Restored entries are copied first, so a component registered under the same key replaces
        // the old entry.
        if (restoredState != null) {
            savedState.putAll(restoredState);
        }
        IterableMap components = savedStateRegistry.a;
        // register the iterator with the map so that additions during iteration are seen
        IterableMap.EntryIterator iterator = components.new EntryIterator();
        components.iterators.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Each entry's key is used as the bundle key, and `a()` on the value gives the bundle
            // stored under it.
            savedState.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
        }
        bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState);
    }
}
