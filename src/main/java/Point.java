public final class Point {
	public int x;
	public int y;

	public Point(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Starts at (0, 0). Callers set x and y afterwards.
	 */
	public Point() {
		this.x = 0;
		this.y = 0;
	}
}
