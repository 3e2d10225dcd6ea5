package unnamed;

import java.util.Random;

/** A source of random numbers; DEFAULT is the shared one. */
public class RandomSource {
    public static final RandomSource DEFAULT = new RandomSource(new Random());

    private final Random random;

    public RandomSource(Random random) {
        this.random = random;
    }

    /** A random int in [0, bound). */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
