/*
 * A `Key` that writes no bytes into a `MessageDigest`. `INSTANCE` is its one shared copy.
 */
package app.digest;

import java.security.MessageDigest;

import image.cache.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
