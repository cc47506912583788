/*
 * Adapts http and https Uris to the GlideUrl loader by turning each Uri into its string form and
 * delegating, so these Uris load through the same path as GlideUrl models.
 */
package app.glide.loader;

import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import image.cache.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import model.GlideUrl;
import model.ModelLoaderFactory;

public final class HttpUriLoader implements ModelLoader<Uri, InputStream> {
    /**
     * Matching is exact on these two strings; a Uri with no scheme yields null, for which contains
     * returns false.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(new String[]{"http", "https"})));
    public final ModelLoader<GlideUrl, InputStream> wrappedLoader;

    @Override
    public final boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    public HttpUriLoader(ModelLoader<GlideUrl, InputStream> wrappedLoader) {
        this.wrappedLoader = wrappedLoader;
    }

    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        return this.wrappedLoader.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Takes whichever loader the multi-factory supplies for GlideUrl to InputStream as the
            // delegate.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
