/*
 * A named setting with a default value and an updater that writes a given value into a
 * MessageDigest. Identity rests on the key string alone: equals and hashCode ignore the default
 * and the updater. The key's UTF-8 bytes are cached lazily by Options.updateDigest.
 */
package image.cache;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T>
{
    public interface Updater<T>
    {

        void update(byte keyBytes[], T value, MessageDigest messageDigest);
    }


    /**
     * The arguments come value first, then key, the reverse of the constructor. Options made here
     * add nothing to a digest, because NO_OP ignores its inputs.
     */
    public static Option of(Object value, String key)
    {
        return new Option(key, value, NO_OP);
    }

    /**
     * Null until Options.updateDigest first encodes the key. It is volatile so other threads see
     * the cached bytes.
     */
    public volatile byte keyBytes[];
    public final String key;
    public final Updater<T> updater;
    public final T value;

    public Option(String keyParam, T t, Updater<T> updater1)
    {
        // A null or empty key is rejected, so equals and hashCode never see a null key.
        if (TextUtils.isEmpty(keyParam))
        {
            throw new IllegalArgumentException("Must not be null or empty");
        } else
        {
            key = keyParam;
            value = t;
            updater = updater1;
            return;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof Option)
        {
            obj = (Option)obj;
            // Two options with the same key are equal even if their defaults or updaters differ.
            return key.equals(((Option) (obj)).key);
        } else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public final String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Option{key='");
        stringBuilder.append(key);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }


    public static final Updater<Object> NO_OP = new Updater<Object>()
    {

        @Override
        public final void update(byte keyBytes[], Object value, MessageDigest messageDigest)
        {
        }

    };
}
