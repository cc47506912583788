/*
 * Looks up a path's lower-cased extension in the platform MimeTypeMap and sorts the MIME type into
 * video, audio or image with the matching icon; no extension or an unknown one gives a null type,
 * category 0 and icon 0.
 */
package filetype;

import android.webkit.MimeTypeMap;

import com.hihonor.privatespace.R;

import java.util.Locale;

/**
 * Tells a file's type from the extension of its path.
 */
public final class FileTypeResolver {
    public static FileTypeInfo resolve(String path) {
        String mimeType = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The dot must follow the last slash, so "a.b/readme" has no extension; "x/Clip.MP4"
            // gives "mp4", video/mp4, category 4.
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
            }
        }
        if (mimeType == null) {
            return new FileTypeInfo(null, 0, 0);
        }
        if (mimeType.startsWith("video/")) {
            return new FileTypeInfo(mimeType, 4, R.drawable.ic_play_default_new);
        }
        if (mimeType.startsWith("audio/")) {
            return new FileTypeInfo(mimeType, 5, R.drawable.icon_audio_music);
        }
        if (mimeType.startsWith("image/")) {
            return new FileTypeInfo(mimeType, 6, R.drawable.icon_picture_new);
        }
        // Other known types keep their MIME type but get no category or icon.
        return new FileTypeInfo(mimeType, 0, 0);
    }
}
