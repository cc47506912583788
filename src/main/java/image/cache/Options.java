/*
 * Holds the values chosen for options in a map keyed by Option, which doubles as a cache key. get
 * returns the stored value or falls back to the option's default. updateDigest runs each entry's
 * updater in map index order. Equality and hashing follow the map's contents.
 */
package image.cache;

import java.security.MessageDigest;

import util.CachedArrayMap;

public final class Options implements Key {
    public final CachedArrayMap<Option<?>, Object> values = new CachedArrayMap<Option<?>, Object>();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // Entries are visited by index, so the digest depends on the map's ordering of entries as
        // well as on their contents.
        for (int i = 0; i < values.size; i++) {
            Option<?> option = (Option) values.keyAt(i);
            Object obj = values.valueAt(i);
            Option.Updater updater = option.updater;
            // The key bytes are encoded once and then reused on later digests of the same Option
            // object.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(UTF8);
            }
            updater.update(option.keyBytes, obj, messageDigest);
        }
    }

    public final <T> T get(Option<T> option) {
        // containsKey is checked first so that a stored null is returned as null rather than
        // replaced by the option's default.
        if (values.containsKey(option)) {
            return (T) values.getOrDefault(option, null);
        }
        return option.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            Options options = (Options) obj;
            return values.equals(options.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return values.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Options{values=");
        stringBuilder.append(values);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
