/*
 * Rewrites the authority of the content URIs that FileScanner.contentUriForType picks; a null Uri
 * is returned unchanged.
 */
package app.storage;

import android.net.Uri;


public final class UriUtils {

    // Prefixes the encoded authority with "0@".
    public static Uri withUserAuthority(Uri uri) {
        if (uri == null) {
            return uri;
        }

        Uri.Builder builder = uri.buildUpon();
        return builder.encodedAuthority("0@" + uri.getEncodedAuthority()).build();
    }
}
