import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// in-game screen: map, HUD and the build and pause menus
public final class GameScreen extends ScrollMenu {

    private GameCanvas stage;

    /**
     * These two fields count frames within the current second. frameCount is reset once secondTimer
     * reaches 1.
     */
    private float secondTimer;
    private int frameCount;
    // action bar-y stuff
    private String message;
    /**
     * The first key press in a level only starts play and is otherwise consumed.
     */
    boolean firstTurn;
    private float messageTimer;

    // game state
    boolean paused;
    boolean showingMenu;
    private boolean towerPopup;
    /**
     * While set, input is ignored and finishTimer counts down to leave().
     */
    boolean finished;
    /**
     * Cleared once the last life is lost; GameCanvas then ignores the keys.
     */
    boolean active = true;
    /**
     * Set by leave(); GameCanvas halts the map.
     */
    boolean exiting;
    /**
     * Set while help, opened from the pause menu, covers the screen.
     */
    boolean suspended;
    /**
     * Set by GameLoader once the map is built.
     */
    boolean ready;
    private float finishTimer;
    private Thread worker;
    /**
     * The loading bar is driven by elapsed time, not by load progress: after 4 of the 10 seconds
     * the bar is 40% full.
     */
    private float progressMax;
    private float progressLeft;
    TowerDefenseMap map;    // level data

    /**
     * Difficulty passed to start, and the map type.
     */
    int difficulty;
    int mapType;

    public GameScreen() {
        super(Font.SIZE_SMALL);

        this.stage = null;
        this.secondTimer = 0.0f;
        this.frameCount = 0;
        this.message = "";
        this.firstTurn = true;
        this.messageTimer = 0.0f;
        this.paused = false;
        this.showingMenu = false;
        this.towerPopup = false;
        this.finished = false;
        this.finishTimer = 5.0f;
        this.worker = null;
        this.progressMax = 10.0f;
        this.progressLeft = 10.0f;
        this.verticallyCentered = true;
    }


    /**
     * Always returns true. stage is assigned before the worker starts because paint uses it once
     * loading ends.
     */
    public boolean start(GameCanvas stage, int difficulty, int mapType) {
        super.onShow();

        this.difficulty = difficulty;
        this.mapType = mapType;
        firstTurn = true;

        this.stage = stage;

        // load on a worker thread while a progress bar is drawn
        GameLoader loader = new GameLoader(this);
        loader.game = this;
        worker = new Thread(loader);
        worker.start();
        return true;
    }

    // draws the loading bar, or the map and the HUD
    public void paint(Graphics graphics, float time) {
        secondTimer += time;
        if (secondTimer >= 1.0f) {
            secondTimer = 0.0f;
            frameCount = 0;
        }

        frameCount++;

        // Until the map is ready only the bar is drawn, and the method returns before touching
        // map.
        if (!ready) {
            progressLeft -= time;

            graphics.setColor(0);
            graphics.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);

            // On a 176px-wide screen the frame is 88px wide at x 44. The fill spans up to 86px, so
            // 25% progress fills 21px.
            int width = DisplayInfo.screenWidth / 2;

            graphics.setColor(0, 255, 0);
            graphics.drawRect(DisplayInfo.screenWidth / 2 - width / 2, DisplayInfo.screenHeight / 2 - 3, width, 6);

            graphics.setColor(255, 255, 0);
            float ratio = (progressMax - progressLeft) / progressMax;
            graphics.fillRect(DisplayInfo.screenWidth / 2 - (width - 2) / 2, DisplayInfo.screenHeight / 2 - 2, (int) ((float) (width - 2) * ratio), 4);

            return;
        }

