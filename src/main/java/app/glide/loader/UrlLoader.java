/*
 * Adapts java.net.URL models to the GlideUrl loader by wrapping each URL in a GlideUrl and passing
 * size and options on unchanged.
 */
package app.glide.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import image.cache.Options;

import java.io.InputStream;
import java.net.URL;

import model.GlideUrl;
import model.ModelLoaderFactory;

public final class UrlLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<GlideUrl, InputStream> wrappedLoader;

    @Override
    public final boolean handles(URL url) {
        // Accepts every URL, whatever its protocol.
        return true;
    }

    public UrlLoader(ModelLoader<GlideUrl, InputStream> wrappedLoader) {
        this.wrappedLoader = wrappedLoader;
    }

    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(URL url, int width, int height, Options options) {
        return this.wrappedLoader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public final ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Takes the delegate from the multi-factory for GlideUrl to InputStream, so URLs share
            // whatever loader is registered for that pair.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
