/*
 * Reads and writes tagged fields in a `Parcel`. Each field is laid out as a size int, a tag int,
 * then the field's data. `startField` leaves the size as a placeholder, and `closeField` later
 * goes back and writes the real size over it. On reading, `seekToKey` hops from header to header
 * using those sizes until it finds the requested key. `createChild` makes a nested stream over the
 * same parcel that shares the method and class caches and indents the prefix.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import collection.CompactMap;

public final class ParcelDataStream extends DataStream {
    public final int endPosition;
    public int position;
    public final Parcel parcel;
    /**
     * -1 means no field is open, and `closeField` then writes nothing.
     */
    public int pendingTag = -1;
    public final String prefix;
    /**
     * Holds the key from the last header `seekToKey` read; it stays -1 until one is read.
     */
    public int readKey = -1;
    /**
     * Maps each tag to the parcel offset of its size placeholder, so writing the same tag twice
     * replaces the older offset.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public final int startPosition;

    public ParcelDataStream(Parcel parcel) {
        // Covers the parcel from its current position to its data size, with an empty prefix and
        // new caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CompactMap<String, Method>(), new CompactMap<String, Method>(), new CompactMap<String, Class>());
    }

    public ParcelDataStream(Parcel parcel, int startPosition, int endPosition, String prefix, CompactMap<String, Method> readMethodCache, CompactMap<String, Method> writeMethodCache, CompactMap<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.prefix = prefix;
    }

    // writes a placeholder for the field size followed by the tag; the size is filled in by closeField
    @Override
    public final void startField(int tag) {
        // The previous field's size is patched first, because once the new header is written the
        // current position no longer marks that field's end.
        closeField();
        this.pendingTag = tag;
        this.offsets.put(tag, this.parcel.dataPosition());
        writeInt(0);
        writeInt(tag);
    }

    @Override
    public final void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    // skips whole fields until the one with the given key is reached
    @Override
    public final boolean seekToKey(int key) {
        boolean z;
        while (true) {
            // Each pass first tests the key from the header read last time, so when it already
            // matches, the method returns without moving.
            if (this.position < this.endPosition) {
                int currentKey = this.readKey;
                if (currentKey == key) {
                    return true;
                }
                // Keys are compared as decimal strings, so fields are expected in that order: "10"
                // sorts before "9". If the current key is 10 and the target is 2, the loop goes
                // on; if the current key is 9 and the target is 10, it stops with false.
                if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                    z = false;
                    break;
                }
                // Reads the header at `position`. The size counts the header itself, so `position
                // + size` is the next header, and the parcel is left at this field's data.
                this.parcel.setDataPosition(this.position);
                int fieldSize = this.parcel.readInt();
                this.readKey = this.parcel.readInt();
                this.position += fieldSize;
            } else {
                // At the end of the range, the result is true only when the last header read
                // carries the key.
                z = this.readKey == key;
                break;
            }
        }
        return z;
    }

    @Override
    public final void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public final void writeByteArray(byte[] value) {
        // The extra leading length lets `readByteArray` allocate the array before
        // `Parcel.readByteArray` fills it; -1 stands for null.
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public final void writeBoolean(boolean value) {
        // Written as an int 1 or 0; `readBoolean` treats any nonzero value as true.
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public final ParcelDataStream createChild() {
        // The child starts at the current data position. If this stream has not sought yet, it
        // ends at this stream's end; otherwise it ends at `position`, the end of the field just
        // found by `seekToKey`.
        return new ParcelDataStream(this.parcel, this.parcel.dataPosition(), this.position == this.startPosition ? this.endPosition : this.position, this.prefix + "  ", this.readMethodCache, this.writeMethodCache, this.classCache);
    }

    @Override
    public final void writeParcelable(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public final byte[] readByteArray() {
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        // Uses this class's class loader to load the parcelable's class.
        return this.parcel.readParcelable(ParcelDataStream.class.getClassLoader());
    }

    @Override
    public final CharSequence readCharSequence() {
        // Reads the format that `TextUtils.writeToParcel` produces in `writeCharSequence`.
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public final boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    // writes the size of the pending field into its placeholder
    public final void closeField() {
        int tag = this.pendingTag;
        if (tag >= 0) {
            // Example: a field opened at offset 100 with the parcel now at 120 gets 20 written at
            // 100. The position is then restored so writing continues at 120.
            int offset = this.offsets.get(tag);
            int currentPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(offset);
            this.parcel.writeInt(currentPosition - offset);
            this.parcel.setDataPosition(currentPosition);
        }
    }
}
