import java.util.Random;

/**
 * One generator serves every call, so calls within the same millisecond still differ.
 */
public final class MathRandom {
	private static final Random random = new Random();

	public static float randomBelow(float max) {
		float value = random.nextFloat();
		value *= max;

		return value;
	}

	/**
	 * Result lies in [min, max).
	 */
	public static float randomBetween(float min, float max) {
		float value = random.nextFloat();
		value *= max - min;
		value += min;

		return value;
	}
}
