/*
 * Encoder of DataResource values that also says, for the given options, which Glide EncodeStrategy
 * applies.
 */
package image.cache;

import com.bumptech.glide.load.EncodeStrategy;

import engine.DataResource;

public interface ResourceEncoder<T>
        extends Encoder<DataResource<T>> {

    EncodeStrategy getEncodeStrategy(Options options);
}
