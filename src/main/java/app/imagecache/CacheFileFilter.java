/*
 * Accepts only file names whose length is from 21 to 49 characters.
 */
package app.imagecache;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.length() > 20 &&
                name.length() < 50;
    }
}
