/*
 * Static helpers shared across the game: the screen size, one shared random source for floats in a
 * range, squared distances, wrapping a value into a range, a near-zero test and radian-to-degree
 * conversion.
 */
import java.util.Random;

public final class DisplayInfo {

    public static int screenWidth  = 0;
    public static int screenHeight = 0;

    private static final Random random = new Random();

    /**
     * Result lies in [min, max) because nextFloat() returns a value in [0, 1). One Random serves
     * every call, so calls within the same millisecond still differ.
     */
    public static float randomFloat(final float min, final float max) {
        return random.nextFloat() * (max - min) + min;
    }

    /**
     * Squared distance avoids a square root: (0,0) to (3,4) gives 25, compared against a range
     * squared.
     */
    public static int distanceSquared(final int x1, final int y1, final int x2, final int y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    public static float distanceSquaredF(final float x1, final float y1, final float x2, final float y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    /**
     * Brings value into [0, maxVal) by whole steps: 370 with maxVal 360 gives 10, and -30 gives
     * 330.
     */
    public static float wrapAngle(float value, final float ref, final float maxVal) {
        while (value >= maxVal) {
            value -= maxVal;
        }
        while (value < 0.0f) {
            value += maxVal;
        }
        return value;
    }

    /**
     * True only outside [-0.001, 0.001].
     */
    public static boolean isSignificant(final float value) {
        return value < -0.001f || value > 0.001f;
    }

    public static float toDegrees(final float radians) {
        // 57.29578 is 180 divided by pi.
        return radians * 57.29578f;
    }

}
