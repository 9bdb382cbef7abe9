/**
 * Three shared Mode instances; the constructor argument is discarded.
 */
public final class Mode {
	public static final Mode ZERO = new Mode(0);
	public static final Mode ONE = new Mode(1);
	public static final Mode TWO = new Mode(2);

	private Mode(int val) {
	}
}
