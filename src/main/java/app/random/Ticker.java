/*
 * Abstract int source whose default instance comes from DefaultTickerFactory. SERIAL_INSTANCE is a
 * stateless serializable wrapper that forwards each nextValue call to DEFAULT_INSTANCE, read at
 * call time, so it works even though it is initialized first.
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.platform.DefaultTickerFactory;

public abstract class Ticker {
    public static final SerializableTicker SERIAL_INSTANCE = new SerializableTicker(null);

    public abstract int nextValue();

    public static final class SerializableTicker extends Ticker implements Serializable {
        public SerializableTicker(DefaultConstructorMarker marker) {
        }

        @Override
        public int nextValue() {
            return DEFAULT_INSTANCE.nextValue();
        }
    }

    public static final Ticker DEFAULT_INSTANCE = DefaultTickerFactory.IMPLEMENTATION.defaultTicker();

    public Ticker() {
    }
}
