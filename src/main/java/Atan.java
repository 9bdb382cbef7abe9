/**
 * Approximates arctangent in radians. atan folds negative inputs by odd symmetry, atanReduce maps
 * a positive input into a small range, and atanSeries evaluates a rational polynomial there.
 */
public final class Atan {
	// rational approximation of atan for small arguments
	private static double atanSeries(double x) {
		double x2 = x * x;
		double numerator = (((16.15364129822302D * x2 + 268.42548195503974D) * x2 + 1153.029351540485D)
				* x2 + 1780.406316433197D)
				* x2 + 896.7859740366387D;

		double denominator = ((((x2 + 58.95697050844462D) * x2 + 536.2653740312153D)
				* x2 + 1666.7838148816338D)
				* x2 + 2079.33497444541D)
				* x2 + 896.7859740366387D;

		return numerator / denominator * x;
	}

	// reduces the argument range before applying the approximation
	private static double atanReduce(double x) {
		if (x < 0.41421356237309503D) {
			return atanSeries(x);
		}

		if (x > 2.414213562373095D) {
			// Large inputs use atan(x) = π/2 - atan(1/x).
			return 1.5707963267948966D - atanSeries(1.0D / x);
		}

		// The middle band uses atan(x) = π/4 + atan((x-1)/(x+1)); x = 1 gives π/4 + atan(0).
		return 0.7853981633974483D + atanSeries((x - 1.0D) / (x + 1.0D));
	}

	public static double atan(double x) {
		return x > 0.0D ? atanReduce(x) : -atanReduce(-x);
	}
}
