/*
 * Step function for Stream.iterate that yields page numbers 0, 1, 2 and so on; both kinds add one,
 * so kind does not change the result.
 */
package app.storage;

import java.util.function.UnaryOperator;

public final class IncrementOperator implements UnaryOperator {

    public final int kind;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return Integer.valueOf(((Integer) obj).intValue() + 1);
            default:
                return Integer.valueOf(((Integer) obj).intValue() + 1);
        }
    }

    public IncrementOperator(int kind) {
        this.kind = kind;
    }
}
