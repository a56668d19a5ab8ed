/*
 * Unboxes each Long for LongStream use. A null element would throw NullPointerException during
 * unboxing.
 */
package app.ui.handlers;

import java.util.function.ToLongFunction;

public final class LongUnboxer implements ToLongFunction<Long> {
    public static final LongUnboxer INSTANCE = new LongUnboxer();

    @Override
    public long applyAsLong(final Long value) {
        return value;
    }
}
