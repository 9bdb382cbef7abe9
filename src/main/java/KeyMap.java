/**
 * The game keys held down, as the bits GameCanvas maps key codes to. A negative key passes through
 * unchanged, and GameCanvas then drops the event.
 */
public final class KeyMap {
    static int held = 0;

    static int press(int key) {
        if (key > 0) {
            held |= key;
        }
        return key;
    }

    static int release(int key) {
        if (key > 0) {
            held &= ~key;
        }
        return key;
    }
}
