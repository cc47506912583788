/*
 * Extends the Glide options class f_2 so that chained option calls keep returning
 * CacheRequestOptions. Most overrides call the superclass and cast its result, which throws
 * ClassCastException if that result is not a CacheRequestOptions.
 */
package app.imagecache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class CacheRequestOptions extends z0.f_2 {

    /**
     * CacheRequestManager.p calls this on a fresh instance to take in options of any other type.
     */
    @Override
    public CacheRequestOptions a(z0.a_2<?> o) {
        return (CacheRequestOptions) super.a(o);
    }

    @Override
    public z0.a_2 f(DownsampleStrategy.e_2 strategy) {
        return (CacheRequestOptions) super.f(strategy);
    }

    @Override
    public z0.a_2 o() {
        return (CacheRequestOptions) super.o();
    }

    @Override
    public z0.a_2 e(j0.f_2 transformation) {
        return (CacheRequestOptions) super.e(transformation);
    }

    @Override
    public z0.a_2 d(Class decodeType) {
        return (CacheRequestOptions) super.d(decodeType);
    }

    /**
     * clone and c_4 both go through super.c_4 rather than a superclass clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (CacheRequestOptions) super.c_4();
    }

    @Override
    public z0.a_2 c_4() {
        return (CacheRequestOptions) super.c_4();
    }

    @Override
    public z0.a_2 b() {
        return (CacheRequestOptions) super.b();
    }

    @Override
    public z0.a_2 m(g0.c_2 option, Object value) {
        return (CacheRequestOptions) super.m(option, value);
    }

    @Override
    public z0.a_2 n(c1.b_2 decoders) {
        return (CacheRequestOptions) super.n(decoders);
    }

    /**
     * Sets the inherited flag t directly and returns this instance without calling the superclass.
     */
    @Override
    public z0.a_2 h() {
        t = true;
        return this;
    }

    @Override
    public z0.a_2 k(Priority priority) {
        return (CacheRequestOptions) super.k(priority);
    }

    @Override
    public z0.a_2 j(int overrideWidth, int overrideHeight) {
        return (CacheRequestOptions) super.j(overrideWidth, overrideHeight);
    }

    @Override
    public z0.a_2 r() {
        return (CacheRequestOptions) super.r();
    }

}
