/*
 * Sets app-wide Glide defaults: a size-capped disk cache that prefers external storage, and
 * full-quality ARGB_8888 decoding by default.
 */
package com.hihonor.hidisk.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class CustomGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // disk cache of 1000 MiB
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, 1048576000L));
        // ARGB_8888 takes 4 bytes per pixel, so a 1000x1000 image needs about 4 MB of memory.
        DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
        // The format is set for both the Downsampler and GifOptions keys, so still images and GIF
        // frames decode the same way.
        RequestOptions requestOptions = new RequestOptions()
                .set(Downsampler.DECODE_FORMAT, format)
                .set(GifOptions.DECODE_FORMAT, format);
        // These become Glide's default request options.
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        throw null;
    }
}
