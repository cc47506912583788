/*
 * A `Key` that wraps one object and takes its digest input, equality and hash from that object.
 * The digest input is the object's `toString()` bytes in `CHARSET`; equality and hash come from
 * the object's own `equals` and `hashCode`.
 */
package app.digest;

import androidx.appcompat.widget.g_2;

import java.security.MessageDigest;

import image.cache.Key;

public final class ObjectKey implements Key {
    public final Object object;

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // Two objects with the same `toString()` give the same digest, even when `equals` says
        // they differ.
        messageDigest.update(this.object.toString().getBytes(CHARSET));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }

    public ObjectKey(Object obj) {
        g_2.i(obj);
        this.object = obj;
    }
}
