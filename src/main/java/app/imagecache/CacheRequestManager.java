/*
 * Makes requests started through this manager use CacheRequestBuilder, and routes every options
 * object set on it through CacheRequestOptions.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import w0.k_2;

public final class CacheRequestManager extends com.bumptech.glide.h_2 {

    public CacheRequestManager(com.bumptech.glide.c_2 glide, w0.f_2 lifecycle,
                               k_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Passes the inherited fields a and b, together with this manager, into each new builder.
     */
    @Override
    public com.bumptech.glide.g_2 c(Class resourceClass) {
        return new CacheRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public CacheRequestBuilder<Bitmap> e() {
        return (CacheRequestBuilder<Bitmap>) super.e();
    }

    /**
     * Any options object that is not already a CacheRequestOptions is wrapped in a new one through
     * a, so the superclass only receives the subclass type.
     */
    @Override
    public void p(z0.f_2 requestOptions) {
        if (requestOptions instanceof CacheRequestOptions) {
            super.p(requestOptions);
        } else {
            super.p(new CacheRequestOptions().a(requestOptions));

        }
    }
}
