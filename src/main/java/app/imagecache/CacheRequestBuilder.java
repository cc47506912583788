/*
 * Extends the Glide class g_2 so that its chained option methods return CacheRequestBuilder
 * instead of the base type. Most overrides just call the superclass method and cast the result.
 * That works only while the result really is a CacheRequestBuilder; otherwise the cast throws
 * ClassCastException. CacheRequestManager.c is where instances are created.
 */
package app.imagecache;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class CacheRequestBuilder<TranscodeType> extends com.bumptech.glide.g_2 {

    public CacheRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.h_2 requestManager,
                                Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public CacheRequestBuilder<TranscodeType> a(z0.a_2<?> o) {
        return (CacheRequestBuilder<TranscodeType>) super.a(o);
    }

    @Override
    public z0.a_2 f(DownsampleStrategy.e_2 downsampleStrategy) {
        return (CacheRequestBuilder) super.f(downsampleStrategy);
    }

    @Override
    public z0.a_2 o() {
        return (CacheRequestBuilder) super.o();
    }

    @Override
    public z0.a_2 e(j0.f_2 transformation) {
        return (CacheRequestBuilder) super.e(transformation);
    }

    @Override
    public z0.a_2 d(Class decodeType) {
        return (CacheRequestBuilder) super.d(decodeType);
    }

    /**
     * clone and c_4 both delegate to super.u_4 rather than to a superclass clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (CacheRequestBuilder) super.u_4();
    }

    @Override
    public z0.a_2 c_4() {
        return (CacheRequestBuilder) super.u_4();
    }

    @Override
    public z0.a_2 m(g0.c_2 option, Object value) {
        return (CacheRequestBuilder) super.m(option, value);
    }

    @Override
    public z0.a_2 n(c1.b_2 decoders) {
        return (CacheRequestBuilder) super.n(decoders);
    }

    @Override
    public z0.a_2 k(Priority priority) {
        return (CacheRequestBuilder) super.k(priority);
    }

    @Override
    public z0.a_2 j(int overrideWidth, int overrideHeight) {
        return (CacheRequestBuilder) super.j(overrideWidth, overrideHeight);
    }

    @Override
    public z0.a_2 r() {
        return (CacheRequestBuilder) super.r();
    }

    @Override
    public void s(z0.e_2 options) {
        super.s(options);
    }

    @Override
    public com.bumptech.glide.g_2 u_4() {
        return (CacheRequestBuilder) super.u_4();
    }

    /**
     * Does not call the superclass. It stores the model in the inherited field F, sets the
     * inherited flag H and returns this same builder, so the model is set on the existing object
     * rather than on a copy.
     */
    @Override
    public com.bumptech.glide.g_2 w(f0.a_2 model) {
        F = model;
        H = true;
        return this;
    }

}
