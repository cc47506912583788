/*
 * Lets a ByteBuffer be read again from its start. rewindAndGet sets the position to 0, leaves the
 * limit as it is and returns the same buffer, so every consumer shares one buffer; the Factory
 * wraps whatever buffer is passed to build.
 */
package app.data;

import rewind.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final Object rewindAndGet() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public final void cleanup() {
    }

    public static final class Factory implements DataRewinder.Factory {

        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public final DataRewinder build(Object obj) {
            return new ByteBufferRewinder((ByteBuffer) obj);
        }
    }
}
