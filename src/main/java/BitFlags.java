/**
 * Global bit flag storage for game-wide state.
 */
public final class BitFlags {

    /** Primary flags register */
    private static int flagsA;

    /** Secondary flags register */
    private static int flagsB;

    public static int addFlagsA(int flags) {
        flagsA |= flags;
        return flags;
    }

    public static int addFlagsB(int flags) {
        flagsB |= flags;
        return flags;
    }
}
