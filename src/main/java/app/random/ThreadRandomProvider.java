/*
 * Supplies Kotlin's platform random with a java.util.Random, casting whatever RandomStorage.get
 * returns on each call.
 */
package app.random;

import java.util.Random;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadRandomProvider extends AbstractPlatformRandom {
    public final RandomStorage storage = new RandomStorage();

    @Override
    public Random getImpl() {
        Object value = storage.get();
        return (Random) value;
    }
}
