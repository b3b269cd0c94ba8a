/*
 * Draws integers and array indices from one shared Random.
 */
package app.core;

import java.util.Random;

/**
 * RNG utility
 */
public final class RandomUtil {

	private static Random random = new Random();

    public static final int randomInt(int maxValue) {
        // The remainder keeps the sign of nextInt, so the result lies between -(maxValue-1) and
        // maxValue-1.
        return (random.nextInt() % maxValue);
    }

    public static final int randomIndex(int arraySize) {
        if (arraySize == 1) {
            return 0;
        }
        // Math.abs of the remainder gives an index from 0 to arraySize-1.
        return Math.abs(random.nextInt() % arraySize);
    }
}
