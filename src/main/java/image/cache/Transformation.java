/*
 * Key whose transform maps a DataResource to another, given a context and a target width and
 * height.
 */
package image.cache;

import engine.DataResource;

public interface Transformation<T> extends Key
{
    DataResource transform(com.bumptech.glide.f_2 context, DataResource resource, int outWidth, int outHeight);
}
