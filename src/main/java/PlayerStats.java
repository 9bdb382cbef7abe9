/**
 * Mutable player state tracked during gameplay.
 *
 * <p>Holds the money, score and remaining lives for the current session.</p>
 */
public final class PlayerStats {
    /** Money to build and upgrade with. */
    public int money = 15;

    /** Current player score. */
    public int score = 0;

    /** Remaining lives. */
    public int lives = 20;
}
