/*
 * Holds one tower-defence level on a 15 by 11 grid of 32-pixel tiles: tile occupants, unit lists,
 * money, score and lives, the current wave and the view scroll. start resets all of this, builds
 * the grid with blocked border tiles, loads the map's images and sets up spawn-to-goal routes.
 * update then runs each frame. It counts down to the first wave, spawns enemies from the current
 * EnemySpawn, routes each one with PathFinder and advances the unit lists. Adding or removing a
 * building re-routes the live ground enemies, and canBuildAt decides canPlace for the building
 * that follows the cursor.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TowerDefenseMap {
    Image floorImage = null;
    PlayerStats wallet = null;

    /**
     * Enemies still to come from the current wave. nextWave sets it to the wave's remaining count
     * and each spawn lowers it. The wave counts as finished once this is at most 0 and enemies is
     * empty.
     */
    int pendingSpawns = 0;
    int spawnedCount = 0;
    private boolean levelEnded = false;

    /**
     * While set, every update runs with a delta of 0, so timers and units stand still.
     */
    boolean frozen = false;

    /**
     * 165 cells indexed row * 15 + column. null means empty and the shared Particle.getInstance()
     * marks a blocked cell. A building sits here as a category-1 Turret.
     */
    Particle[] tiles;
    /**
     * start sets this to 1, and update only does its work when this is 2 or the delta is below
     * 0.001.
     */
    int phase = 0;
    int screenWidth = 0;
    /**
     * Screen height, capped at 352, which is 11 rows of 32 pixels.
     */
    int viewHeight = 0;

    private int halfWidth = 0;
    private int halfHeight = 0;

    /**
     * Pixel scroll offset of the view, recomputed by setCursor.
     */
    int viewX = 0;
    int viewY = 0;

    private int difficulty = 0;
    private int unusedCounter = 0;

    int mapType = 0;

    /**
     * sprites, groundUnits and airUnits are the lists that update advances. groundUnits holds
     * buildings and non-flying enemies, airUnits holds flying enemies and enemies holds every
     * enemy.
     */
    Vector sprites = null;
    Vector groundUnits = null;
    Vector airUnits = null;
    Vector enemies = null;
    private Vector placedBuildings = null;
    /**
     * Projectiles, each dropped once its update reports it is done.
     */
    Vector effects = null;
    /**
     * TileMarker routes. An enemy's routeIndex selects one, which gives its spawn tile and its
     * goal tiles.
     */
    private Vector routes = null;

    GameScreen screen;

    Point cursor = new Point(5, 5);

    /**
     * Building being positioned. It follows the cursor, and canPlace says whether its current tile
     * passes canBuildAt.
     */
    Turret selectedBuilding = null;
    boolean canPlace = false;

    float damageFlash = 0.0F;
    /**
     * Seconds left before the first wave. start sets it to 10.
     */
    private float countdown = 0.0F;

    EnemySpawn currentWave = null;
    /**
     * -1 until the first wave starts. After that it is the index handed to EnemySpawn.create.
     */
    int waveIndex = 0;
    /**
     * Counts waves started, beginning at -1. The on-screen wave number is this plus 1.
     */
    private int roundIndex = 0;

    private boolean countdownExpired = false;

    private int loopStart = -1;
    private int loopEnd = -1;
    private float reserveTime = 0.0F;

    /**
     * Cells the cursor and buildings may use: columns 1 to 13 and rows 1 to 9, which leaves out
     * the border ring.
     */
    private int minX = 1;
    private int minY = 1;
    private int maxX = 13;
    private int maxY = 9;

    private int spareX = 0;
    private int spareY = 0;

    /**
     * Twelve slots. Map type 2 fills only the first ten.
     */
    Image[] wallImages = new Image[12];

    private PathFinder grid;

    /**
     * A wall-piece code for each tile, or -1 when the tile has no wall piece.
     */
    int[] tileDirections = null;

    /**
     * Set by nextWave so that the next update runs once with a zero delta. update then clears it.
     */
    private boolean skipUpdate = false;

    public TowerDefenseMap(BaseMidlet game) {
    }

    public final boolean start(GameScreen screen, int difficulty, int mapType) {
        this.mapType = mapType;
        this.difficulty = difficulty;

        this.screenWidth = DisplayInfo.screenWidth;
        this.halfWidth = this.screenWidth / 2;

        // 352 is the map's full pixel height, so the view never gets taller than the map.
        this.viewHeight = Math.min(DisplayInfo.screenHeight, 352);
        this.halfHeight = this.viewHeight / 2;

        this.screen = screen;

        if (this.wallet == null) {
            this.wallet = new PlayerStats();
        }

        this.wallet.money = 15;
        this.wallet.score = 0;
        this.wallet.lives = 20;

        // waveIndex and roundIndex start at -1, so the first nextWave makes both 0. Until then
        // update runs the 10-second countdown.
        this.countdown = 10.0F;
        this.waveIndex = -1;
        this.roundIndex = this.waveIndex;

        this.pendingSpawns = 0;
        this.spawnedCount = 0;

        this.phase = 1;
        this.countdownExpired = false;
        this.levelEnded = false;

        // Old lists are handed to BaseMidlet.clearVector before being replaced, so a restart does not keep
        // units from the last game.
        BaseMidlet.clearVector(this.effects);
        BaseMidlet.clearVector(this.enemies);
        BaseMidlet.clearVector(this.placedBuildings);
        BaseMidlet.clearVector(this.groundUnits);
        BaseMidlet.clearVector(this.sprites);
        BaseMidlet.clearVector(this.airUnits);

        this.effects = new Vector();
        this.enemies = new Vector();
        this.placedBuildings = new Vector();
        this.groundUnits = new Vector();
        this.sprites = new Vector();
        this.airUnits = new Vector();

        // buildGrid must run before setCursor, because setCursor reads tiles and, with a building
        // selected, path-checks on grid.
        this.buildGrid();
        this.setCursor(3, 6);

        // An image that fails to load is only printed, and the level goes on with whatever images
        // did load.
        try {
            switch (this.mapType) {
                case 1:
                    this.floorImage = Image.createImage("/floor2.png");
                    this.wallImages[0] = Image.createImage("/coner2_nw.png");
                    this.wallImages[1] = Image.createImage("/coner2_ne.png");
                    this.wallImages[2] = Image.createImage("/coner2_se.png");
                    this.wallImages[3] = Image.createImage("/coner2_sw.png");
                    this.wallImages[4] = Image.createImage("/wall2_n.png");
                    this.wallImages[5] = Image.createImage("/wall2_e.png");
                    this.wallImages[6] = Image.createImage("/wall2_s.png");
                    this.wallImages[7] = Image.createImage("/wall2_w.png");
                    this.wallImages[8] = Image.createImage("/gate2_e.png");
                    this.wallImages[9] = Image.createImage("/gate2_w.png");
                    this.wallImages[10] = Image.createImage("/gate2_n.png");
                    this.wallImages[11] = Image.createImage("/gate2_s.png");
                    break;
                case 2:
                    this.floorImage = Image.createImage("/floor3.png");
                    this.wallImages[0] = Image.createImage("/wall3_n.png");
                    this.wallImages[1] = Image.createImage("/wall3_e.png");
                    this.wallImages[2] = Image.createImage("/wall3_s.png");
                    this.wallImages[3] = Image.createImage("/wall3_w.png");
                    this.wallImages[4] = Image.createImage("/gate3_wd.png");
                    this.wallImages[5] = Image.createImage("/gate3_wu.png");
                    this.wallImages[6] = Image.createImage("/gate3_eu.png");
                    this.wallImages[7] = Image.createImage("/gate3_ed.png");
                    this.wallImages[8] = Image.createImage("/gate3_n.png");
                    this.wallImages[9] = Image.createImage("/gate3_s.png");
                    break;
                default:
                    this.floorImage = Image.createImage("/floor.png");
                    this.wallImages[0] = Image.createImage("/coner_nw.png");
                    this.wallImages[1] = Image.createImage("/coner_ne.png");
                    this.wallImages[2] = Image.createImage("/coner_se.png");
                    this.wallImages[3] = Image.createImage("/coner_sw.png");
                    this.wallImages[4] = Image.createImage("/wall_n.png");
                    this.wallImages[5] = Image.createImage("/wall_e.png");
                    this.wallImages[6] = Image.createImage("/wall_s.png");
                    this.wallImages[7] = Image.createImage("/wall_w.png");
                    this.wallImages[8] = Image.createImage("/gate_w.png");
                    this.wallImages[9] = Image.createImage("/gate_e.png");
                    break;
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("error in Map:").append(exception).toString());
        }

        if (this.routes != null) {
            this.routes = null;
        }

        // Each route runs from a spawn tile to a goal tile on the map border
        this.routes = new Vector();
        // Routes use border cells that buildGrid marked blocked: columns 0 and 14 on rows 2, 5 or
        // 8, and rows 0 and 10 on column 7.
        switch (this.mapType) {
            case 0:
                TileMarker route = new TileMarker();
                route.markSpawnTile(this, 0, 5);
                route.markGoalTile(this, 14, 5);
                this.routes.addElement(route);
                break;
            case 1:
                TileMarker westRoute = new TileMarker();
                westRoute.markSpawnTile(this, 0, 5);
                westRoute.markGoalTile(this, 14, 5);
                this.routes.addElement(westRoute);
                TileMarker northRoute = new TileMarker();
                northRoute.markSpawnTile(this, 7, 0);
                northRoute.markGoalTile(this, 7, 10);
                this.routes.addElement(northRoute);
                break;
            case 2:
                TileMarker upperRoute = new TileMarker();
                upperRoute.markSpawnTile(this, 0, 2);
                upperRoute.markGoalTile(this, 14, 2);
                this.routes.addElement(upperRoute);
                TileMarker lowerRoute = new TileMarker();
                lowerRoute.markSpawnTile(this, 0, 8);
                lowerRoute.markGoalTile(this, 14, 8);
                this.routes.addElement(lowerRoute);
                TileMarker verticalRoute = new TileMarker();
                verticalRoute.markSpawnTile(this, 7, 0);
                verticalRoute.markGoalTile(this, 7, 10);
                this.routes.addElement(verticalRoute);
        }

        this.screen.showMessage(BaseMidlet.strings[51], -1.0F);
        return true;
    }

    /**
     * The building is added only when its tile is empty, and only then is its cost taken from
     * money. On an occupied tile nothing changes. Money is not compared with the cost here.
     */
    public final void placeBuilding(Turret building) {
        if (this.tiles[building.tileIndex] == null) {
            if (this.tiles[building.tileIndex] == null) {
                this.groundUnits.addElement(building);
                this.tiles[building.tileIndex] = building;
                // The tile is filled before refreshPaths so that the re-routed ground enemies go
                // around the new building.
                this.refreshPaths();
                this.placedBuildings.addElement(building);
            }

            int cost = Turret.costFor(building.type);
            this.wallet.money -= cost;
        }
    }

    public final void update(float delta) {
        // skipUpdate is used up on a single call, while frozen keeps zeroing the delta for as long
        // as it is set.
        if (this.skipUpdate || this.frozen) {
            delta = 0.0F;
            this.skipUpdate = false;
        }

        if (this.phase == 2 || delta < 0.001F) {
            String label;
            // The countdown only runs before the first wave, and only once the screen's firstTurn
            // is false.
            if (!this.screen.firstTurn && this.waveIndex == -1) {
                this.countdown -= delta;
                label = new StringBuffer().append(BaseMidlet.strings[52]).append(" ").toString();
                if (this.countdown <= 0.0F) {
                    String message = new StringBuffer().append(label).append("0").toString();
                    this.screen.showMessage(message, 1.0F);
                    this.countdownExpired = true;
                    this.nextWave();
                } else {
                    // The number is rounded up. For example, 2.4 seconds left shows 3 and 0.3
                    // seconds shows 1.
                    label = new StringBuffer().append(label).append((int)this.countdown + 1).toString();
                    this.screen.showMessage(label, -1.0F);
                }
            }

            if (this.waveIndex >= 0 && !this.levelEnded && this.enemies != null) {
                // When the wave has no enemies alive and none left to spawn, the next wave starts.
                // In demo mode the level is left instead once roundIndex reaches 14.
                if (this.enemies.size() == 0 && this.pendingSpawns <= 0) {
                    if (BaseMidlet.demoMode && this.roundIndex >= 14) {
                        this.screen.leave(true);
                        return;
                    }

                    this.nextWave();
                }

                this.currentWave.elapsed += delta;
                this.currentWave.timer += delta;
                // At most one enemy spawns per update. Subtracting delay sets the gap to the next
                // spawn: with a delay of 1.5 and a timer of 0.2, the timer drops to -1.3 and needs
                // another 1.3 seconds.
                if (this.currentWave.remaining > 0 && this.currentWave.timer >= 0.0D) {
                    --this.pendingSpawns;
                    ++this.spawnedCount;
                    this.currentWave.timer -= this.currentWave.delay;
                    ++this.currentWave.spawned;
                    --this.currentWave.remaining;
                    Enemy enemy = new Enemy();
                    enemy.owner = this;
                    enemy.mode = this.currentWave.kind;
                    SpriteBank.loadUnitSprites(enemy.mode);
                    // Base stats per enemy kind. Kind 2 flies: it is routed with the air flag and
                    // kept in airUnits.
                    switch (enemy.mode) {
                        case 0:
                            enemy.health = 90.0F;
                            enemy.speed = 0.75F;
                            enemy.reward = 100;
                            enemy.bonus = 1;
                            break;
                        case 1:
                            enemy.health = 180.0F;
                            enemy.speed = 1.0F;
                            enemy.reward = 250;
                            enemy.bonus = 3;
                            break;
                        case 2:
                            enemy.health = 400.0F;
                            enemy.speed = 0.75F;
                            enemy.reward = 700;
                            enemy.bonus = 6;
                            break;
                        case 3:
                            enemy.health = 150.0F;
                            enemy.speed = 0.95F;
                            enemy.bonus = 2;
                            enemy.reward = 150;
                            break;
                        case 4:
                            enemy.health = 300.0F;
                            enemy.speed = 1.25F;
                            enemy.reward = 350;
                            enemy.bonus = 2;
                            break;
                        case 5:
                            enemy.health = 6000.0F;
                            enemy.speed = 0.5F;
                            enemy.reward = 1000;
                            enemy.bonus = 10;
                    }

                    enemy.maxHealth = enemy.health;
                    int routeCount = this.routes.size();
                    // A fixed lane is used when set, otherwise the routes are taken in turn
                    if (this.currentWave.lane >= 0) {
                        enemy.routeIndex = this.currentWave.lane;
                    } else {
                        if (this.currentWave.slot < 0) {
                            this.currentWave.slot = 0;
                        }

                        // Round robin over the routes. With three routes the slots go 0, 1, 2, 0.
                        enemy.routeIndex = this.currentWave.slot++;
                        this.currentWave.slot %= routeCount;
                    }

                    float healthFactor = 1.0F;
                    float speedFactor = 1.0F;
                    // Difficulty 0 gives 0.9x speed and 0.7x health, difficulty 2 gives 1.1x speed
                    // and 1.2x health, and any other value leaves both at 1.
                    switch (this.difficulty) {
                        case 0:
                            speedFactor = 1.0F - 0.1F;
                            healthFactor = 1.0F - 0.3F;
                            break;
                        case 2:
                            speedFactor = 1.0F + 0.1F;
                            healthFactor = 1.0F + 0.2F;
                    }

                    // For example, kind 0 with a healthScale of 1.0 on difficulty 0 gets 90 * 0.7
                    // = 63 health. maxHealth is set again afterwards so the enemy starts at full
                    // health.
                    enemy.health *= this.currentWave.healthScale * healthFactor;
                    enemy.speed = enemy.speed * this.currentWave.scale * speedFactor;
                    enemy.maxHealth = enemy.health;
                    // The enemy starts on the first spawn tile of its route.
                    enemy.tileIndex = (Integer) ((TileMarker) routes.elementAt(enemy.routeIndex)).spawnIndices.elementAt(0);
                    Enemy spawned = enemy;
                    TowerDefenseMap map = this;
                    Point start = toCell(spawned.tileIndex);
                    if (map.waveIndex >= 0 && map.waveIndex < 50) {
                        EnemySpawn.create(map.waveIndex, map.mapType);
                        Vector goals = ((TileMarker)map.routes.elementAt(spawned.routeIndex)).goalIndices;
                        // The last argument to findPath is the route's goal tiles. The air flag is
                        // true only for kind 2, the kind that is kept in airUnits.
                        map.grid.findPath(start.x, start.y, map.tiles, spawned.path, map, spawned.mode == 2, goals);
                    }

                    // pathIndex starts at the last element of path. An empty path gives 0.
                    spawned.pathIndex = spawned.path.size() - 1;
                    if (spawned.pathIndex < 0) {
                        spawned.pathIndex = 0;
                    }

                    if (spawned.mode != 2) {
                        map.groundUnits.addElement(spawned);
                    } else map.airUnits.addElement(spawned);
                    map.enemies.addElement(spawned);
                }
            }

            // Units are advanced first and projectiles after. All of these use the same delta,
            // which is zero on a frozen or skipped frame.
            this.updateList(this.sprites, delta);
            this.updateList(this.groundUnits, delta);
            this.updateList(this.airUnits, delta);
            if (this.effects != null) {
                // The loop walks backwards so that removeElementAt does not shift entries that
                // have not been visited yet.
                for (int i = this.effects.size() - 1; i >= 0; --i ) {
                    Projectile projectile = (Projectile) this.effects.elementAt(i);
                    boolean done = projectile.update(delta);
                    if (done) {
                        this.effects.removeElementAt(i);
                    }
                }
            }

            if (this.waveIndex >= 0 && !this.levelEnded && this.enemies != null && this.enemies.size() == 0 && this.pendingSpawns <= 0) {
                this.wallet.money = this.wallet.money;
                // After the last of the 50 waves the level ends. Each remaining life is worth 1000
                // and each unit of money 10, both passed through addScore's difficulty scale.
                if (this.waveIndex + 1 >= 50) {
                    this.levelEnded = true;
                    this.addScore(this.wallet.lives * 1000);
                    this.addScore(this.wallet.money * 10);
                    this.screen.showEnd(true);
                }

                // The lists are emptied at the end of each cleared wave, including waves before
                // the last.
                if (this.effects != null) {
                    this.effects.removeAllElements();
                    System.gc();
                }

                if (this.enemies != null) {
                    this.enemies.removeAllElements();
                    System.gc();
                }

                System.gc();
            }

        }
    }

    /**
     * Advances every unit in the list and drops finished ones. Walking backwards keeps removal in
     * the loop correct. A finished enemy (category 2) also leaves enemies. A finished building
     * (category 1) frees its tile and triggers re-routing.
     */
    private synchronized void updateList(Vector list, float delta) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; --i ) {
                Particle particle = (Particle) list.elementAt(i);
                boolean finished = particle.update(delta);
                if (finished) {
                    if (particle.category == 2) {
                        this.enemies.removeElement(particle);
                    } else if (particle.category == 1) {
                        // The tile is cleared before refreshPaths, so the new paths may pass
                        // through the freed cell.
                        this.tiles[particle.tileIndex] = null;
                        this.refreshPaths();
                        this.placedBuildings.removeElement(particle);
                    }

                    list.removeElement(particle);
                }
            }

        }
    }

    // Tiles are indexed row * 15 + column
    public static Point toCell(int index) {
        // For example, index 37 gives column 37 % 15 = 7 and row 37 / 15 = 2.
        int x = index % 15;
        int y = index / 15;
        return new Point(x, y);
    }

    /**
     * Adds to the score, scaled by difficulty: 0.5x, 1x or 1.5x for difficulty 0, 1 or 2, so 1000
     * at difficulty 2 adds 1500. The score never drops below 0. The build buttons are then
     * re-enabled against the current money.
     */
    public final void addScore(int amount) {
        // The scaled value is truncated toward zero. For example, 333 at difficulty 0 gives 166.5,
        // which becomes 166.
        int scaled = (int) (amount * (0.5F + this.difficulty * 0.5F));
        if (this.wallet.score + scaled < 0) {
            this.wallet.score = 0;
        } else this.wallet.score += scaled;

        // Button states are refreshed only while the screen menu is showing. On an empty cursor
        // tile the three build buttons track the costs of types 0 to 2.
        if (this.screen.items != null && this.screen.showingMenu) {
            Turret building;
            if ( (building = this.screen.map.buildingAt(this.screen.map.cursor.y * 15 + this.screen.map.cursor.x))
                    == null) {
                this.screen.items[0].enabled = this.screen.map.wallet.money >= Turret
                        .costFor(0);
                this.screen.items[1].enabled = this.screen.map.wallet.money >= Turret
                        .costFor(1);
                this.screen.items[2].enabled = this.screen.map.wallet.money >= Turret
                        .costFor(2);
            } else {
                int cost;
                // On a building, item 0 follows the cost of the next upgrade level. When that cost
                // is negative, item 0 keeps its current state.
                if ( (cost = building.getLevelValue(building.upgradeLevel + 1)) >= 0) {
                    this.screen.items[0].enabled = this.screen.map.wallet.money >= cost;
                }
            }

        }
    }

    private Point cellToPixel(int column, int row) {
        // Shifting by 5 multiplies by 32, the tile size. For example, column 3 gives pixel 96, the
        // left edge of that tile.
        return new Point(column << 5, row << 5);
    }

    /**
     * The refund is the sum of the building's level values from 0 up to its current upgradeLevel,
     * cut to 75% when it is active. For example, levels worth 10 and 15 give 25, which becomes 18
     * when active. Any tile that is not a building gives 0.
     */
    public final int getRefund(int index) {
        int refund = 0;
        if (this.tiles[index] != null && this.tiles[index].category == 1) {
            Turret building = (Turret) this.tiles[index];

            for (int level = 0; level <= building.upgradeLevel; ++level ) {
                refund += building.getLevelValue(level);
            }

            if (building.active) {
                refund = (int) (refund * 0.75F);
            }
        }

        return refund;
    }

    private void nextWave() {
        // No wave starts after the 50th, and in that case no message is shown either.
        if (this.waveIndex + 1 < 50) {
            ++this.roundIndex;
            if (this.countdownExpired) {
                this.countdownExpired = false;
            }

            if (this.roundIndex < 50) {
                this.waveIndex = this.roundIndex;
                if (this.waveIndex >= 50) {
                    while (this.waveIndex > this.loopEnd) {
                        this.waveIndex -= this.loopEnd - this.loopStart + 1;
                    }
                }

                // pendingSpawns and spawnedCount come from the new wave's own counters. skipUpdate
                // makes the next frame run with zero delta.
                this.currentWave = EnemySpawn.create(this.waveIndex, this.mapType);
                this.pendingSpawns = 0;
                this.skipUpdate = true;
                SpriteBank.loadUnitSprites(this.currentWave.kind);
                this.pendingSpawns = this.currentWave.remaining;
                this.spawnedCount = this.currentWave.spawned;
            }

            // The first wave shows as 1, since roundIndex is then 0.
            String message = new StringBuffer().append(BaseMidlet.strings[53]).append(" ").append(Math.max(this.roundIndex, 0) + 1).toString();
            this.screen.showMessage(message, -1.0F);
        }
    }

    private void buildGrid() {
        // An old grid is cleared and dropped before a new one is made, so a restart does not carry
        // over tiles.
        if (this.tiles != null) {
            BaseMidlet.clearArray(this.tiles);
            this.tiles = null;
            System.gc();
        }

        this.tiles = new Particle[165];
        this.tileDirections = new int[165];

        int row;
        for (int column = 0; column < 15; ++column ) {
            for (row = 0; row < 11; ++row ) {
                int index = row * 15 + column;
                this.tiles[index] = null;
                this.tileDirections[index] = -1;
                // Border tiles are blocked and get a wall image
                if (column == 0 || row == 0 || column == 14 || row == 10) {
                    this.tiles[index] = Particle.getInstance();
                    // For map types 0 and 1, the codes match the wallImages order loaded in start:
                    // 0 to 3 are the nw, ne, se and sw corners, and 4 to 7 are the north, east,
                    // south and west walls.
                    if (this.mapType != 0 && this.mapType != 1) {
                        if (this.mapType == 2) {
                            // Map type 2 uses codes 0 to 3 for the north, east, south and west
                            // walls. The top and bottom rows take priority at the corners. Rows 1
                            // and 9 of the side columns stay at -1.
                            if (row == 0) {
                                this.tileDirections[index] = 0;
                            } else if (row == 10) {
                                this.tileDirections[index] = 2;
                            } else if (column == 0 && row != 1 && row != 9) {
                                this.tileDirections[index] = 3;
                            } else if (column == 14 && row != 1 && row != 9) {
                                this.tileDirections[index] = 1;
                            }
                        }
                    } else if (column == 0) {
                        switch (row) {
                            case 0:
                                this.tileDirections[index] = 0;
                                break;
                            case 10:
                                this.tileDirections[index] = 3;
                                break;
                            default:
                                this.tileDirections[index] = 7;
                        }
                    } else if (column == 14) {
                        switch (row) {
                            case 0:
                                this.tileDirections[index] = 1;
                                break;
                            case 10:
                                this.tileDirections[index] = 2;
                                break;
                            default:
                                this.tileDirections[index] = 5;
                        }
                    } else if (row == 0) {
                        this.tileDirections[index] = 4;
                    } else if (row == 10) {
                        this.tileDirections[index] = 6;
                    }
                }
            }
        }

        if (this.grid != null) {
            this.grid = null;
            System.gc();
        }

        // A node is made for every cell with no parent, zero priority and weight, and state 2. The
        // open list and closed array are sized for all 165 cells.
        this.grid = new PathFinder();
        this.grid.width = 15;
        this.grid.height = 11;
        this.grid.nodes = new PathNode[grid.width * grid.height];

        for (row = 0; row < grid.height; ++row ) {
            for (int column = 0; column < grid.width; ++column ) {
                int index = grid.toIndex(column, row);
                PathNode cell = new PathNode(this.grid);
                grid.nodes[index] = cell;
                cell.tileX = column;
                cell.tileY = row;
                cell.index = index;
                cell.parent = null;
                cell.priority = 0;
                cell.weight = 0;
                cell.state = 2;
            }
        }

        this.grid.openList = new SortedStack(this.grid, grid.width * grid.height);
        this.grid.closedNodes = new PathNode[grid.width * grid.height];
        this.grid.closedCount = 0;
    }

    /**
     * Index 0 and negative indices always give null. Only tiles of category 1 count as buildings.
     */
    public final Turret buildingAt(int index) {
        return index <= 0 || this.tiles[index] == null || this.tiles[index].category != 1 ? null :
        (Turret) this.tiles[index];
    }

    // A tile may be built on only if every route stays open and no live enemy's path is cut off
    private boolean canBuildAt(int index) {
        // The tile is blocked with the shared instance while the checks run. It is set back to
        // null afterwards, so the grid is the same when this returns.
        boolean wasEmpty = this.tiles[index] == null;
        Point cell = toCell(index);
        // Cells outside columns 1 to 13 and rows 1 to 9, and tiles already occupied, are refused
        // at once.
        if (cell.x >= this.minX && cell.x <= this.maxX && cell.y >= this.minY && cell.y <= this.maxY) {
            boolean reachable = true;
            if (wasEmpty) {
                this.tiles[index] = Particle.getInstance();
                Vector path = new Vector();
                TileMarker route = null;

                // Steps 0 to 3 test the right, left, upper and lower neighbours against route 0's
                // goal tiles. Each later step tests one route from its spawn tile to its own
                // goals.
                for (int step = 0; step < 4 + this.routes.size(); ++step ) {
                    int neighbour = 0;
                    int nx;
                    int ny;
                    switch (step) {
                        case 0:
                            route = (TileMarker) this.routes.elementAt(0);
                            nx = cell.x + 1;
                            ny = cell.y;
                            neighbour = ny * 15 + nx;
                            break;
                        case 1:
                            nx = cell.x - 1;
                            ny = cell.y;
                            neighbour = ny * 15 + nx;
                            break;
                        case 2:
                            nx = cell.x;
                            ny = cell.y - 1;
                            neighbour = ny * 15 + nx;
                            break;
                        case 3:
                            nx = cell.x;
                            ny = cell.y + 1;
                            neighbour = ny * 15 + nx;
                            break;
                        default:
                            route = (TileMarker) this.routes.elementAt(Math.max(step - 4, 0));
                            neighbour = (Integer) route.spawnIndices.elementAt(0);
                            Point spawnCell = toCell(neighbour);
                            nx = spawnCell.x;
                            ny = spawnCell.y;
                    }

                    // A neighbour that is occupied is not tested.
                    boolean neighbourEmpty = this.tiles[neighbour] == null;
                    if (neighbourEmpty) {
                        path.removeAllElements();
                        reachable = this.grid.findPath(nx, ny, this.tiles, path, this, false, route
                                .goalIndices);
                        // A neighbour with no way to the goals is still allowed. It is refused
                        // only when a live enemy's current cell appears in the returned path.
                        if (!reachable && step < 4) {
                            reachable = true;

                            for (int e = 0; e < this.enemies.size(); ++e ) {
                                Enemy enemy = (Enemy) this.enemies.elementAt(e);
                                if (enemy.health > 0.0F) {
                                    int pixelX = (int) enemy.x;
                                    int pixelY = (int) enemy.y;
                                    // An enemy at pixel (100, 70) is in column 3, row 2, which is
                                    // cell 33. A position outside the grid gives -1, which matches
                                    // no path cell.
                                    int enemyColumn = pixelX / 32;
                                    int enemyRow = pixelY / 32;
                                    int enemyCell = enemyColumn >= 0 && enemyColumn < 15 && enemyRow >= 0 && enemyRow < 11
                                            ? enemyRow * 15 + enemyColumn : -1;

                                    for (int p = 0; p < path.size(); ++p ) {
                                        Point pathPoint = (Point) path.elementAt(p);
                                        if (pathPoint.y * 15 + pathPoint.x == enemyCell) {
                                            reachable = false;
                                            break;
                                        }
                                    }
                                }

                                if (!reachable) {
                                    break;
                                }
                            }
                        }
                    }

                    if (!reachable) {
                        break;
                    }
                }

                this.tiles[index] = null;
                return reachable;
            } else return false;
        } else return false;
    }

    /**
     * Only live, non-flying enemies are re-routed, and each starts again from its current tile.
     * Flying enemies keep their paths.
     */
    private synchronized void refreshPaths() {
        for (int i = 0; i < this.enemies.size(); ++i ) {
            Enemy enemy = (Enemy) this.enemies.elementAt(i);
            if (enemy.health > 0.0F && enemy.mode != 2) {
                Point cell = toCell(enemy.tileIndex);
                Vector goals = ((TileMarker) this.routes.elementAt(enemy.routeIndex)).goalIndices;
                enemy.path.removeAllElements();
                this.grid.findPath(cell.x, cell.y, this.tiles, enemy.path, this, false, goals);
                // reversing is set for every enemy re-routed here.
                enemy.reversing = true;
                enemy.pathIndex = enemy.path.size() - 1;
                if (enemy.pathIndex < 0) {
                    enemy.pathIndex = 0;
                }
            }
        }

    }

    private void setCursor(int column, int row) {
        int x = column;
        int y = row;
        // The target is clamped into the buildable area. If the clamped cell holds the shared
        // blocker, the call returns and the cursor and view stay where they were.
        if (column < this.minX) {
            x = this.minX;
        }

        if (row < this.minY) {
            y = this.minY;
        }

        if (x > this.maxX) {
            x = this.maxX;
        }

        if (y > this.maxY) {
            y = this.maxY;
        }

        int index = y * 15 + x;
        if (this.tiles[index] == Particle.getInstance()
                ) {
            return;
        }

        this.cursor.x = x;
        this.cursor.y = y;
        TowerDefenseMap map = this;
        // Subtracting half a tile centres the cursor's tile rather than its top-left corner.
        int offsetX = map.halfWidth - 16;
        int offsetY = map.halfHeight - 16;
        Point pixel = map.cellToPixel(map.cursor.x, map.cursor.y);
        // Centre the view on the cursor, clamped to the 480x352 map
        map.viewX = pixel.x - offsetX;
        map.viewY = pixel.y - offsetY;
        if (map.viewX < 0) {
            map.viewX = 0;
        }

        if (map.viewY < 0) {
            map.viewY = 0;
        }

        int overflow;
        // For example, on a 240-pixel-wide screen, column 12 gives 384 - 104 = 280. Since 280 +
        // 240 exceeds 480, viewX is pulled back to 240.
        if (map.viewX + map.screenWidth > 480) {
            overflow = map.viewX + map.screenWidth - 480;
            map.viewX -= overflow;
        }

        if (map.viewY + map.viewHeight > 352) {
            overflow = map.viewY + map.viewHeight - 352;
            map.viewY -= overflow;
        }

        // The selected building moves to the centre of the new tile and is checked again for
        // placement.
        if (this.selectedBuilding != null) {
            Point cellPixel = cellToPixel(x, y);
            this.selectedBuilding.x = cellPixel.x + 16;
            this.selectedBuilding.y = cellPixel.y + 16;
            this.selectedBuilding.tileIndex = index;
            this.canPlace = this.canBuildAt(index);
        }
    }

    final void moveCursorBy(int dx, int dy) {
        // Moves relative to the current cursor. A move blocked by setCursor is dropped without
        // notice.
        this.setCursor(this.cursor.x + dx, this.cursor.y + dy);
    }

    /**
     * Passing null clears the selection and leaves canPlace as it was. Otherwise the building
     * moves to the centre of the cursor's tile and canPlace is recomputed.
     */
    final void selectBuilding(Turret building) {
        this.selectedBuilding = building;
        if (this.selectedBuilding != null) {
            int index = this.cursor.y * 15 + this.cursor.x;
            Point pixel = this.cellToPixel(this.cursor.x, this.cursor.y);
            this.selectedBuilding.x = pixel.x + 16;
            this.selectedBuilding.y = pixel.y + 16;
            this.selectedBuilding.tileIndex = index;
            this.canPlace = this.canBuildAt(index);
        }
    }
}
