package app.random2;

import app.random.AbstractRandomProvider;

import app.checks.NullChecks;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractRandomProvider {
    @Override // app.random.AbstractRandomProvider
    public Random createRandom() {
        ThreadLocalRandom threadLocalRandomCurrent = ThreadLocalRandom.current();
        // ThreadLocalRandom.current() belongs to the calling thread, so callers should not pass
        // the returned Random to other threads.
        NullChecks.checkNotNullExpression(threadLocalRandomCurrent, "ThreadLocalRandom.current()");
        return threadLocalRandomCurrent;
    }
}
