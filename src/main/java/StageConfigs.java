/**
 * Stage configuration table.
 * All levels of the game are statically predefined in this file.
 */
public final class StageConfigs {

    /**
     * Retrieves a stage configuration by index.
     *
     * @param index - stage number
     * @param format - table selector (only 0 has entries)
     * @return the preset for the stage, or null if there is none
     */
    static final Bullet createStageConfig(final int index, final int format) {

        // Only table 0 exists; any other format value goes to the default and yields null without
        // looking at index.
        switch (format) {
            case 0:
{
                // Each index from 0 to 49 maps to one fixed preset, built fresh on every call, so
                // each caller gets its own Bullet and changing it does not affect later lookups.
                switch (index) {
                    // Across all fifty entries the first argument is only ever 0, 1 or 2, and the
                    // fifth argument ranges from 0.5f here up to its largest value, 39.975f, at
                    // index 37.
                    case 0: return new Bullet(0, 2, 1.0f, 3.0f, 0.5f);
                    case 1: return new Bullet(0, 5, 1.0f, 2.0f, 0.8f);
                    case 2: return new Bullet(0, 5, 1.25f, 2.0f, 1.2f);
                    case 3: return new Bullet(0, 7, 1.0f, 1.5f, 1.0f);
                    case 4: return new Bullet(0, 10, 1.0f, 1.5f, 1.5f);
                    case 5: return new Bullet(0, 7, 1.25f, 1.0f, 1.8f);
                    case 6: return new Bullet(0, 10, 1.25f, 0.5f, 1.5f);
                    case 7: return new Bullet(0, 10, 1.0f, 1.5f, 2.0f);
                    case 8: return new Bullet(0, 15, 1.0f, 1.0f, 2.0f);
                    // For example, createStageConfig(9, 0) returns new Bullet(2, 2, 1.0f, 5.5f,
                    // 1.0f); this is the first entry whose first argument is 2, since indices 0 to
                    // 8 all use 0.
                    case 9: return new Bullet(2, 2, 1.0f, 5.5f, 1.0f);
                    // Index 10 is the first entry whose first argument is 1.
                    case 10: return new Bullet(1, 10, 1.0f, 0.6f, 0.8f);
                    case 11: return new Bullet(0, 10, 1.25f, 1.5f, 4.5f);
                    case 12: return new Bullet(0, 15, 1.25f, 1.0f, 4.5f);
                    case 13: return new Bullet(0, 10, 1.0f, 0.5f, 3.0f);
                    case 14: return new Bullet(1, 10, 1.0f, 0.5f, 2.0f);
                    case 15: return new Bullet(0, 15, 1.25f, 0.5f, 5.25f);
                    case 16: return new Bullet(0, 20, 1.0f, 0.5f, 3.0f);
                    case 17: return new Bullet(0, 20, 1.25f, 0.5f, 5.25f);
                    case 18: return new Bullet(1, 20, 1.0f, 0.5f, 3.0f);
                    case 19: return new Bullet(2, 5, 1.0f, 2.0f, 3.0f);
                    case 20: return new Bullet(0, 20, 1.0f, 0.5f, 4.7f);
                    case 21: return new Bullet(0, 20, 1.25f, 0.5f, 7.05f);
                    case 22: return new Bullet(1, 20, 1.0f, 0.5f, 4.7f);
                    case 23: return new Bullet(0, 20, 1.25f, 0.5f, 11.55f);
                    case 24: return new Bullet(1, 13, 0.71f, 0.5f, 7.8f);
                    case 25: return new Bullet(1, 25, 1.0f, 0.5f, 6.2f);
                    case 26: return new Bullet(2, 12, 1.0f, 2.0f, 5.2f);
                    case 27: return new Bullet(1, 20, 1.0f, 0.5f, 7.7f);
                    case 28: return new Bullet(1, 20, 0.71f, 1.0f, 9.3f);
                    case 29: return new Bullet(2, 1, 1.0f, 0.5f, 12.2f);
                    case 30: return new Bullet(0, 20, 1.25f, 0.5f, 15.45f);
                    case 31: return new Bullet(2, 6, 1.0f, 1.0f, 7.3f);
                    case 32: return new Bullet(2, 5, 1.0f, 8.0f, 10.3f);
                    case 33: return new Bullet(0, 30, 1.0f, 0.2f, 10.3f);
                    case 34: return new Bullet(1, 20, 1.0f, 0.3f, 5.3f);
                    case 35: return new Bullet(2, 15, 1.0f, 1.5f, 7.3f);
                    case 36: return new Bullet(0, 20, 1.0f, 0.2f, 15.3f);
                    // Third-argument values in the table are limited to 0.66f, 0.71f, 1.0f and
                    // 1.25f.
                    case 37: return new Bullet(1, 10, 0.66f, 1.5f, 39.975f);
                    case 38: return new Bullet(1, 20, 1.0f, 0.8f, 8.3f);
                    case 39: return new Bullet(2, 1, 1.0f, 0.5f, 10.1f);
                    case 40: return new Bullet(1, 10, 0.71f, 0.3f, 13.35f);
                    case 41: return new Bullet(1, 5, 0.66f, 1.5f, 33.8f);
                    case 42: return new Bullet(1, 15, 1.0f, 0.5f, 19.9f);
                    case 43: return new Bullet(2, 10, 1.0f, 2.0f, 10.4f);
                    case 44: return new Bullet(0, 10, 1.0f, 0.2f, 19.4f);
                    case 45: return new Bullet(1, 10, 0.66f, 1.5f, 37.05f);
                    case 46: return new Bullet(0, 25, 1.0f, 0.2f, 15.4f);
                    case 47: return new Bullet(2, 10, 1.0f, 2.0f, 13.4f);
                    case 48: return new Bullet(1, 10, 0.71f, 0.5f, 23.1f);
                    case 49: return new Bullet(2, 3, 1.0f, 5.0f, 18.0f);
                }
                // With format 0, an index outside 0 to 49 reaches this line and yields null, so
                // callers must handle null for both a bad index and a bad format.
                return null;
}

            default:
                return null;
        }
    }
}
