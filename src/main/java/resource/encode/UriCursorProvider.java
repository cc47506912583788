/*
 * Single-method hook that returns a Cursor for a Uri.
 */
package resource.encode;

import android.database.Cursor;
import android.net.Uri;

public interface UriCursorProvider {
    Cursor query(Uri uri);
}
