package app.random2;

import app.random.AbstractRandomProvider;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractRandomProvider {
    @Override // app.random.AbstractRandomProvider
    public Random getRandom() {
        ThreadLocalRandom threadLocalRandomCurrent = ThreadLocalRandom.current();
        // ThreadLocalRandom.current() belongs to the calling thread, so callers should not pass
        // the returned Random to other threads.
        Intrinsics.checkNotNullExpressionValue(threadLocalRandomCurrent, "ThreadLocalRandom.current()");
        return threadLocalRandomCurrent;
    }
}
