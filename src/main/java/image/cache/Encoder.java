/*
 * Contract for writing a value of type T to a file under the given options, with the outcome
 * reported as a boolean.
 */
package image.cache;

import java.io.File;

public interface Encoder<T>
{

    boolean encode(T t, File file, Options options);
}
