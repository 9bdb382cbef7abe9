/*
 * Drives the tower-defence level in two ways: through the running MIDlet and its keys, and through
 * maps built off-screen. The first test goes from the map menu by key presses to a live level,
 * places a tower, waits for a kill and checks pause and resume. The other tests build their own
 * TowerDefenseMap with the map helper, place towers with build, and advance time by calling update
 * with fixed steps, so their outcome does not hang on the game loop's timing. All tests share the
 * one emulated phone, so static flags such as demoMode are set back in finally blocks.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    /**
     * Phone.start launches the MIDlet only when no instance exists, so every test class in the JVM
     * works on the same phone and GameCanvas.
     */
    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void aLevelFromTheMapMenuRunsItsFirstWaveWithATowerPlacedAndAnEnemyKilled() {
        final GameCanvas canvas = BaseMidlet.screenManager;
        MainMenu2 maps = new MainMenu2();
        maps.difficulty = 1;
        maps.onShow();
        canvas.state = maps;
        // The -6 key activates the selected map item; once the level screen takes over, the canvas
        // has no menu state, which the next assertion checks.
        Phone.press(-6);
        final GameScreen screen = canvas.screen;
        assertNull(canvas.state);
        // The level loads while the MIDlet's loop runs, so the test polls until the screen reports
        // ready instead of checking at once.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return screen.ready;
            }
        }));
        final TowerDefenseMap map = screen.map;
        assertEquals(0, map.mapType);

        Phone.press(Canvas.KEY_NUM0); // the first key starts play
        Phone.press(Canvas.KEY_NUM1); // pick the gatling
        Phone.press(Canvas.KEY_NUM1); // and place it at the cursor, beside the route
        // Tiles are stored row by row, 15 columns wide, so 6 * 15 + 3 is column 3 of row 6, the
        // cursor's starting tile.
        assertTrue(map.tiles[6 * 15 + 3] instanceof Turret);
        assertEquals(10, map.wallet.money);

        // A positive score shows the tower has killed an enemy; the checks after it confirm this
        // happened in wave 0 with all 20 lives left.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return map.wallet.score > 0;
            }
        }));
        assertEquals(0, map.waveIndex);
        assertEquals(20, map.wallet.lives);

        // The MIDlet paused and back: the level freezes and comes back in the pause menu.
        canvas.hideNotify();
        // After hideNotify the level sits in phase 1, the frozen phase; showNotify then opens the
        // pause menu, whose first item is strings 40.
        assertEquals(1, map.phase);
        canvas.showNotify();
        assertTrue(screen.paused);
        assertEquals(BaseMidlet.strings[40], screen.items[0].label);
    }

    /** A running map of its own, on a screen that the program does not paint. */
    private static TowerDefenseMap map(int mapType) {
        GameScreen screen = new GameScreen();
        // Setting ready and clearing firstTurn lets the level run without waiting for a load or
        // for the key that starts play.
        screen.ready = true;
        screen.firstTurn = false;
        screen.map = new TowerDefenseMap((BaseMidlet) BaseMidlet.midlet);
        screen.map.start(screen, 1, mapType);
        // Phase 2 is forced so update advances the level; phase 1 is the frozen phase seen after
        // hideNotify.
        screen.map.phase = 2;
        return screen.map;
    }

    private static Turret build(TowerDefenseMap map, int type, int x, int y) {
        // The cursor only moves by offsets, so the offset from its current tile is passed to reach
        // the absolute tile (x, y).
        map.moveCursorBy(x - map.cursor.x, y - map.cursor.y);
        Turret tower = new Turret(type, map);
        map.selectBuilding(tower);
        // On a refused tile the tower is returned unplaced, so callers check map.tiles to see
        // whether it was built.
        if (map.canPlace) {
            map.placeBuilding(tower);
        }
        // Clearing the selection keeps the next build from starting with this tower still held.
        map.selectBuilding(null);
        return tower;
    }

    /** Runs the countdown out and the first enemy in. */
    private static Enemy firstEnemy(TowerDefenseMap map) {
        // At most 200 steps of 0.1 give 20 seconds of game time; if no enemy has come by then,
        // elementAt(0) throws and the test fails.
        for (int i = 0; i < 200 && map.enemies.size() == 0; i++) {
            map.update(0.1f);
        }
        return (Enemy) map.enemies.elementAt(0);
    }

    private static boolean passes(Vector path, int x, int y) {
        for (int i = 0; i < path.size(); i++) {
            Point p = (Point) path.elementAt(i);
            if (p.x == x && p.y == y) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTowerIsRefusedWhereItWouldCloseTheLastRoute() {
        TowerDefenseMap map = map(0);
        // Towers fill column 7 from row 1 to row 9 except row 5, so row 5 is the only way left
        // through that column.
        for (int y = 1; y <= 9; y++) {
            if (y != 5) {
                Turret tower = build(map, 0, 7, y);
                assertSame(tower, map.tiles[y * 15 + 7]);
            }
        }
        map.moveCursorBy(7 - map.cursor.x, 5 - map.cursor.y);
        map.selectBuilding(new Turret(0, map));
        // A tower on (7, 5) would close that last gap, so it is refused; three tiles right, at
        // (10, 5), routes remain and it is allowed.
        assertFalse(map.canPlace);
        map.moveCursorBy(3, 0);
        assertTrue(map.canPlace);
        // The cursor stays in the buildable area.
        map.moveCursorBy(20, 20);
        // An offset of 20, 20 is clamped to column 13 and row 9, the edge of the buildable area.
        assertEquals(13, map.cursor.x);
        assertEquals(9, map.cursor.y);
    }

    @Test
    public void enemiesAreReRoutedAroundANewTowerAndSpawnOnTheirWavesRoute() {
        TowerDefenseMap map = map(0);
        Enemy enemy = firstEnemy(map);
        // Tile index 5 * 15 is column 0 of row 5, where map 0's first wave enters.
        assertEquals(5 * 15, enemy.tileIndex);
        assertTrue(passes(enemy.path, 4, 5));
        build(map, 0, 4, 5);
        // Building on (4, 5), a tile on the enemy's route, makes the map give the enemy a new path
        // that avoids it.
        assertFalse(passes(enemy.path, 4, 5));
        // The path's first element is the goal, column 14 of row 5, so the path is held from goal
        // back to start.
        Point goal = (Point) enemy.path.elementAt(0);
        assertEquals(14, goal.x);
        assertEquals(5, goal.y);

        // Map 1's first wave runs on lane 1, the route from the north gate.
        assertEquals(7, firstEnemy(map(1)).tileIndex);
    }

    @Test
    public void theWaveTableDependsOnTheMapType() {
        // The table is indexed by wave first and map type second; wave 50 and map type 3 both
        // return null.
        assertEquals(0, EnemySpawn.create(0, 0).lane);
        assertEquals(1, EnemySpawn.create(0, 1).lane);
        assertEquals(2, EnemySpawn.create(3, 2).lane);
        // A negative lane takes the routes in turn, from slot 0.
        assertEquals(0, EnemySpawn.create(4, 1).slot);
        assertEquals(-1, EnemySpawn.create(0, 0).slot);
        assertEquals(5, EnemySpawn.create(49, 0).kind);
        assertNull(EnemySpawn.create(50, 0));
        assertNull(EnemySpawn.create(0, 3));
    }

    @Test
    public void randomValuesSpreadOverTheirRange() {
        // Twenty draws below 100 whose largest exceeds 1 show the values are not stuck near zero.
        float largest = 0;
        for (int i = 0; i < 20; i++) {
            largest = Math.max(largest, MathRandom.randomBelow(100));
        }
        assertTrue(largest > 1 && largest < 100);
    }

    @Test
    public void theTowerPopupKeysUpgradeAndSellWithTheRefundRule() {
        TowerDefenseMap map = map(0);
        Turret tower = build(map, 0, 5, 5);
        // Money stands at 10 after the gatling is built.
        assertEquals(10, map.wallet.money);
        map.screen.handleKey(512); // 9: upgrade
        assertEquals(1, tower.upgradeLevel);
        // The upgrade costs 4, taking money from 10 to 6.
        assertEquals(6, map.wallet.money);
        assertEquals(9, map.getRefund(tower.tileIndex));
        tower.update(0.1f); // it has fought: 75 %
        // The refund is 9 before the tower has fought and 6 once an update has run; an empty tile
        // refunds 0.
        assertEquals(6, map.getRefund(tower.tileIndex));
        assertEquals(0, map.getRefund(6 * 15 + 6));
        map.screen.handleKey(128); // 7: sell
        assertNull(map.tiles[tower.tileIndex]);
        // Selling returns the refund of 6, taking money from 6 to 12 and emptying the tile.
        assertEquals(12, map.wallet.money);
    }

    private static Enemy enemy(TowerDefenseMap map, float health, float x, float y) {
        // The enemy is built with no path and added straight to the map's enemy list, so only the
        // tower's targeting acts on it.
        Enemy enemy = new Enemy();
        enemy.owner = map;
        enemy.mode = 0;
        enemy.health = health;
        enemy.x = x;
        enemy.y = y;
        map.enemies.addElement(enemy);
        return enemy;
    }

    @Test
    public void aTowerTargetsTheWeakestEnemyInItsRange() {
        TowerDefenseMap map = map(0);
        Turret tower = build(map, 0, 5, 5); // centre 176, 176; range 54
        // From the centre (176, 176): this enemy is 46 away with 80 health, the next 34 away with
        // 50 health, the last 124 away and out of range.
        enemy(map, 80, 176, 130);
        Enemy weakest = enemy(map, 50, 210, 176);
        enemy(map, 10, 176, 300); // out of range
        for (int i = 0; i < 20 && tower.state == 0; i++) {
            tower.update(0.1f);
        }
        // State 1 marks a tower with a target; the update after it fires and lowers the target's
        // health.
        assertEquals(1, tower.state);
        assertSame(weakest, tower.target);
        tower.update(0.1f);
        assertTrue(weakest.health < 50);
    }

    @Test
    public void projectilesSlowOrSplashWhenTheyHit() {
        TowerDefenseMap map = map(0);
        Turret goo = build(map, 1, 5, 5);
        Enemy slowed = enemy(map, 1000, 176, 240);
        Projectile shot = new Projectile(1, map, goo, slowed);
        for (int i = 0; i < 20 && !slowed.slowed; i++) {
            shot.update(0.1f);
        }
        // A shot from tower type 1 slows its target to a factor of exactly 0.35.
        assertTrue(slowed.slowed);
        assertEquals(0.35f, slowed.slowFactor, 0.0f);

        Turret missile = build(map, 2, 8, 5);
        Enemy target = enemy(map, 1000, 272, 260);
        // The near enemy is about 21 pixels from the target and takes half the hit; the far one,
        // 70 pixels away, takes nothing.
        Enemy near = enemy(map, 1000, 290, 270);
        Enemy far = enemy(map, 1000, 272, 330);
        shot = new Projectile(2, map, missile, target);
        for (int i = 0; i < 20 && target.health == 1000; i++) {
            shot.update(0.1f);
        }
        float damage = 1000 - target.health;
        // The missile's hit lands between 100 and just under 111.
        assertTrue(damage >= 100 && damage < 111);
        assertEquals(damage / 2, 1000 - near.health, 0.01f);
        assertEquals(1000, far.health, 0.0f);
    }

    @Test
    public void theLastLifeLostEndsTheLevelAndItReturnsToTheMainMenu() {
        TowerDefenseMap map = map(0);
        Enemy enemy = firstEnemy(map);
        map.wallet.lives = 2;
        enemy.pathIndex = 0;
        // With pathIndex 0 the enemy is at its path's goal, so one update takes a life; with two
        // lives the level goes on.
        enemy.update(0.1f);
        assertEquals(1, map.wallet.lives);
        assertTrue(map.screen.active);

        enemy = firstEnemy(map(0));
        GameScreen screen = enemy.owner.screen;
        enemy.owner.wallet.lives = 1;
        enemy.pathIndex = 0;
        // Losing the last life stops the screen, marks it finished and freezes the map in phase 1.
        enemy.update(0.1f);
        assertFalse(screen.active);
        assertTrue(screen.finished);
        assertEquals(1, enemy.owner.phase);
        // Painting with a step of 5.1 lets the ended level give way, and the main menu becomes the
        // canvas's state.
        screen.paint(Image.createImage(352, 416).getGraphics(), 5.1f);
        assertTrue(BaseMidlet.screenManager.state instanceof MainMenu);
    }

    @Test
    public void aDemoEndsAfterWave14WithTheOfferOfTheFullGame() {
        TowerDefenseMap map = map(0);
        BaseMidlet.demoMode = true;
        try {
            // A step of 10.5 runs the opening countdown out.
            map.update(10.5f);
            for (int i = 0; i < 100 && !(BaseMidlet.screenManager.state instanceof LevelMenu); i++) {
                // Clearing the enemies and pending spawns ends each wave at once, so waves pass
                // until the demo's LevelMenu appears or 100 steps are used.
                map.enemies.removeAllElements();
                map.pendingSpawns = 0;
                map.update(0.05f);
            }
        } finally {
            // demoMode is static and shared with the other tests, so it is cleared even when the
            // loop fails.
            BaseMidlet.demoMode = false;
        }
        assertEquals(14, map.waveIndex);
        // The demo stops at wave 14 with strings 65, the text LevelMenu shows when a game has
        // ended.
        assertEquals(BaseMidlet.strings[65], BaseMidlet.screenManager.state.message);
    }
}
