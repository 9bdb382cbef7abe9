/*
 * Runs one round of a grid game in which enemies walk from a spawn tile to a goal tile across a 17
 * by 11 tile map while towers are placed on free interior tiles. start resets stats, lists, the
 * tile grid and the path nodes, loads wall images and sets one spawn and goal, and it must run
 * before update or any placement call. update counts down to the first wave, spawns enemies one at
 * a time from the current wave's settings, scales them by difficulty, routes them through the
 * shared SpaceFiller grid and ticks towers, units and effects. Placing or removing a tower
 * rewrites tiles and reroutes living ground units, and canPlaceAt tests a spot by blocking it for
 * a moment and searching for paths.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameMap {
    Image floorImage = null;

    /**
     * Money, score and lives for the round; start creates it only when it is null and resets its
     * values on every call.
     */
    PlayerStats stats = null;

    /**
     * Units of the current wave not yet spawned; nextWave sets it to the wave count and each spawn
     * decrements it, so together with an empty activeUnits it marks a cleared wave.
     */
    int unitsRemaining = 0;
    int spawnCount = 0;

    private boolean paused = false;
    boolean frozen = false;

    /**
     * Occupancy per tile in row-major order, index x + y * MAP_WIDTH; null is free, the border
     * holds the shared DepthSortable.getInstance() object, and a placed tower sits on its own
     * tile. Path searches receive this array.
     */
    DepthSortable[] tiles;

    GameScreen display;

    private SpaceFiller grid;

    /**
     * start assigns only SCROLLING_TO_CENTER_TOWER; update runs its body when the state is EDITING
     * or the frame delta is under 0.001.
     */
    int state = VALID;

    int screenWidth = 0;
    int viewHeight = 0;

    private int centerX = 0;
    private int centerY = 0;

    /**
     * Pixel scroll of the view, set by scrollTo so the cursor tile is centred while the view stays
     * inside the map.
     */
    int offsetX = 0;
    int offsetY = 0;

    private int difficulty = DIFFICULTY_EASY;

    private int unusedInt3 = 0;

    private int unusedInt4 = 0;

    Vector towerList = null;

    /**
     * Holds placed towers and ground units together; updateList tells them apart by their flags.
     */
    Vector pendingTiles = null;
    /**
     * Enemies of kind 2, which get the kind-2 flag in their path search and are skipped by
     * refreshPaths.
     */
    Vector flyingList = null;
    /**
     * Every spawned enemy, ground or kind 2; an empty list with unitsRemaining at or below zero
     * ends the wave.
     */
    Vector activeUnits = null;

    /**
     * Towers added by placeTower and removed by updateList when their update reports them
     * finished.
     */
    private Vector occupiedTiles = null;
    Vector effects = null;

    /**
     * LevelEndpoints entries; an enemy's extra field selects its entry, and canPlaceAt searches
     * from every entry's spawn.
     */
    private Vector pathList = null;

    /**
     * Tile under the cursor; start moves it to (3, 5) through scrollTo.
     */
    Point cursor = new Point(5, 5);

    /**
     * Tower being positioned but not yet placed; scrollTo and setSelected keep it centred on the
     * cursor tile.
     */
    Turret selected = null;

    /**
     * Result of canPlaceAt for the selected tower's current tile.
     */
    boolean canPlace = false;

    float timer = 0;

    private float waveCountdown = 0;

    /**
     * Spawn settings of the running wave from StageConfigs: kind, count, spawned, delay, timer,
     * waveTime, healthScale and speed.
     */
    Bullet currentWave = null;

    /**
     * Set to -1 by start for the time before the first wave; nextWave sets it from nextWaveIndex
     * and keeps it below 50.
     */
    int waveIndex = 0;

    private int nextWaveIndex = 0;

    private boolean waveActive = false;

    private int minWaveIndex = -1;

    private int maxWaveIndex = -1;

    private float unusedFloat = 0;

    /**
     * Interior tile bounds; the map is 17 by 11, so columns 1 to 15 and rows 1 to 9 leave out the
     * wall ring. scrollTo clamps to them and canPlaceAt refuses tiles outside them.
     */
    private int minX = 1;
    private int minY = 1;
    private int maxX = 15;
    private int maxY = 9;

    private int unusedInt1 = 0;
    private int unusedInt2 = 0;

    /**
     * Slots 0 to 7 hold corner and edge images in the order of the TILE_ constants; slots 8 to 11
     * hold end pieces built in start.
     */
    Image[] wallImages = new Image[12];

    /**
     * Wall image slot per tile, filled by buildGrid, with -1 for interior tiles.
     */
    int[] tileTypes = null;
    /**
     * Set by nextWave so the following update runs with a zero delta.
     */
    private boolean justStarted = false;

    // Difficulty constants

    private static final int DIFFICULTY_EASY = 0;
    private static final int DIFFICULTY_NORMAL = 1;
    private static final int DIFFICULTY_HARD = 2;

    // Map and path dimensions

    static final int MAP_WIDTH = 17;    // Map width in tiles (includes edges)
    static final int MAP_HEIGHT = 11;   // Map height in tiles (includes edges)
    static final int TILE_SIZE = 16;     // Width and height of a single tile in pixels

    /**
     * These give 272 by 176 pixels; scrollTo keeps the view's far edges within them.
     */
    static final int PIXEL_MAX_X = MAP_WIDTH * TILE_SIZE;
    static final int PIXEL_MAX_Y = MAP_HEIGHT * TILE_SIZE;

    // Tile type constants (used for wall rendering)

    private static final int TILE_TOP_LEFT = 0;
    private static final int TILE_TOP_RIGHT = 1;
    private static final int TILE_BOTTOM_RIGHT = 2;
    private static final int TILE_BOTTOM_LEFT = 3;
    private static final int TILE_TOP_EDGE = 4;
    private static final int TILE_RIGHT_EDGE = 5;
    private static final int TILE_BOTTOM_EDGE = 6;
    private static final int TILE_LEFT_EDGE = 7;

    // Map state constants

    private static final int VALID = 0;
    private static final int SCROLLING_TO_CENTER_TOWER = 1;
    private static final int EDITING = 2;

    /**
     * The midlet argument is not used; all setup happens in start.
     */
    public GameMap(BaseMidlet midlet) {
    }

    /**
     * Resets the round for the given difficulty and always returns true; calling it again replaces
     * the lists, tile grid and path list, which restarts the round.
     */
    public final boolean start(GameScreen screen, int difficulty) {
        this.difficulty = difficulty;
        screenWidth = DisplayInfo.screenWidth;
        centerX = screenWidth / 2;
        // The view height is capped at 176 pixels, the map height, so a taller screen does not
        // show space past the map.
        viewHeight = Math.min(DisplayInfo.screenHeight, TILE_SIZE * MAP_HEIGHT);
        centerY = viewHeight / 2;
        display = screen;

        if (stats == null) {
            stats = new PlayerStats();
        }

        // placeTower subtracts tower costs from stats.money, and addGold compares stats.money with
        // costs to enable the build buttons. This value is therefore the starting build allowance.
        stats.money = 15;
        stats.score = 0;
        stats.lives = 20;

        // With waveIndex at -1 this countdown makes update show a countdown message before
        // nextWave starts wave 0.
        waveCountdown = 10;

        waveIndex = -1;
        nextWaveIndex = waveIndex;
        unitsRemaining = 0;
        spawnCount = 0;
        state = SCROLLING_TO_CENTER_TOWER;
        waveActive = false;
        paused = false;

        BaseMidlet.clearVector(effects);
        BaseMidlet.clearVector(activeUnits);
        BaseMidlet.clearVector(occupiedTiles);
        BaseMidlet.clearVector(pendingTiles);
        BaseMidlet.clearVector(towerList);
        BaseMidlet.clearVector(flyingList);

        effects = new Vector();
        activeUnits = new Vector();
        occupiedTiles = new Vector();
        pendingTiles = new Vector();
        towerList = new Vector();
        flyingList = new Vector();
        // Rebuilds the tile array and path grid, so towers from an earlier round are dropped.
        buildGrid();

        // Initial view position

        scrollTo(3, 5);

        // A missing floor image is printed and leaves floorImage as it was; the round still
        // starts.
        try {
            floorImage = Image.createImage("/floor.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each corner is the previous one turned 90 degrees, giving top-left, top-right,
            // bottom-right and bottom-left to match constants 0 to 3; the edges below repeat this
            // from the top edge for 4 to 7. A failure stops the rest of the chain.
            wallImages[TILE_TOP_LEFT] = Image.createImage("/wall_corner.png");
            wallImages[TILE_TOP_RIGHT] = Image.createImage(wallImages[TILE_TOP_LEFT], 0, 0, wallImages[TILE_TOP_LEFT].getWidth(), wallImages[TILE_TOP_LEFT].getHeight(), Sprite.TRANS_ROT90);
            wallImages[TILE_BOTTOM_RIGHT] = Image.createImage(wallImages[TILE_TOP_RIGHT], 0, 0, wallImages[TILE_TOP_RIGHT].getWidth(), wallImages[TILE_TOP_RIGHT].getHeight(), Sprite.TRANS_ROT90);
            wallImages[TILE_BOTTOM_LEFT] = Image.createImage(wallImages[TILE_BOTTOM_RIGHT], 0, 0, wallImages[TILE_BOTTOM_RIGHT].getWidth(), wallImages[TILE_BOTTOM_RIGHT].getHeight(), Sprite.TRANS_ROT90);

            wallImages[TILE_TOP_EDGE] = Image.createImage("/wall.png");
            wallImages[TILE_RIGHT_EDGE] = Image.createImage(wallImages[TILE_TOP_EDGE], 0, 0, wallImages[TILE_TOP_EDGE].getWidth(), wallImages[TILE_TOP_EDGE].getHeight(), Sprite.TRANS_ROT90);
            wallImages[TILE_BOTTOM_EDGE] = Image.createImage(wallImages[TILE_RIGHT_EDGE], 0, 0, wallImages[TILE_RIGHT_EDGE].getWidth(), wallImages[TILE_RIGHT_EDGE].getHeight(), Sprite.TRANS_ROT90);
            wallImages[TILE_LEFT_EDGE] = Image.createImage(wallImages[TILE_BOTTOM_EDGE], 0, 0, wallImages[TILE_BOTTOM_EDGE].getWidth(), wallImages[TILE_BOTTOM_EDGE].getHeight(), Sprite.TRANS_ROT90);

            // End pieces fill slots 8 to 11, each made straight from wall_end by a mirror or
            // rotation instead of from the previous slot.
            wallImages[TILE_TOP_LEFT + 8] = Image.createImage("/wall_end.png");
            wallImages[TILE_TOP_RIGHT + 8] = Image.createImage(wallImages[TILE_TOP_LEFT + 8], 0, 0, wallImages[TILE_TOP_LEFT + 8].getWidth(), wallImages[TILE_TOP_LEFT + 8].getHeight(), Sprite.TRANS_MIRROR_ROT180);
            wallImages[TILE_BOTTOM_RIGHT + 8] = Image.createImage(wallImages[TILE_TOP_LEFT + 8], 0, 0, wallImages[TILE_TOP_LEFT + 8].getWidth(), wallImages[TILE_TOP_LEFT + 8].getHeight(), Sprite.TRANS_MIRROR);
            wallImages[TILE_BOTTOM_LEFT + 8] = Image.createImage(wallImages[TILE_TOP_LEFT + 8], 0, 0, wallImages[TILE_TOP_LEFT + 8].getWidth(), wallImages[TILE_TOP_LEFT + 8].getHeight(), Sprite.TRANS_ROT180);
        } catch (Exception e) {
            System.out.println("error in Map:" + e);
        }

        if (pathList != null) {
            pathList = null;
        }

        pathList = new Vector();

        // Define the enemy spawn path

        LevelEndpoints endpoints;

        // Entry point 0

        endpoints = new LevelEndpoints();
        // Spawn on the left wall and goal on the right wall, both in row 5, so a route must cross
        // the full width of the map.
        endpoints.placeSpawn(this, 0, 5);
        endpoints.placeGoal(this, 16, 5);
        pathList.addElement(endpoints);

        display.showMessage(BaseMidlet.strings[51], -1);

        return true;
    }

    /**
     * Puts a tower on its tileIndex, reroutes ground units around it and charges its cost; it does
     * not consult canPlace.
     */
    public final void placeTower(Turret tower) {
        // An occupied tile makes the call do nothing.
        if (tiles[((DepthSortable) tower).tileIndex] == null) {
            pendingTiles.addElement(tower);
            tiles[((DepthSortable) tower).tileIndex] = tower;
            // The tile must be claimed before refreshPaths so the new routes avoid it.
            refreshPaths();
            occupiedTiles.addElement(tower);

            int cost = Turret.costFor(tower.type);
            stats.money -= cost;
        }
    }

    /**
     * Advances the round by timeDelta, which the spawn timing treats as seconds.
     */
    public final void update(float timeDelta) {
        // The first frame after nextWave, and every frozen frame, runs with zero delta so wave
        // timers do not jump by a long frame.
        if (justStarted || frozen) {
            timeDelta = 0;
            justStarted = false;
        }

        if (state == EDITING || timeDelta < 0.001f) {
            // The countdown runs only after the screen's first turn and only while no wave has
            // started.
            if (!display.firstTurn) {
                if (waveIndex == -1) {
                    waveCountdown -= timeDelta;

                    String message = BaseMidlet.strings[52] + " ";

                    if (waveCountdown <= 0) {
                        message += "0";
                        display.showMessage(message, 1);

                        waveActive = true;
                        nextWave();
                    } else {
                        // The countdown is shown rounded up: 9.3 shows 10 and 0.2 shows 1.
                        message += ((int) waveCountdown) + 1;
                        display.showMessage(message, -1);
                    }
                }
            }

            // Once waves run, a cleared wave (no units alive and none left to spawn) starts the
            // next one before this frame's spawning.
            if (waveIndex >= 0 && !paused && activeUnits != null) {
                if (activeUnits.size() == 0 && unitsRemaining <= 0) {
                    // Demo mode leaves the game once nextWaveIndex reaches 14.
                    if (BaseMidlet.demoMode && nextWaveIndex >= 14) {
                        display.leave(true);
                        return;
                    }

                    nextWave();
                }

                // timer accumulates delta time. Each spawn subtracts delay, so spawns are delay
                // seconds apart. For example, with delay 1.5 and timer 0, the first unit spawns at
                // once and the next after 1.5 s.
                currentWave.waveTime += timeDelta;
                currentWave.timer += timeDelta;

                // count holds the units still to spawn in this wave, and spawned counts those
                // already spawned.
                if (currentWave.count > 0 && currentWave.timer >= 0) {
                    // At most one unit spawns per frame; if timer is still at or above zero after
                    // delay is subtracted, the next frame spawns again.
                    unitsRemaining--;
                    spawnCount++;
                    currentWave.timer -= currentWave.delay;
                    currentWave.spawned++;
                    currentWave.count--;

                    DepthSortable p = new Enemy();

                    Enemy newUnit = (Enemy) p;
                    int type = currentWave.kind;

                    newUnit.world = this;

                    newUnit.kind = type;

                    AnimationTables.selectAnimationSet(type);

                    // Base health, speed and gold per kind; kind 2 has the most health and gold.
                    switch (newUnit.kind) {
                    case 0:
                        newUnit.health = 90;
                        newUnit.speedScale = 0.75f;
                        newUnit.gold = 100;
                        newUnit.goldBonus = 1;
                        break;

                    case 1:
                        newUnit.health = 90 * 2;
                        newUnit.speedScale = 1;
                        newUnit.gold = 100 * 2 + 50;
                        newUnit.goldBonus = 3;
                        break;

                    case 2:
                        newUnit.health = 400;
                        newUnit.speedScale = 0.75f;
                        newUnit.gold = 700;
                        newUnit.goldBonus = 6;
                        break;
                    }
                    // This value is overwritten below after difficulty scaling.
                    newUnit.maxHealth = newUnit.health;

                    Enemy enemy = (Enemy) p;
                    enemy.extra = 0;

                    float healthMult = 1;
                    float speedMult = 1;

                    // Difficulty lowers both speed and health: easy 0.57 and 0.57, normal 0.65
                    // speed and 0.62 health, hard 0.70 speed and 0.75 health.
                    switch (difficulty) {
                    case DIFFICULTY_EASY:
                        speedMult = 1 - 0.43f;
                        healthMult = 1 - 0.43f;
                        break;
                    case DIFFICULTY_NORMAL:
                        speedMult = 1 - 0.35f;
                        healthMult = 1 - 0.38f;
                        break;
                    case DIFFICULTY_HARD:
                        speedMult = 1 - 0.30f;
                        healthMult = 1 - 0.25f;
                        break;
                    }

                    // Kind 1 on easy with healthScale 1 gets 180 * 0.57, about 102 health.
                    enemy.health *= currentWave.healthScale * healthMult;

                    // Kind 0 on hard with wave speed 1 ends at 0.75 * 0.70 = 0.525.
                    enemy.speedScale *= currentWave.speed;
                    enemy.speedScale *= speedMult;

                    enemy.maxHealth = enemy.health;
                    // The unit starts on the first spawn tile of the endpoint chosen by extra,
                    // which is 0 here.
                    p.tileIndex = ((Integer) ((LevelEndpoints) pathList.elementAt(enemy.extra)).spawnTiles.elementAt(0)).intValue();

                    // Find path

                    Enemy unit = (Enemy) p;

                    Point start = indexToPoint(p.tileIndex);

                    if (waveIndex >= 0 && waveIndex < 50) {
                        StageConfigs.createStageConfig(waveIndex, 0);

                        Vector goalTiles = ((LevelEndpoints) pathList.elementAt(0)).goalTiles;

                        // Only kind 2 units pass true as the path flag; the route is written into
                        // unit.path toward endpoint 0's goal tiles.
                        grid.findPath(start.x, start.y, tiles, unit.path, this, unit.kind == 2, goalTiles);
                    }

                    // The unit starts at the last path element, and an empty path is clamped to
                    // index 0.
                    unit.waypoint = unit.path.size() - 1;

                    if (unit.waypoint < 0) {
                        unit.waypoint = 0;
                    }

                    // Kind 2 units go to the flying list instead of the ground list
                    if (((Enemy) p).kind != 2) {
                        pendingTiles.addElement(p);
                    } else {
                        flyingList.addElement(p);
                    }

                    activeUnits.addElement(p);
                }
            }

            // Towers tick first, then the mixed tower and ground list, then kind 2 units; finished
            // entries are removed inside updateList.
            updateList(towerList, timeDelta);
            updateList(pendingTiles, timeDelta);
            updateList(flyingList, timeDelta);

            if (effects != null) {
                // Walking backwards keeps indices valid when a finished effect is removed.
                for (int i = effects.size() - 1; i >= 0; i--) {
                    HomingProjectile effect = (HomingProjectile) effects.elementAt(i);

                    if (effect.update(timeDelta)) {
                        effects.removeElementAt(i);
                    }
                }
            }

            if (waveIndex >= 0 && !paused && activeUnits != null) {
                if (activeUnits.size() == 0 && unitsRemaining <= 0) {
                    // After the last of the 50 waves, remaining lives and money become score
                    // through addGold, which also scales by difficulty: 20 lives on normal add
                    // 20000.
                    if (waveIndex + 1 >= 50) {
                        paused = true;
                        addGold(stats.lives * 1000);
                        addGold(stats.money * 10);
                        display.showEnd(true);
                    }
                    if (effects != null) {
                        effects.removeAllElements();
                        System.gc();
                    }

                    if (activeUnits != null) {
                        activeUnits.removeAllElements();
                        System.gc();
                    }

                    System.gc();
                }
            }
        }
    }

    /**
     * Ticks each entry and removes those whose update returns true, walking backwards so removals
     * skip nothing; it is synchronized on this map as refreshPaths is.
     */
    private synchronized void updateList(Vector units, float t) {
        if (units == null) {
            return;
        }

        if (units.size() <= 0) {
            return;
        }

        for (int i = units.size() - 1; i >= 0; i--) {
            DepthSortable unit = (DepthSortable) units.elementAt(i);

            if (unit.update(t)) {
                // Flag 2 marks units, flag 1 marks towers
                if (unit.flags == 2) {
                    activeUnits.removeElement(unit);
                } else if (unit.flags == 1) {
                    int idx = unit.tileIndex;

                    // Freeing the tile before refreshPaths lets ground units route through it
                    // again.
                    tiles[idx] = null;
                    refreshPaths();
                    occupiedTiles.removeElement(unit);
                }

                units.removeElement(unit);
            }
        }
    }

    /**
     * Converts a row-major tile index to tile coordinates: index 40 gives (6, 2), since 40 % 17 =
     * 6 and 40 / 17 = 2.
     */
    public static Point indexToPoint(int index) {
        return new Point(index % MAP_WIDTH, index / MAP_WIDTH);
    }

    /**
     * Adds to the score, not to money, scaled by difficulty: easy 0.5, normal 1, hard 1.5. The int
     * is multiplied by the float and truncated, so addGold(3) on easy adds 1, and a total below
     * zero sets score to 0.
     */
    public final void addGold(int gold) {
        float diff = 0.5f + ((float) difficulty) * 0.5f;
        gold *= diff;
        if (stats.score + gold < 0) {
            stats.score = 0;
        } else {
            stats.score += gold;
        }

        GameScreen screen = display;

        // While the menu is open, buttons are re-enabled against the current stats.money.
        if (screen.towerButtons != null && screen.showingMenu) {
            GameMap level = screen.level;
            int pos = level.cursor.x + (MAP_WIDTH * screen.level.cursor.y);

            // With no tower under the cursor the three build buttons follow their costs; with a
            // tower, button 0 follows the next upgrade's cost, and a negative cost leaves it
            // unchanged.
            Turret selection = level.getTowerAt(pos);

            if (selection == null) {
                screen.towerButtons[0].enabled = screen.level.stats.money >= Turret.costFor(0);
                screen.towerButtons[1].enabled = screen.level.stats.money >= Turret.costFor(1);
                screen.towerButtons[2].enabled = screen.level.stats.money >= Turret.costFor(2);
                return;
            }
            int cost = selection.getLevelValue(selection.upgradeLevel + 1);

            if (cost >= 0) {
                screen.towerButtons[0].enabled = screen.level.stats.money >= cost;
            }
        }
    }

    /**
     * Shifting by 4 multiplies by 16, so this matches TILE_SIZE only while it is 16; tile (3, 5)
     * gives pixel (48, 80).
     */
    private Point tileToPixel(int tileX, int tileY) {
        return new Point(tileX << 4, tileY << 4);
    }

    /**
     * Sums the value of every level up to the tower's current one and takes 75 percent if active,
     * truncated: level values 10 and 15 give 25, then 18. Tiles without a tower give 0.
     */
    public final int sellValue(int index) {
        int value = 0;

        if (tiles[index] != null) {
            if (tiles[index].flags == 1) {
                Turret normalTower = (Turret) tiles[index];

                for (int i = 0; i <= normalTower.upgradeLevel; i++) {
                    value += normalTower.getLevelValue(i);
                }

                if (normalTower.active) {
                    value *= 0.75f;
                }
            }
        }

        return value;
    }

    /**
     * Loads settings for the next wave and shows its number; from waveIndex -1 the first call
     * loads wave 0 and shows 1. Nothing happens once waveIndex reaches 49.
     */
    private void nextWave() {
        if (waveIndex + 1 < 50) {
            nextWaveIndex++;

            if (waveActive) {
                waveActive = false;
            }

            if (nextWaveIndex < 50) {
                waveIndex = nextWaveIndex;

                if (waveIndex >= 50) {
                    while (waveIndex > maxWaveIndex) {
                        waveIndex -= (maxWaveIndex - minWaveIndex + 1);
                    }
                }

                currentWave = StageConfigs.createStageConfig(waveIndex, 0);

                unitsRemaining = 0;
                justStarted = true;

                AnimationTables.selectAnimationSet(currentWave.kind);

                // unitsRemaining and spawnCount come from the new settings so update knows how
                // many units are left to spawn.
                unitsRemaining = currentWave.count;
                spawnCount = currentWave.spawned;
            }

            String waveMessage = BaseMidlet.strings[53] + " " + (Math.max(nextWaveIndex, 0) + 1);
            display.showMessage(waveMessage, -1);
        }
    }

    /**
     * Creates the 17 by 11 occupancy array with a wall ring and a matching path grid, discarding
     * any earlier towers.
     */
    private void buildGrid() {
        if (tiles != null) {
            BaseMidlet.clearArray(tiles);
            tiles = null;
            System.gc();
        }

        tiles = new DepthSortable[MAP_WIDTH * MAP_HEIGHT];

        tileTypes = new int[MAP_WIDTH * MAP_HEIGHT];

        for (int x = 0; x < MAP_WIDTH; x++) {
            for (int y = 0; y < MAP_HEIGHT; y++) {
                // Row-major index: (16, 10) gives 16 + 170 = 186, the last of 187 cells.
                int idx = x + (y * MAP_WIDTH);

                tiles[idx] = null;
                tileTypes[idx] = -1;

                if (x == 0 || y == 0 || x == MAP_WIDTH - 1 || y == MAP_HEIGHT - 1) {
                    // Every border tile shares the one getInstance object, so border tiles are
                    // never null.
                    tiles[idx] = DepthSortable.getInstance();

                    // Corners are tested before edges so each corner tile gets a corner image.
                    if (x == 0 && y == 0) {
                        tileTypes[idx] = TILE_TOP_LEFT;
                    } else if (x == 0 && y == MAP_HEIGHT - 1) {
                        tileTypes[idx] = TILE_BOTTOM_LEFT;
                    } else if (x == 0) {
                        tileTypes[idx] = TILE_LEFT_EDGE;
                    } else if (x == MAP_WIDTH - 1 && y == 0) {
                        tileTypes[idx] = TILE_TOP_RIGHT;
                    } else if (x == MAP_WIDTH - 1 && y == MAP_HEIGHT - 1) {
                        tileTypes[idx] = TILE_BOTTOM_RIGHT;
                    } else if (x == MAP_WIDTH - 1) {
                        tileTypes[idx] = TILE_RIGHT_EDGE;
                    } else if (y == 0) {
                        tileTypes[idx] = TILE_TOP_EDGE;
                    } else if (y == MAP_HEIGHT - 1) {
                        tileTypes[idx] = TILE_BOTTOM_EDGE;
                    }
                }
            }
        }

        if (grid != null) {
            grid = null;
            System.gc();
        }

        grid = new SpaceFiller();

        // Set up one path node per map tile
        grid.width = MAP_WIDTH;
        grid.height = MAP_HEIGHT;
        grid.nodes = new PathNode[grid.width * grid.height];

        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                int idx = grid.indexOf(x, y);
                // Each node starts with no parent, zero steps and score and state 2; the queue and
                // open list below are sized for all 187 nodes.
                PathNode node = new PathNode(grid);

                grid.nodes[idx] = node;
                node.x = x;
                node.y = y;
                node.index = idx;
                node.parent = null;
                node.steps = 0;
                node.score = 0;
                node.state = 2;
            }
        }

        grid.queue = new NodeQueue(grid, grid.width * grid.height);
        grid.openNodes = new PathNode[grid.width * grid.height];
        grid.openCount = 0;
    }

    /**
     * Returns the tower on a tile when its flags are 1; index 0 and tiles without a tower give
     * null.
     */
    public final Turret getTowerAt(int index) {
        if (index > 0 && tiles[index] != null && tiles[index].flags == 1) {
            return (Turret) tiles[index];
        }

        return null;
    }

    /**
     * Tests whether a tower may go on a tile by blocking it with the shared wall object and
     * searching paths, and resets it to null before returning.
     */
    private boolean canPlaceAt(int index) {
        boolean valid = true;

        boolean free = (tiles[index] == null);

        Point tile = indexToPoint(index);

        // Tiles outside the interior bounds are refused before any search.
        if (tile.x < minX || tile.x > maxX || tile.y < minY || tile.y > maxY) {
            return false;
        } else if (free) {
            tiles[index] = DepthSortable.getInstance();

            LevelEndpoints ep;

            Vector path = new Vector();

            ep = null;

            // With one endpoint this runs five searches: four from the tile's right, left, upper
            // and lower neighbours toward endpoint 0's goal, then one from each endpoint's spawn.
            for (int i = 0; i < 4 + pathList.size(); i++) {
                int startX;
                int startY;
                int startIndex;

                switch (i) {
                case 0:
                    // ep is set only here among the neighbour cases, so cases 1 to 3 reuse
                    // endpoint 0.
                    ep = (LevelEndpoints) pathList.elementAt(0);

                    startX = tile.x + 1;
                    startY = tile.y;
                    startIndex = (startX) + ((startY) * MAP_WIDTH);
                    break;

                case 1:
                    startX = tile.x - 1;
                    startY = tile.y;
                    startIndex = (startX) + ((startY) * MAP_WIDTH);
                    break;

                case 2:
                    startX = tile.x;
                    startY = tile.y - 1;
                    startIndex = (startX) + ((startY) * MAP_WIDTH);
                    break;

                case 3:
                    startX = tile.x;
                    startY = tile.y + 1;
                    startIndex = (startX) + ((startY) * MAP_WIDTH);
                    break;

                default:
                    ep = (LevelEndpoints) pathList.elementAt(Math.max(i - 4, 0));
                    startIndex = ((Integer) ep.spawnTiles.elementAt(0)).intValue();
                    // Reassigning tile does not affect the neighbours, since all four neighbour
                    // cases run before this one.
                    tile = indexToPoint(startIndex);
                    startX = tile.x;
                    startY = tile.y;
                    break;
                }

                // Occupied start tiles are skipped, so a neighbour that is a wall or tower cannot
                // refuse placement.
                if (tiles[startIndex] == null) {
                    path.removeAllElements();
                    valid = grid.findPath(startX, startY, tiles, path, this, false, ep.goalTiles);

                    // A failed neighbour search still allows placement unless a living unit stands
                    // on a tile of the path it left; a failed spawn search refuses placement.
                    if (!valid && i < 4) {
                        valid = true;

                        for (int u = 0; u < activeUnits.size(); u++) {
                            Enemy unit = (Enemy) activeUnits.elementAt(u);

                            if (unit.health > 0) {
                                int unitX = (int) ((DepthSortable) unit).posX;
                                int unitY = (int) ((DepthSortable) unit).posY;

                                int tx = unitX / TILE_SIZE;
                                int ty = unitY / TILE_SIZE;

                                int unitTile = -1;

                                // Units outside the map keep unitTile at -1, which matches no path
                                // tile.
                                if (tx >= 0 && tx < MAP_WIDTH && ty >= 0 && ty < MAP_HEIGHT) {
                                    unitTile = tx + (MAP_WIDTH * ty);
                                }

                                for (int pathIndex = 0; pathIndex < path.size(); pathIndex++) {
                                    Point pos = (Point) path.elementAt(pathIndex);

                                    int pathIdx = pos.x + (pos.y * MAP_WIDTH);

                                    if (pathIdx == unitTile) {
                                        valid = false;
                                        break;
                                    }
                                }
                            }

                            if (!valid) {
                                break;
                            }
                        }
                    }
                }

                if (!valid) {
                    break;
                }
            }

            // The tile was free on entry, so the temporary block is removed.
            tiles[index] = null;
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Recomputes routes for living ground units from their tileIndex. This is
     * synchronized with updateList.
     */
    private synchronized void refreshPaths() {
        int max = activeUnits.size();

        for (int i = 0; i < max; i++) {
            Enemy unit = (Enemy) activeUnits.elementAt(i);

            // Dead units and kind 2 units keep their current path.
            if (unit.health <= 0 || unit.kind == 2) {
                continue;
            }

            Point start = indexToPoint(((DepthSortable) unit).tileIndex);

            LevelEndpoints ep;

            ep = (LevelEndpoints) pathList.elementAt(unit.extra);

            Vector goalTiles = ep.goalTiles;

            unit.path.removeAllElements();

            grid.findPath(start.x, start.y, tiles, unit.path, this, false, goalTiles);

            // pathChanged marks the route as replaced, and waypoint restarts at the last element.
            unit.pathChanged = true;
            unit.waypoint = unit.path.size() - 1;

            if (unit.waypoint < 0) {
                unit.waypoint = 0;
            }
        }
    }

    /**
     * Moves the cursor to a clamped interior tile, centres the view on it within the map, and
     * carries the selected tower along.
     */
    private void scrollTo(int tx, int ty) {
        if (tx < minX) tx = minX;
        if (ty < minY) ty = minY;
        if (tx > maxX) tx = maxX;
        if (ty > maxY) ty = maxY;

        int index = tx + (ty * MAP_WIDTH);

        // A tile holding the shared wall object stops the move and leaves cursor and offsets
        // unchanged.
        if (tiles[index] == DepthSortable.getInstance()) {
            return;
        }

        cursor.x = tx;
        cursor.y = ty;

        // On a 240 pixel wide screen centerX is 120, so the tile's left edge aims at 112; cursor
        // column 3 at pixel 48 gives -64, which clamps to 0.
        int screenX = centerX - (TILE_SIZE / 2);
        int screenY = centerY - (TILE_SIZE / 2);

        Point pixel = tileToPixel(cursor.x, cursor.y);

        offsetX = pixel.x - screenX;
        offsetY = pixel.y - screenY;

        if (offsetX < 0) offsetX = 0;
        if (offsetY < 0) offsetY = 0;
        // These clamps keep the view's right and bottom edges at or inside 272 and 176 pixels.
        if (offsetX + screenWidth > PIXEL_MAX_X) offsetX = PIXEL_MAX_X - screenWidth;
        if (offsetY + viewHeight > PIXEL_MAX_Y) offsetY = PIXEL_MAX_Y - viewHeight;

        if (selected != null) {
            Point sp = tileToPixel(tx, ty);

            DepthSortable p = (DepthSortable) selected;

            p.posX = sp.x + (TILE_SIZE / 2);
            p.posY = sp.y + (TILE_SIZE / 2);
            p.tileIndex = index;

            // Every cursor move re-tests placement for the new tile.
            canPlace = canPlaceAt(index);
        }
    }

    /**
     * Relative move; the clamping in scrollTo stops it at the interior edges.
     */
    final void scrollBy(int dx, int dy) {
        scrollTo(cursor.x + dx, cursor.y + dy);
    }

    /**
     * A null tower clears the selection and leaves canPlace as it was.
     */
    final void setSelected(Turret tower) {
        selected = tower;

        if (selected != null) {
            int index = cursor.x + (MAP_WIDTH * cursor.y);

            DepthSortable p = (DepthSortable) selected;

            Point sp = tileToPixel(cursor.x, cursor.y);

            // Half a tile, 8 pixels, centres the tower on the cursor tile.
            p.posX = sp.x + (TILE_SIZE / 2);
            p.posY = sp.y + (TILE_SIZE / 2);
            p.tileIndex = index;

            canPlace = canPlaceAt(index);
        }
    }
}
