import java.util.Random;

/**
 * A new generator is created on each call.
 */
public final class MathRandom {
	public static float randomBelow(float max) {
		Random r = new Random();

		float value = r.nextFloat();
		value /= 3.4028235E+38F;
		value *= max;

		return value;
	}

	/**
	 * Result lies in [min, max).
	 */
	public static float randomBetween(float min, float max) {
		Random r = new Random();

		float value = r.nextFloat();
		value *= max - min;
		value += min;

		return value;
	}
}
