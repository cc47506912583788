/*
 * Adapts a ValueHolder to ValueProperty under the fixed name FloatValueHolder. Reads and writes go
 * straight to the holder's value field, and the object argument is ignored.
 */
package ui.animation;

import physics.ValueHolder;
import physics.ValueProperty;

/**
 * holder animation property
 */
public final class HolderProperty extends ValueProperty {
    public final ValueHolder holder;

    /**
     * construct holder property
     */
    public HolderProperty(ValueHolder holderParam) {
        super("FloatValueHolder");
        holder = holderParam;
    }

    @Override
    public final float getValue(Object object) {
        return holder.value;
    }

    @Override
    public final void setValue(Object obj, float f) {
        holder.value = f;
    }
}
