package app.random;

import java.util.Random;

/** One Random per thread, created on first use. */
public final class RandomStorage extends ThreadLocal<Object> {
    @Override
    protected Object initialValue() {
        return new Random();
    }
}
