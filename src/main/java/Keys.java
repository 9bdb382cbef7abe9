/**
 * Collects key bits between frames and publishes them once per frame. update moves the queued bits
 * into pressed and released and folds the previous presses into held, so repeat calls with the
 * same frame number change nothing.
 */
public final class Keys {
	public static int pressed;
	private static int held;
	public static int released;

	private static long lastFrame;

	private static int pendingPressed;
	private static int pendingReleased;

	public static void queuePressed(int value) {
		pendingPressed |= value;
	}

	public static void queueReleased(int value) {
		pendingReleased |= value;
	}

	// moves the queued key events into the current state once per frame
	public static int update(long currentFrame) {
		if (currentFrame != lastFrame) {
			released = pendingReleased;
			pendingReleased = 0;

			// held keeps earlier presses that are not released now; held 0, pressed 4, released 0
			// gives held 4.
			held = (held | pressed) & (released ^ 0xFFFFFFFF);

			pressed = pendingPressed;
			pendingPressed = 0;

			lastFrame = currentFrame;
		}

		return 0xFFFFFFFF;
	}
}
