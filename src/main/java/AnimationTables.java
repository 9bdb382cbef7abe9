/**
 * Pre-defined animation tables for game actors and effects.
 * Used to load and cache sprite animations.
 */
public final class AnimationTables {

    /** Current loaded animation set ID (-1 means none) */
    private static int currentSet = -1;

    /** Turret animations by turret type and variant */
    public static Sprite[][] actorAnimations = null;

    /** Animation set for the current unit type */
    public static Sprite[][] setAnimations = null;

    /** Projectile animations */
    public static Sprite[] effectAnimations = null;

    /**
     * Loads the primary in-game animation definitions.
     */
    public static void loadActorAnimations() {
        // Returns early once actorAnimations is set, so later calls reuse the sprites already
        // built instead of loading them again.
        if (actorAnimations != null) {
            return;
        }
        // Four rows of three sprites: rows 0 to 2 hold idle sprites for three resource families
        // and row 3 holds attack sprites. Every entry here passes true as the fifth constructor
        // argument, unlike the effect sprites below.
        actorAnimations = new Sprite[4][3];
        actorAnimations[0][0] = new Sprite("/gattling_idle1", 5, 12, 14, true, false);
        actorAnimations[0][1] = new Sprite("/gattling_idle2", 5, 12, 18, true, false);
        actorAnimations[0][2] = new Sprite("/gattling_idle3", 5, 12, 19, true, false);
        actorAnimations[1][0] = new Sprite("/slow_idle1", 5, 15, 21, true, false);
        actorAnimations[1][1] = new Sprite("/slow_idle2", 5, 15, 22, true, false);
        actorAnimations[1][2] = new Sprite("/slow_idle3", 5, 16, 22, true, false);
        actorAnimations[2][0] = new Sprite("/missile_idle1", 5, 8, 12, true, false);
        actorAnimations[2][1] = new Sprite("/missile_idle2", 5, 12, 19, true, false);
        actorAnimations[2][2] = new Sprite("/missile_idle3", 5, 12, 19, true, false);
        actorAnimations[3][0] = new Sprite("/gattling_attack1", 5, 17, 17, true, false);
        actorAnimations[3][1] = new Sprite("/gattling_attack2", 5, 17, 23, true, false);
        actorAnimations[3][2] = new Sprite("/gattling_attack3", 5, 17, 24, true, false);
        // Effect sprites are filled in the same call, so effectAnimations is built together with
        // actorAnimations.
        effectAnimations = new Sprite[2];
        effectAnimations[0] = new Sprite("/goo", 4, 7, 7, false, false);
        effectAnimations[1] = new Sprite("/missile", 4, 7, 7, false, false);
    }

    /**
     * Loads a group of animations (set) based on the unit type.
     */
    public static void selectAnimationSet(int setIndex) {
        // Selecting the set that is already loaded does nothing; currentSet starts at -1, so the
        // first call with any index from 0 to 2 always loads.
        if (currentSet == setIndex) {
            return;
        }
        // The old set is dropped and a collection requested before the next one is allocated, so
        // the old sprites can be reclaimed before the new ones take memory.
        setAnimations = null;
        System.gc();
        switch (setIndex) {
            case 0:
                // Row 0 holds run sprites and row 1 death sprites; columns follow the n, e, s
                // suffixes, and column 3 loads the east resource again with the last constructor
                // argument true.
                setAnimations = new Sprite[2][4];
                setAnimations[0][0] = new Sprite("/soldier1_run_n", 3, 4, 9, false, false);
                setAnimations[0][1] = new Sprite("/soldier1_run_e", 3, 6, 8, false, false);
                setAnimations[0][2] = new Sprite("/soldier1_run_s", 3, 4, 9, false, false);
                setAnimations[0][3] = new Sprite("/soldier1_run_e", 3, 6, 8, false, true);
                setAnimations[1][0] = new Sprite("/soldier1_death_n", 3, 7, 7, false, false);
                setAnimations[1][1] = new Sprite("/soldier1_death_e", 3, 9, 9, false, false);
                setAnimations[1][2] = new Sprite("/soldier1_death_s", 3, 7, 8, false, false);
                setAnimations[1][3] = new Sprite("/soldier1_death_e", 3, 9, 9, false, true);
                currentSet = setIndex;
                return;
            case 1:
                setAnimations = new Sprite[2][4];
                setAnimations[0][0] = new Sprite("/bike_run_n", 2, 5, 9, false, false);
                setAnimations[0][1] = new Sprite("/bike_run_e", 2, 10, 6, false, false);
                setAnimations[0][2] = new Sprite("/bike_run_s", 2, 5, 11, false, false);
                setAnimations[0][3] = new Sprite("/bike_run_e", 2, 10, 6, false, true);
                setAnimations[1][0] = new Sprite("/bike_death_n", 4, 8, 12, false, false);
                setAnimations[1][1] = new Sprite("/bike_death_e", 4, 10, 8, false, false);
                setAnimations[1][2] = new Sprite("/bike_death_s", 4, 8, 13, false, false);
                setAnimations[1][3] = new Sprite("/bike_death_e", 4, 10, 8, false, true);
                currentSet = setIndex;
                return;
            case 2:
                setAnimations = new Sprite[2][4];
                // Set 2 fills only columns 1 and 2 of the run row and column 1 of the death row.
                // The other five of the eight cells stay null, so code reading this set must check
                // for null.
                setAnimations[0][1] = new Sprite("/chopper_run_e", 2, 23, 26, false, false);
                setAnimations[0][2] = new Sprite("/chopper_run_s", 2, 14, 24, false, false);
                setAnimations[1][1] = new Sprite("/explosion", 3, 23, 26, false, false);
                currentSet = setIndex;
                return;
            // An index outside 0 to 2 leaves setAnimations null and currentSet unchanged.
            default:
                return;
        }
    }
}
