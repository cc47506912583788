package androidx.appcompat.app;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * String and instance helpers.
 */
public final class d_2 {
    /**
     * Makes a view of the given class for the context through its (Context) constructor, or null.
     */
    public static Object b(Context context, int styleCount, int version, Context themed, Class<?> cls,
            Context fallback, Class<?> expected) {
        Context used = themed != null ? themed : (context != null ? context : fallback);
        try {
            Object instance = cls.getConstructor(Context.class).newInstance(used);
            return expected.isInstance(instance) ? instance : null;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            return null;
        }
    }

    public static String c(String first, String second) {
        return first + second;
    }

    public static StringBuilder d(String start) {
        return new StringBuilder(start);
    }
}
