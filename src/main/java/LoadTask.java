/**
 * Background task responsible for loading animations and initializing the map.
 * Runs on a separate thread.
 */
final class LoadTask implements Runnable {

    /** The map instance being loaded */
    private GameMap map;

    /** Reference to the game screen owner */
    GameScreen owner = null;

    LoadTask(GameScreen screen) {
        owner = screen;
    }

    /**
     * Loading sequence:
     * 1. Load global animation assets.
     * 2. Build the game map.
     * 3. Register the map with the game screen and refresh UI controls.
     */
    public final void run() {
        // Stage 1: Load primary animation sprites
        AnimationTables.loadActorAnimations();

        // Stage 2: Create the game world
        this.map = new GameMap((BaseMidlet)BaseMidlet.midlet);
        this.map.start(owner, owner.difficulty);

        // Stage 3: Hand over to the active screen
        owner.level = this.map;
        owner.refreshSoftKeys();
    }
}