        if (map != null) {
            final TowerDefenseMap map = this.map;
            // Any exception while drawing the map is dropped, and the frame carries on to the HUD.
            try {
                // State 0 draws no map. State 1 draws it frozen with dt 0. Other states advance by
                // the frame time.
                if (map.phase != 0) {
                    float dt = time;
                    if (map.phase == 1) {
                        // paused: draw without advancing
                        dt = 0.0f;
                    }
                    graphics.setClip(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
                    // The screen is cleared first, then drawing is clipped to the map view.
                    graphics.setClip(0, 0, map.screenWidth, map.viewHeight);

                    // floor and wall images over the 15x11 grid of 32px cells
                    for (int tx = 0; tx < 15; tx++) {
                        for (int ty = 0; ty < 11; ty++) {
                            // Tiles are stored row-major, 15 per row: cell (3, 2) is index 33.
                            int idx = ty * 15 + tx;
                            // tx << 5 is tx * 32: tx 4 with viewX 10 gives px 118.
                            int px = (tx << 5) - map.viewX;
                            int py = (ty << 5) - map.viewY;
                            if (px + 32 >= 0 && py + 32 >= 0 && px <= map.screenWidth && py <= map.viewHeight) {
                                if (map.floorImage != null) {
                                    graphics.drawImage(map.floorImage, px, py, 0);
                                }
                                // A negative tileDirections entry means the cell has no wall image.
                                if (map.tileDirections[idx] >= 0 && map.wallImages[map.tileDirections[idx]] != null) {
                                    graphics.drawImage(map.wallImages[map.tileDirections[idx]], px, py, 0);
                                }
                            }
                        }
                    }

                    // Only the ground and air units are re-sorted each frame. The other lists are
                    // drawn in stored order.
                    SortedStack.sort(map.groundUnits);
                    SortedStack.sort(map.airUnits);

                    // Lists are drawn sprites, ground, air, effects, each over the one before.
                    for (int i = 0; i < map.sprites.size(); i++) {
                        final Particle sprite = (Particle) map.sprites.elementAt(i);
                        sprite.render(dt, graphics);
                    }
                    for (int i = 0; i < map.groundUnits.size(); i++) {
                        final Particle sprite = (Particle) map.groundUnits.elementAt(i);
                        sprite.render(dt, graphics);
                    }
                    for (int i = 0; i < map.airUnits.size(); i++) {
                        final Particle sprite = (Particle) map.airUnits.elementAt(i);
                        sprite.render(dt, graphics);
                    }
                    for (int i = 0; i < map.effects.size(); i++) {
                        final Particle sprite = (Particle) map.effects.elementAt(i);
                        sprite.render(dt, graphics);
                    }

                    // cursor: red while a tower can't be placed here
                    if (map.selectedBuilding != null && !map.canPlace) {
                        graphics.setColor(255, 0, 0);
                    } else {
                        graphics.setColor(0, 50, 0);
                    }
                    graphics.drawRect((map.cursor.x << 5) - map.viewX, (map.cursor.y << 5) - map.viewY, 32, 32);

                    // When the tower can't be placed, the range circle stays red from the cursor
                    // colour.
                    if (map.selectedBuilding == null || map.canPlace) {
                        graphics.setColor(0, 255, 0);
                    }

                    // The bounding box is centred on the tower with side 2 * range. Range 54 at x
                    // 100 with viewX 0 gives a box from x 46, 108 wide.
                    if (map.selectedBuilding != null) {
                        // range circle around the tower being placed
                        graphics.drawArc((int) (map.selectedBuilding.x - map.viewX) - (int) map.selectedBuilding.range,
                                         (int) map.selectedBuilding.y - map.viewY - (int) map.selectedBuilding.range,
                                         (int) map.selectedBuilding.range << 1,
                                         (int) map.selectedBuilding.range << 1, 0, 360);
                        // Drawn with zero time so the tower being placed doesn't advance.
                        map.selectedBuilding.render(0.0f, graphics);
                    }

                    // damageFlash is set when an enemy reaches the goal, and flashes the view red.
                    if (map.damageFlash > 0.0f) {
                        // Uses dt, so the flash holds while the map is frozen in state 1.
                        map.damageFlash -= dt;
                        graphics.setColor(255, 0, 0);
                        graphics.fillRect(0, 0, map.screenWidth, map.viewHeight);
                    }
                }
            } catch (Exception e) {
            }
        }

        // end-of-level countdown
        if (finished) {
            // Uses raw time, so the countdown also runs while paused.
            finishTimer -= time;
            if (finishTimer <= 0) {
                leave(false);
                // map is null after leave(), so the HUD below must not run.
                return;
            }
        }

        // The HUD shows only while not paused. While paused, the pause menu is drawn instead.
        if (!paused) {
            graphics.setFont(itemFont);
            // Anchor 0 is TOP|LEFT.
            drawText(graphics, "$" + map.wallet.money, -1, 0, 0, 0);
            drawText(graphics, map.wallet.lives + "", -1, stage.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
            drawText(graphics, map.wallet.score + "", -1, stage.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);

            if (message.length() > 0) {
                // A positive messageTimer counts down, and expiry clears the message. -1 keeps the
                // message until it is replaced.
                if (messageTimer > 0.0f) {
                    messageTimer -= time;
                    if (messageTimer < 0.0f) {
                        messageTimer = 0.0f;
                        message = "";
                    }
                }
                if (messageTimer > 0.0f || messageTimer == -1.0f) {
                    final int mwidth = itemFont.stringWidth(message);
                    if (mwidth > stage.getWidth()) {
                        // split in two down the middle
                        int chop = message.indexOf(' ', message.length() >> 1);
                        if (chop > 0) {
                            // Anchor 17 is TOP|HCENTER.
                            drawText(graphics, message.substring(0, chop), -1, stage.getWidth() / 2, 16, Graphics.TOP | Graphics.HCENTER);
                            drawText(graphics, message.substring(chop + 1), -1, stage.getWidth() / 2, 16 + itemFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                        } else {
                            // no space to split at
                            drawText(graphics, message, -1, stage.getWidth() / 2, 16, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        drawText(graphics, message, -1, stage.getWidth() / 2, 16, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            }
        } else {
            super.paint(graphics, time);
        }


        if (showingMenu) {
            super.paint(graphics, time);
        }

        if (BaseMidlet.showFps) {
            // Debug readout in the bottom-right corner.
            drawText(graphics,
                     map.phase + " " + map.waveIndex + " " + (map.enemies != null ? map.enemies.size() + "" : "!") + " ",
                     -1,
                     DisplayInfo.screenWidth - 1,
                     DisplayInfo.screenHeight - footerFont.getHeight() - 1,
                     Graphics.BOTTOM | Graphics.RIGHT);
            drawText(graphics,
                     map.pendingSpawns + " " + (map.currentWave != null ? map.currentWave.remaining + "" : "!"),
                     -1,
                     DisplayInfo.screenWidth - 1,
                     DisplayInfo.screenHeight - footerFont.getHeight() - 1 - graphics.getFont().getHeight(),
                     Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Text is always drawn white: -1 sets 0xFFFFFF.
     */
    private static void drawText(final Graphics g, final String text, final int color, final int x, final int y, final int anchor) {
        g.setColor(-1);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The message and the countdown both last 5 seconds, so the text stays up until the screen
     * leaves.
     */
    public void showEnd(final boolean success) {
        if (success) {
            showMessage(BaseMidlet.strings[49], 5.0f);
        } else {
            showMessage(BaseMidlet.strings[50], 5.0f);
        }

        finished = true;
        finishTimer = 5.0f;
        resetSoftKeys();
    }

    /**
     * A duration of zero or less stores -1, which keeps the message up indefinitely.
     */
    final void showMessage(final String msg, final float duration) {
        message = msg;
        if (duration > 0.0f) {
            messageTimer = duration;
        } else {
            messageTimer = -1.0f;
        }
    }

    // handle user input in game - various ways per state
    public void handleKey(int keyState) {
        // Order matters: input is ignored while finished, then while loading (map null). Menus
        // come next, and the first press only starts play.
        if (finished) {
            return;
        }

        if (map == null) {
            return;
        }

        if (paused || showingMenu) {
            super.handleKey(keyState);
            return;
        }

        if (firstTurn) {
            firstTurn = false;

            map.phase = 2;
            refreshSoftKeys();
            return;
        }

        switch (keyState) {
        // Keys 2, 4 and 8 choose tower types 0, 1 and 2. Pressing the key of the type already held
        // places it, provided the cell allows it and the cost is covered. Otherwise the selection
        // switches to that type.
        case 2:
            if (map.selectedBuilding != null) {
                if (map.selectedBuilding.type == 0) {
                    if (!map.canPlace || map.selectedBuilding.cost > map.wallet.money) {
                        return;
                    }
                    map.placeBuilding(map.selectedBuilding);
                    map.selectBuilding(null);
                    refreshSoftKeys();
                } else {
                    buildTower(0);
                }
            } else {
                buildTower(0);
            }
            return;
        case 4:
            if (map.selectedBuilding != null) {
                if (map.selectedBuilding.type == 1) {
                    if (!map.canPlace || map.selectedBuilding.cost > map.wallet.money) {
                        return;
                    }
                    map.placeBuilding(map.selectedBuilding);
                    map.selectBuilding(null);
                    refreshSoftKeys();
                } else {
                    buildTower(1);
                }
            } else {
                buildTower(1);
            }
            return;
        case 8:
            if (map.selectedBuilding != null) {
                if (map.selectedBuilding.type == 2) {
                    if (!map.canPlace || map.selectedBuilding.cost > map.wallet.money) {
                        return;
                    }
                    map.placeBuilding(map.selectedBuilding);
                    map.selectBuilding(null);
                    refreshSoftKeys();
                } else {
                    buildTower(2);
                }
            } else {
                buildTower(2);
            }
            return;
        // 128 sells and 512 upgrades, and only while nothing is held. The popup items carry the
        // same key values.
        case 128:
            if (map.selectedBuilding == null) {
                sellTile();
            }
            return;
        case 512:
            if (map.selectedBuilding == null) {
                upgradeTile();
            }
            return;
        // With a tower held, this falls through to dropping it.
        case 32768:
            if (map.selectedBuilding == null) {
                return;
            }
            break;
        case 65536:
            map.moveCursorBy(0, -1);
            return;
        case 131072:
            map.moveCursorBy(0, 1);
            return;
        case 262144:
            map.moveCursorBy(-1, 0);
            return;
        case 524288:
            map.moveCursorBy(1, 0);
            return;
        // Places the held tower. With nothing held, it opens the tower popup if the cursor cell
        // has a tower, otherwise the buy popup.
        case 1048576:
            if (map.selectedBuilding != null) {
                if (!map.canPlace || map.selectedBuilding.cost > map.wallet.money) {
                    return;
                }
                map.placeBuilding(map.selectedBuilding);
                map.selectBuilding(null);
                refreshSoftKeys();
                return;
            }
            showPopup(true, (map.buildingAt(map.cursor.x + map.cursor.y * 15) != null));
            return;
        case 2097152:
            if (map.selectedBuilding == null) {
                showPopup(true, (map.buildingAt(map.cursor.x + map.cursor.y * 15) != null));
                return;
            }
            break;
        // First press starts the wave. While a wave runs, it opens the four-item pause menu and
        // sets state 1, which freezes the map.
        case 4194304:
            // new wave
            if (!paused && map.phase != 2) {
                map.phase = 2;
                refreshSoftKeys();
                return;
            }
            resume();
            return;
        default:
            return;
        }

        // drop the tower being placed
        map.selectBuilding(null);
        resetSoftKeys();
        refreshSoftKeys();
    }

    private void showPopup(final boolean centerText, final boolean onTower) {
        resetSoftKeys();
        showingMenu = true;
        // towerPopup true means the tower popup is open. onItemActivated reads it.
        towerPopup = onTower;
        if (showingMenu) {
            if (onTower) {
                // upgrade/sell menu for the tower under the cursor
                final Turret t = map.buildingAt(map.cursor.x + map.cursor.y * 15);

                // A negative value means there is no further level.
                int upgradeCost = t.getLevelValue(t.upgradeLevel + 1);
                int sellValue = map.getRefund(t.tileIndex);

                // if max level, no upgrade available
                if (upgradeCost < 0) {
                    items = new Button[2];
                    items[0] = new Button(this, ("7: " + BaseMidlet.strings[44] + " ($" + sellValue + ")"), 0, 128);
                    items[1] = new Button(this, BaseMidlet.strings[12], 0);
                    selectedIndex = 0;
                } else {
                    items = new Button[3];
                    items[0] = new Button(this, ("9: " + BaseMidlet.strings[45] + " ($" + upgradeCost + ")"), 0, 512);
                    // An unaffordable upgrade is disabled, and the selection starts on sell.
                    if (map.wallet.money < upgradeCost) {
                        items[0].enabled = false;
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    items[1] = new Button(this, ("7: " + BaseMidlet.strings[44] + " ($" + sellValue + ")"), 0, 128);
                    items[2] = new Button(this, BaseMidlet.strings[12], 0);
                }
            } else {
                // buy menu, entries disabled when they can't be afforded

                final int gatlingCost = Turret.costFor(0);
                items = new Button[4];
                items[0] = new Button(this, ("1: " + BaseMidlet.strings[46] + " ($" + gatlingCost + ")"), 0, 2);
                if (map.wallet.money < gatlingCost) {
                    items[0].enabled = false;
                }

                final int gooCost = Turret.costFor(1);
                items[1] = new Button(this, ("2: " + BaseMidlet.strings[47] + " ($" + gooCost + ")"), 0, 4);
                if (map.wallet.money < gooCost) {
                    items[1].enabled = false;
                }

                final int missileCost = Turret.costFor(2);
                items[2] = new Button(this, ("3: " + BaseMidlet.strings[48] + " ($" + missileCost + ")"), 0, 8);
                if (map.wallet.money < missileCost) {
                    items[2].enabled = false;
                }

                items[3] = new Button(this, BaseMidlet.strings[12], 0);
                // Moves off a remembered selection that is out of range or disabled. Cancel is
                // always enabled.
                if (items.length <= selectedIndex || !items[selectedIndex].enabled) {
                    moveSelectionUp();
                }
            }

            setLeftKeyIndex(4);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i].enabled) {
                        // The right key is set only if some item is enabled.
                        setRightKeyIndex(5);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Switches screens first, then drops the map and this screen's reference. The gc call lets
     * their memory go.
     */
    public void leave(boolean gameEnded) {
        resetSoftKeys();
        exiting = true;

        if (gameEnded) {
            LevelMenu levelMenu = new LevelMenu(gameEnded);
            levelMenu.onShow();
            BaseMidlet.screenManager.state = levelMenu;
        } else {
            MainMenu mainMenu = new MainMenu();
            mainMenu.onShow();
            BaseMidlet.screenManager.state = mainMenu;
        }

        map = null;
        BaseMidlet.screenManager.screen = null;

        System.gc();
    }

    public void onItemActivated(int index) {
        if (paused) {
            // Pause menu items: 0 resumes, 1 resumes and starts the wave, 2 opens help, 3 opens
            // options. Help comes back through resume().
            switch (index) {
            case 0:
                paused = false;
                refreshSoftKeys();
                break;
            case 1:
                paused = false;
                map.phase = 2;
                refreshSoftKeys();
                break;
            case 2:
                final HelpMenu help = new HelpMenu(true);
                suspended = true;
                help.onShow();
                BaseMidlet.screenManager.state = help;
                break;
            case 3:
                final OptionsMenu options = new OptionsMenu();
                options.onShow();
                BaseMidlet.screenManager.state = options;
                break;
            }
            return;
        }
        if (showingMenu) {
                refreshSoftKeys();
                // The last item of every popup is cancel.
                if (index == items.length - 1) {
                    // last item is the cancel button
                    onBack();
                    return;
                }

            showingMenu = false;
            if (towerPopup) {
                // The tower popup has two items at max level (sell, cancel), otherwise three
                // (upgrade, sell, cancel).
                if (items.length == 2) {
                    // one option, one cancel button - sell
                    showingMenu = false;
                    sellTile();
                    return;
                } else {
                    // two options, one cancel button - upgrade/sell
                    showingMenu = false;
                    switch (index) {
                    case 0:
                        // upgrade
                        upgradeTile();
                        break;
                    case 1:
                        sellTile();
                        break;
                    }
                }
            } else {
                // Buy popup indexes 0 to 2 are the tower types.
                buildTower(index);
            }
        }
    }

    /**
     * Opens the pause menu over the frozen map and makes this screen current again: from the
     * pause key, when help closes and when the MIDlet comes back.
     */
    public void resume() {
        resetSoftKeys();
        this.paused = true;
        showingMenu = false;
        suspended = false;
        items = new Button[4];
        items[0] = new Button(this, BaseMidlet.strings[40], 0);
        items[1] = new Button(this, BaseMidlet.strings[41], 0);
        items[2] = new Button(this, BaseMidlet.strings[16], 0);
        items[3] = new Button(this, BaseMidlet.strings[42], 0);
        selectedIndex = 0;
        map.phase = 1;
        BaseMidlet.screenManager.state = null;
        setRightKeyIndex(5);
        setLeftKeyIndex(4);
    }

    /**
     * Losing the last life ends the level with the lose message.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            showEnd(false);
        }
    }

    public void onBack() {
        if (showingMenu) {
            showingMenu = false;
        }
        if (paused) {
            paused = false;
        }
        resetSoftKeys();
        refreshSoftKeys();
    }

    private void sellTile() {
        if (map.selectedBuilding != null) {
            return;
        }

        // Cells are addressed as x + y * 15, and tileIndex indexes tiles.
        final Turret t = map.buildingAt(map.cursor.x + map.cursor.y * 15);
        if (t == null) {
            return;
        }

        // refund for this tower
        final int refund = map.getRefund(t.tileIndex);
        final Turret tower = (Turret) map.tiles[t.tileIndex];
        // alter account
        map.wallet.money += refund;
        if (tower.active) {
            map.addScore(-2500);
        }
        // remove tower
        tower.done = true;
        map.update(0.0f);
    }

    private void upgradeTile() {

        final Turret t = map.buildingAt(map.cursor.x + map.cursor.y * 15);
        if (t == null) {
            return;
        }

        final Particle tile = map.tiles[t.tileIndex];

        // category is tested first, so the cast only runs on category 1. Level 2 is the cap.
        if (tile.category != 1 || (((Turret) tile).upgradeLevel >= 2)) {
            // this tower can't be upgraded!
            return;
        }

        final Turret tower = (Turret) tile;

        final int cost = tower.getLevelValue(tower.upgradeLevel + 1);

        // calculate cost to upgrade
        if (tower.world.wallet.money < cost) {
            // not enough money available
            return;
        }

        // Affordability is still checked in cheat mode; only the payment is skipped.
        if (!BaseMidlet.cheatEnabled) {
            // deduct mula
            tower.world.wallet.money -= cost;
        }

        // if currently targetting, un-target
        if (tower.state == 1) {
            tower.target = null;
        }

        // get this tower upgrading
        tower.state = 2;
        tower.update(0.0f);
    }

    private void buildTower(final int index) {
        // Only picks a tower up for placement. The cost is checked again when it is placed.
        final int cost = Turret.costFor(index);

        if (map.wallet.money < cost) {
            // not enough mula
            return;
        }

        final Turret tower = new Turret(index, map);
        map.selectBuilding(tower);

        resetSoftKeys();
        refreshSoftKeys();
    }

    public void refreshSoftKeys() {
        // Left key 1 while paused or a wave runs, else 0. Right key 3 while a tower is held, else
        // 2.
        if (paused || map.phase == 2) {
            setLeftKeyIndex(1);
        } else {
            setLeftKeyIndex(0);
        }

        if (map.selectedBuilding == null) {
            setRightKeyIndex(2);
            return;
        }
        setRightKeyIndex(3);
    }

}
