/*
 * Turns each GlideUrl into Glide load data backed by an HTTP fetcher, first passing the URL
 * through an LRU model cache so equal URLs reuse one cached instance. Each fetcher gets the
 * timeout read from the request options, with 2500 as the option's default. The Factory owns one
 * cache and shares it with every loader it builds.
 */
package app.glide.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import image.cache.Option;
import image.cache.Options;

import java.io.InputStream;

import model.GlideUrl;
import model.ModelCache;
import model.ModelLoaderFactory;

import fetcher.HttpUrlFetcher;

import util.LruCache;

public final class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    public static final Option<Integer> TIMEOUT = Option.of(2500,
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final ModelCache<GlideUrl, GlideUrl> modelCache;

    @Override
    public final boolean handles(GlideUrl url) {
        // Accepts every GlideUrl.
        return true;
    }

    public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height,
            Options options) {
        ModelCache<GlideUrl, GlideUrl> cache = this.modelCache;
        GlideUrl cachedUrl = url;
        if (cache != null) {
            ModelCache.ModelKey<GlideUrl> key = ModelCache.ModelKey.get(url);
            LruCache<ModelCache.ModelKey<GlideUrl>, GlideUrl> lruCache = cache.cache;
            synchronized (lruCache) {
                // The lookup locks the LRU cache, and the key is then offered to the shared
                // KEY_QUEUE under that queue's own lock.
                cachedUrl = (GlideUrl) lruCache.cache.get(key);
            }
            synchronized (ModelCache.ModelKey.KEY_QUEUE) {
                ModelCache.ModelKey.KEY_QUEUE.offer(key);
            }
            // On a miss the url is stored under a key newly obtained from ModelKey.get, since the
            // first key was already offered to the queue.
            if (cachedUrl == null) {
                cache.cache.put(ModelCache.ModelKey.get(url), url);
                cachedUrl = url;
            }
        }
        // The chosen instance is both the load key and the fetch target; with no cache it is the
        // given url.
        return new ModelLoader.LoadData<>(cachedUrl, new HttpUrlFetcher(cachedUrl, options.get(TIMEOUT).intValue()));
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>();

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(this.modelCache);
        }
    }
}
