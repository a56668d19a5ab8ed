package app.random;

import java.util.Random;

/** Leftover support type: a source that hands out the Random to use. */
public abstract class AbstractRandomProvider {
    public abstract Random getRandom();
}
