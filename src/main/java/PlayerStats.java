/**
 * Mutable player state tracked during gameplay.
 *
 * <p>Holds the remaining lives, score, and time limit for the current session.</p>
 */
public final class PlayerStats {
    /** Remaining lives. */
    public int lives = 15;

    /** Current player score. */
    public int score = 0;

    /** Time limit. */
    public int timeLimit = 20;
}
