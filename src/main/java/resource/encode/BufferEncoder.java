/*
 * Serves as encoder, transcoder and listener hook in one class, with the instance's type deciding
 * what write does. Both write paths persist bytes as a file and report success as a boolean,
 * turning an IOException into false. transcode copies a GIF drawable's source bytes into a
 * ByteArrayData. The lifecycle hooks start a listener as soon as a load starts and ignore clears.
 */
package resource.encode;

import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;

import image.cache.Encoder;
import image.cache.Options;
import image.cache.ResourceEncoder;

import engine.DataResource;

import app.data.ByteArrayData;

import transcode.Transcoder;

import gif.DrawableWrapper;

import lifecycle.LifecycleListener;
import lifecycle.ListenerHost;
import lifecycle.ListenerLifecycle;

import util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

// Shared implementation selected by type: 2 writes raw ByteBuffers, any other type writes GIF drawable data.
public final class BufferEncoder implements Encoder, ResourceEncoder, Transcoder, ListenerLifecycle, ListenerHost {
    public final int type;

    public BufferEncoder(int type) {
        this.type = type;
    }

    @Override
    public final void onLoadCleared(LifecycleListener listener) {
    }

    @Override
    public final void onLoadStarted(LifecycleListener listener) {
        // The listener is started immediately when the load starts.
        listener.onStart();
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE is returned for all options.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public final boolean write(Object obj, File file, Options options) {
        switch (this.type) {
            case 2:
                // For type 2 the object must be a ByteBuffer. Any other object throws
                // ClassCastException, which is not caught here.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                try {
                    ByteBufferUtil.toFile(byteBuffer, file);
                    return true;
                } catch (IOException e) {
                    // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is
                    // enabled for this tag.
                    if (Log.isLoggable("ByteBufferEncoder", 3)) {
                        Log.d("ByteBufferEncoder", "Failed to write data", e);
                    }
                    return false;
                }
            default:
                DrawableWrapper drawable = (DrawableWrapper) ((DataResource) obj).get();
                try {
                    // asReadOnlyBuffer gives a view with its own position and limit, so writing
                    // does not move the decoder's buffer position.
                    ByteBufferUtil.toFile(drawable.state.frameLoader.gifDecoder.getData().asReadOnlyBuffer(), file);
                    return true;
                } catch (IOException e) {
                    // Level 5 is Log.WARN.
                    if (Log.isLoggable("GifEncoder", 5)) {
                        Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
                    }
                    return false;
                }
        }
    }

    @Override
    public final DataResource transcode(DataResource resource, Options options) {
        byte[] array;
        ByteBuffer asReadOnlyBuffer = ((DrawableWrapper) resource.get()).state.frameLoader.gifDecoder.getData().asReadOnlyBuffer();
        int bufferSize = ByteBufferUtil.bufferSize;
        ByteBufferUtil.SafeArray safeArray;
        // A backing array may only be used when the buffer is writable and array-backed. Otherwise
        // safeArray stays null and the bytes are copied below.
        if (asReadOnlyBuffer.isReadOnly() || !asReadOnlyBuffer.hasArray()) {
            safeArray = null;
        } else {
            safeArray = new ByteBufferUtil.SafeArray(asReadOnlyBuffer.array(), asReadOnlyBuffer.arrayOffset(), asReadOnlyBuffer.limit());
        }
        boolean z = false;
        // The array is reused only when it is exactly the buffer's content. For example, offset 0
        // and limit 100 on a 100-byte array is reused, while a limit of 60 on the same array is
        // copied.
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
            z = true;
        }
        if (z) {
            array = asReadOnlyBuffer.array();
        } else {
            // A fresh read-only view is taken so that rewinding to 0 does not disturb the other
            // buffer, and it copies limit bytes from the start.
            asReadOnlyBuffer = asReadOnlyBuffer.asReadOnlyBuffer();
            byte[] bytes = new byte[asReadOnlyBuffer.limit()];
            asReadOnlyBuffer.position(0);
            asReadOnlyBuffer.get(bytes);
            array = bytes;
        }
        return new ByteArrayData(array);
    }
}
