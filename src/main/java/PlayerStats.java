/**
 * Mutable player state tracked during gameplay.
 *
 * <p>Holds the money, score and remaining lives for the current session, under the names the
 * game reads them by: lives is the money, timeLimit the lives.</p>
 */
public final class PlayerStats {
    /** Money to build and upgrade with. */
    public int lives = 15;

    /** Current player score. */
    public int score = 0;

    /** Remaining lives. */
    public int timeLimit = 20;
}
