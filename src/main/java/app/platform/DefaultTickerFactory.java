/*
 * Shares one factory whose every defaultTicker call returns a new Ticker.
 */
package app.platform;

import app.random.Ticker;

import java.util.concurrent.ThreadLocalRandom;

/** Supplies Ticker's default instance. */
public final class DefaultTickerFactory {
    public static final DefaultTickerFactory IMPLEMENTATION = new DefaultTickerFactory();

    public Ticker defaultTicker() {
        return new Ticker() {
            @Override
            public int nextValue() {
                // Uses the calling thread's generator, so values cover the whole int range,
                // negatives included.
                return ThreadLocalRandom.current().nextInt();
            }
        };
    }
}
