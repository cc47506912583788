package image.cache;

import engine.DataResource;

import java.io.IOException;

/**
 * ResourceDecoder
 */
public interface ResourceDecoder<T, Z> {
    /**
     * handles
     *
     * @param source source
     * @param options options
     * @return whether this decoder handles the source
     * @throws IOException IOException
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * decode
     *
     * @param source source
     * @param width width
     * @param height height
     * @param options options
     * @return DataResource
     * @throws IOException IOException
     */
    DataResource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
