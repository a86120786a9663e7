/*
 * Keeps one lazily built instance whose constructor creates the shared Random, so getInstance must
 * run before nextRange.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    // Wraps java.util.Random to provide nextRange(min, max).

    private static Random random;

    private static RandomUtil instance = null;

    private RandomUtil() {
        random = new Random();
    }

    public static RandomUtil getInstance() {
        if (instance == null) {
            instance = new RandomUtil();
        }
        return instance;
    }

    public static int nextRange(int min, int max) {
        int raw;
        int magnitude;
        int result;

        // The remainder plus abs gives 0 to max - min - 1, so results run from min to max - 1; a
        // max equal to min divides by zero.
        raw = random.nextInt() % (max - min);

        magnitude = Math.abs(raw);

        result = magnitude + min;

        return result;
    }
}
