package app.random;

import java.util.Random;

public final class ThreadRandomProvider extends AbstractRandomProvider {
    public final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {
        // Whatever storage holds is cast to Random; any other type throws ClassCastException.
        Object value = storage.get();
        return (Random) value;
    }
}
