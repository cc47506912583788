package androidx.appcompat.app;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes widgets through their (Context) constructor.
 */
public final class WidgetInstantiator {
    /**
     * Makes a view of the given class for the context through its (Context) constructor, or null.
     */
    public static Object instantiate(Context context, int styleCount, int version, Context themed, Class<?> cls,
            Context fallback, Class<?> expected) {
        // The themed context wins, then context, then fallback; styleCount and version are not
        // read.
        Context used = themed != null ? themed : (context != null ? context : fallback);
        try {
            // Constructor failures, and an instance that is not of the expected class, give null
            // rather than an exception.
            Object instance = cls.getConstructor(Context.class).newInstance(used);
            return expected.isInstance(instance) ? instance : null;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            return null;
        }
    }
}
