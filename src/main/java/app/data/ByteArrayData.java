/*
 * Wraps a byte array as a DataResource. The array itself is handed out, getSize reports its length
 * in bytes, and recycle does nothing, so the array stays with whoever holds the wrapper.
 */
package app.data;

import androidx.appcompat.widget.g_2;

import resource.DataResource;

public final class ByteArrayData implements DataResource<byte[]> {

    public final byte[] bytes;

    public ByteArrayData(byte[] bytes) {
        g_2.i(bytes);
        this.bytes = bytes;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public final Object get() {
        return this.bytes;
    }

    @Override
    public final int getSize() {
        return this.bytes.length;
    }
}
