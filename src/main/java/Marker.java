/**
 * Marker type with one shared instance; the constructor ignores its argument.
 */
public final class Marker {
	public static final Marker DEFAULT = new Marker(0);

	private Marker(int val) {
	}
}
