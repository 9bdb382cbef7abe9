import javax.microedition.lcdui.Graphics;

// in-game screen: map, HUD and the build and pause menus
public final class GameScreen extends ScrollableMenu {

    private GameCanvas stage;

    /**
     * These two fields count frames within the current second. frameCount is reset once idleTimer
     * reaches 1.
     */
    private float idleTimer;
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
    private boolean buyMode;
    /**
     * While set, input is ignored and finishTimer counts down to leave().
     */
    boolean finishing;
    private float finishTimer;
    private Thread worker;
    /**
     * The loading bar is driven by elapsed time, not by load progress: after 4 of the 10 seconds
     * the bar is 40% full.
     */
    private float progressMax;
    private float progressLeft;
    GameMap level;    // level data

    /**
     * Level id passed to startLoading.
     */
    int mode;

    public GameScreen() {
        super(8);

        this.stage = null;
        this.idleTimer = 0.0f;
        this.frameCount = 0;
        this.message = "";
        this.firstTurn = true;
        this.messageTimer = 0.0f;
        this.paused = false;
        this.showingMenu = false;
        this.buyMode = false;
        this.finishing = false;
        this.finishTimer = 5.0f;
        this.worker = null;
        this.progressMax = 10.0f;
        this.progressLeft = 10.0f;
        this.centerItems = true;
    }


    /**
     * Always returns true. stage is assigned before the worker starts because paint uses it once
     * loading ends.
     */
    public boolean startLoading(GameCanvas stage, int levelId_in) {
        super.onShow();

        mode = levelId_in;
        firstTurn = true;

        this.stage = stage;

        // load on a worker thread while a progress bar is drawn
        LoadTask lam = new LoadTask(this);
        lam.owner = this;
        worker = new Thread(lam);
        worker.start();
        return true;
    }

    // draws the loading bar, or the map and the HUD
    public void paint(Graphics graphics, float time) {
        idleTimer += time;
        if (idleTimer >= 1.0f) {
            idleTimer = 0.0f;
            frameCount = 0;
        }

        frameCount++;

        // While the worker is alive only the bar is drawn, and the method returns before touching
        // level.
        if (worker != null && worker.isAlive()) {
            progressLeft -= time;

            graphics.setColor(0);
            graphics.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);

            // On a 176px-wide screen the frame is 88px wide at x 44. The fill spans up to 86px, so
            // 25% progress fills 21px.
            int width = DisplayInfo.screenWidth / 2;
            int height = 0;

            graphics.setColor(0, 255, 0);
            graphics.drawRect(DisplayInfo.screenWidth / 2 - width / 2, DisplayInfo.screenHeight / 2 - 3, width, 6);

            graphics.setColor(255, 255, 0);
            float ratio = (progressMax - progressLeft) / progressMax;
            graphics.fillRect(DisplayInfo.screenWidth / 2 - (width - 2) / 2, DisplayInfo.screenHeight / 2 - 2, (int) ((float) (width - 2) * ratio), 4);

            return;
        }

        if (level != null) {
            final GameMap map = level;
            // Any exception while drawing the map is dropped, and the frame carries on to the HUD.
            try {
                // State 0 draws no map. State 1 draws it frozen with dt 0. Other states advance by
                // the frame time.
                if (map.state != 0) {
                    float dt = time;
                    if (map.state == 1) {
                        // paused: draw without advancing
                        dt = 0.0f;
                    }
                    graphics.setClip(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
                    // The screen is cleared first, then drawing is clipped to the map view.
                    graphics.setClip(0, 0, map.viewWidth, map.viewHeight);

                    // background image tiled over the 17x11 grid of 16px cells
                    for (int tx = 0; tx < 17; tx += 2) {
                        for (int ty = 0; ty < 11; ty += 2) {
                            // tx << 4 is tx * 16: tx 4 with scrollX 10 gives px 54.
                            int px = (tx << 4) - map.scrollX;
                            int py = (ty << 4) - map.scrollY;
                            if (px + 32 >= 0 && py + 32 >= 0 && px <= map.viewWidth && py <= map.viewHeight && map.background != null) {
                                graphics.drawImage(map.background, px, py, 0);
                            }
                        }
                    }

                    graphics.setColor(0, 128, 0);
                    for (int tx = 0; tx < 17; tx++) {
                        for (int ty = 0; ty < 11; ty++) {
                            // Tiles are stored row-major, 17 per row: cell (3, 2) is index 37.
                            int idx = ty * 17 + tx;
                            if (map.tiles[idx] == DepthSortable.emptyTile()) {
                                int px = (tx << 4) - map.scrollX;
                                int py = (ty << 4) - map.scrollY;
                                // A negative tileImageIndex means the cell has no image.
                                if (px + 32 >= 0 && py + 32 >= 0 && px <= map.viewWidth && py <= map.viewHeight && map.tileImageIndex[idx] >= 0) {
                                    graphics.drawImage(map.tileImages[map.tileImageIndex[idx]], px, py, 0);
                                }
                            }
                        }
                    }

                    // Only the middle and upper layers are re-sorted each frame. The bottom and
                    // top layers are drawn in stored order.
                    Sorter.sort(map.middleLayer);
                    Sorter.sort(map.upperLayer);

                    // Layers are drawn bottom, middle, upper, top, each over the one before.
                    for (int i = 0; i < map.bottomLayer.size(); i++) {
                        final DepthSortable sprite = (DepthSortable) map.bottomLayer.elementAt(i);
                        sprite.draw(dt, graphics);
                    }
                    for (int i = 0; i < map.middleLayer.size(); i++) {
                        final DepthSortable sprite = (DepthSortable) map.middleLayer.elementAt(i);
                        sprite.draw(dt, graphics);
                    }
                    for (int i = 0; i < map.upperLayer.size(); i++) {
                        final DepthSortable sprite = (DepthSortable) map.upperLayer.elementAt(i);
                        sprite.draw(dt, graphics);
                    }
                    for (int i = 0; i < map.topLayer.size(); i++) {
                        final DepthSortable sprite = (DepthSortable) map.topLayer.elementAt(i);
                        sprite.draw(dt, graphics);
                    }

                    // cursor: red while a tower can't be placed here
                    if (map.selected != null && !map.canPlace) {
                        graphics.setColor(255, 0, 0);
                    } else {
                        graphics.setColor(0, 50, 0);
                    }
                    graphics.drawRect((map.cursor.x << 4) - map.scrollX, (map.cursor.y << 4) - map.scrollY, 16, 16);

                    // When the tower can't be placed, the range circle stays red from the cursor
                    // colour.
                    if (map.selected == null || map.canPlace) {
                        graphics.setColor(0, 255, 0);
                    }

                    // The bounding box is centred on the tower with side 2 * range. Range 40 at x
                    // 100 with scrollX 0 gives a box from x 60, 80 wide.
                    if (map.selected != null) {
                        // range circle around the tower being placed
                        graphics.drawArc((int) (map.selected.x - map.scrollX) - (int) map.selected.range,
                                         (int) map.selected.y - map.scrollY - (int) map.selected.range,
                                         (int) map.selected.range << 1,
                                         (int) map.selected.range << 1, 0, 360);
                        // Drawn with zero time so the tower being placed doesn't advance.
                        map.selected.draw(0.0f, graphics);
                    }

                    if (map.damageFlash > 0.0f) {
                        // Uses dt, so the flash holds while the map is frozen in state 1.
                        map.damageFlash -= dt;
                        graphics.setColor(255, 0, 0);
                        graphics.fillRect(0, 0, map.viewWidth, map.viewHeight);
                    }
                }
            } catch (Exception e) {
            }
        }

        // end-of-level countdown
        if (finishing) {
            // Uses raw time, so the countdown also runs while paused.
            finishTimer -= time;
            if (finishTimer <= 0) {
                leave(false);
                // level is null after leave(), so the HUD below must not run.
                return;
            }
        }

        // The HUD shows only while not paused. While paused, the pause menu is drawn instead.
        if (!paused) {
            graphics.setFont(font);
            // Anchor 0 is TOP|LEFT and 24 is TOP|RIGHT.
            drawText(graphics, "$" + level.stats.lives, -1, 0, 0, 0);
            drawText(graphics, level.stats.timeLimit + "", -1, stage.getWidth(), 0, 24);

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
                    final int mwidth = font.stringWidth(message);
                    if (mwidth > stage.getWidth()) {
                        // split in two down the middle
                        int chop = message.indexOf(' ', message.length() >> 1);
                        if (chop > 0) {
                            // Anchor 17 is TOP|HCENTER.
                            drawText(graphics, message.substring(0, chop), -1, stage.getWidth() / 2, 16, 17);
                            drawText(graphics, message.substring(chop + 1), -1, stage.getWidth() / 2, 16 + font.getHeight(), 17);
                        } else {
                            // no space to split at
                            drawText(graphics, message, -1, stage.getWidth() / 2, 16, 17);
                        }
                    } else {
                        drawText(graphics, message, -1, stage.getWidth() / 2, 16, 17);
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
            // Debug readout in the bottom-right corner with anchor 40, BOTTOM|RIGHT.
            drawText(graphics,
                     level.state + " " + level.waveIndex + " " + (level.activeUnits != null ? level.activeUnits.size() + "" : "!") + " ",
                     -1,
                     DisplayInfo.screenWidth - 1,
                     DisplayInfo.screenHeight - smallFont.getHeight() - 1,
                     40);
            drawText(graphics,
                     level.unitsRemaining + " " + (level.currentWave != null ? level.currentWave.state + "" : "!"),
                     -1,
                     DisplayInfo.screenWidth - 1,
                     DisplayInfo.screenHeight - smallFont.getHeight() - 1 - graphics.getFont().getHeight(),
                     40);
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

        finishing = true;
        finishTimer = 5.0f;
        clearSoftKeys();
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
    public void onKeyPressed(int keyState) {
        // Order matters: input is ignored while finishing, then while loading (level null). Menus
        // come next, and the first press only starts play.
        if (finishing) {
            return;
        }

        if (level == null) {
            return;
        }

        if (paused || showingMenu) {
            super.onKeyPressed(keyState);
            return;
        }

        if (firstTurn) {
            firstTurn = false;

            level.state = 2;
            refreshSoftKeys();
            return;
        }

        switch (keyState) {
        // Keys 2, 4 and 8 choose tower types 0, 1 and 2. Pressing the key of the type already held
        // places it, provided the cell allows it and the cost is covered. Otherwise the selection
        // switches to that type.
        case 2:
            if (level.selected != null) {
                if (level.selected.type == 0) {
                    if (!level.canPlace || level.selected.cost > level.stats.lives) {
                        return;
                    }
                    level.placeTower(level.selected);
                    level.setSelected(null);
                    refreshSoftKeys();
                } else {
                    buildTower(0);
                }
            } else {
                buildTower(0);
            }
            return;
        case 4:
            if (level.selected != null) {
                if (level.selected.type == 1) {
                    if (!level.canPlace || level.selected.cost > level.stats.lives) {
                        return;
                    }
                    level.placeTower(level.selected);
                    level.setSelected(null);
                    refreshSoftKeys();
                } else {
                    buildTower(1);
                }
            } else {
                buildTower(1);
            }
            return;
        case 8:
            if (level.selected != null) {
                if (level.selected.type == 2) {
                    if (!level.canPlace || level.selected.cost > level.stats.lives) {
                        return;
                    }
                    level.placeTower(level.selected);
                    level.setSelected(null);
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
            if (level.selected == null) {
                sellTile();
            }
            return;
        case 512:
            if (level.selected == null) {
                upgradeTile();
            }
            return;
        // With a tower held, this falls through to dropping it.
        case 32768:
            if (level.selected == null) {
                return;
            }
            break;
        case 65536:
            level.scrollBy(0, -1);
            return;
        case 131072:
            level.scrollBy(0, 1);
            return;
        case 262144:
            level.scrollBy(-1, 0);
            return;
        case 524288:
            level.scrollBy(1, 0);
            return;
        // Places the held tower. With nothing held, it opens the tower popup if the cursor cell
        // has a tower, otherwise the buy popup.
        case 1048576:
            if (level.selected != null) {
                if (!level.canPlace || level.selected.cost > level.stats.lives) {
                    return;
                }
                level.placeTower(level.selected);
                level.setSelected(null);
                refreshSoftKeys();
                return;
            }
            showPopup(true, (level.getTowerAt(level.cursor.x + level.cursor.y * 17) != null));
            return;
        case 2097152:
            if (level.selected == null) {
                showPopup(true, (level.getTowerAt(level.cursor.x + level.cursor.y * 17) != null));
                return;
            }
            break;
        // First press starts the wave. While a wave runs, it opens the four-item pause menu and
        // sets state 1, which freezes the map.
        case 4194304:
            // new wave
            if (!paused && level.state != 2) {
                level.state = 2;
                refreshSoftKeys();
                return;
            }
            clearSoftKeys();
            paused = true;
            items = new TextLabel[4];
            items[0] = new TextLabel(this, BaseMidlet.strings[40], 0);
            items[1] = new TextLabel(this, BaseMidlet.strings[41], 0);
            items[2] = new TextLabel(this, BaseMidlet.strings[16], 0);
            items[3] = new TextLabel(this, BaseMidlet.strings[42], 0);
            selectedIndex = 0;
            setRightKeyIndex(5);
            setLeftKeyIndex(4);
            level.state = 1;
            return;
        default:
            return;
        }

        // drop the tower being placed
        level.setSelected(null);
        clearSoftKeys();
        refreshSoftKeys();
    }

    private void showPopup(final boolean centerText, final boolean allowUpgrade) {
        clearSoftKeys();
        showingMenu = true;
        // buyMode true means the tower popup is open. onItemSelected reads it.
        buyMode = allowUpgrade;
        if (showingMenu) {
            if (allowUpgrade) {
                // upgrade/sell menu for the tower under the cursor
                final Turret t = (Turret) level.getTowerAt(level.cursor.x + level.cursor.y * 17);

                // A negative value means there is no further level.
                int upgradeCost = t.getLevelValue(t.upgradeLevel + 1);
                int sellValue = level.sellValue(t.layer);

                // if max level, no upgrade available
                if (upgradeCost < 0) {
                    items = new TextLabel[2];
                    items[0] = new TextLabel(this, ("7: " + BaseMidlet.strings[44] + " ($" + sellValue + ")"), 0, 128);
                    items[1] = new TextLabel(this, BaseMidlet.strings[12], 0);
                    selectedIndex = 0;
                } else {
                    items = new TextLabel[3];
                    items[0] = new TextLabel(this, ("9: " + BaseMidlet.strings[45] + " ($" + upgradeCost + ")"), 0, 512);
                    // An unaffordable upgrade is hidden, and the selection starts on sell.
                    if (level.stats.lives < upgradeCost) {
                        items[0].visible = false;
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    items[1] = new TextLabel(this, ("7: " + BaseMidlet.strings[44] + " ($" + sellValue + ")"), 0, 128);
                    items[2] = new TextLabel(this, BaseMidlet.strings[12], 0);
                }
            } else {
                // buy menu, entries hidden when they can't be afforded

                final int arrowCost = Turret.delayFor(0);
                items = new TextLabel[4];
                items[0] = new TextLabel(this, ("1: " + BaseMidlet.strings[46] + " ($" + arrowCost + ")"), 0, 2);
                if (level.stats.lives < arrowCost) {
                    items[0].visible = false;
                }

                final int cannonCost = Turret.delayFor(1);
                items[1] = new TextLabel(this, ("2: " + BaseMidlet.strings[47] + " ($" + cannonCost + ")"), 0, 4);
                if (level.stats.lives < cannonCost) {
                    items[1].visible = false;
                }

                final int poisonCost = Turret.delayFor(2);
                items[2] = new TextLabel(this, ("3: " + BaseMidlet.strings[48] + " ($" + poisonCost + ")"), 0, 8);
                if (level.stats.lives < poisonCost) {
                    items[2].visible = false;
                }

                items[3] = new TextLabel(this, BaseMidlet.strings[12], 0);
                // Moves off a remembered selection that is out of range or hidden. Cancel is
                // always visible.
                if (items.length <= selectedIndex || !items[selectedIndex].visible) {
                    moveUp();
                }
            }

            setLeftKeyIndex(4);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i].visible) {
                        // The right key is set only if some item is visible.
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
    public void leave(boolean showStats) {
        clearSoftKeys();

        if (showStats) {
            IntroScreen intro = new IntroScreen(showStats);
            intro.onShow();
            BaseMidlet.screenManager.currentScreen = intro;
        } else {
            MainMenu mainMenu = new MainMenu();
            mainMenu.onShow();
            BaseMidlet.screenManager.currentScreen = mainMenu;
        }

        level = null;
        BaseMidlet.screenManager.gameScreen = null;

        System.gc();
    }

    public void onItemSelected(int index) {
        if (paused) {
            // Pause menu items: 0 resumes, 1 resumes and starts the wave, 2 opens help, 3 opens
            // options. Help and options come back through pause().
            switch (index) {
            case 0:
                paused = false;
                refreshSoftKeys();
                break;
            case 1:
                paused = false;
                level.state = 2;
                refreshSoftKeys();
                break;
            case 2:
                final AboutScreen help = new AboutScreen(true);
                help.onShow();
                BaseMidlet.screenManager.currentScreen = help;
                break;
            case 3:
                final OptionsScreen options = new OptionsScreen();
                options.onShow();
                BaseMidlet.screenManager.currentScreen = options;
                break;
            }
            return;
        }
        if (showingMenu) {
                refreshSoftKeys();
                // The last item of every popup is cancel.
                if (index == items.length - 1) {
                    // last item is the cancel button
                    onFire();
                    return;
                }

            showingMenu = false;
            if (buyMode) {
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
     * items still hold the pause menu built in onKeyPressed.
     */
    public void pause() {
        this.paused = true;
        BaseMidlet.screenManager.currentScreen = null;
        setRightKeyIndex(5);
        setLeftKeyIndex(4);
    }

    public void onFire() {
        if (showingMenu) {
            showingMenu = false;
        }
        if (paused) {
            paused = false;
        }
        clearSoftKeys();
        refreshSoftKeys();
    }

    private void sellTile() {
        if (level.selected != null) {
            return;
        }

        // Cells are addressed as x + y * 17, and layer indexes tiles.
        final DepthSortable t = level.getTowerAt(level.cursor.x + level.cursor.y * 17);
        if (t == null) {
            return;
        }

        // refund for this tower
        final int j = level.sellValue(t.layer);
        final Turret tower = (Turret) level.tiles[t.layer];
        // alter account
        level.stats.lives += j;
        if (tower.active) {
            level.addGold(-2500);
        }
        // remove tower
        tower.done = true;
        level.update(0.0f);
    }

    private void upgradeTile() {

        final DepthSortable t = level.getTowerAt(level.cursor.x + level.cursor.y * 17);
        if (t == null) {
            return;
        }

        final DepthSortable tile = level.tiles[t.layer];

        // flags is tested first, so the cast only runs on flags 1. Level 2 is the cap.
        if (tile.flags != 1 || (((Turret) tile).upgradeLevel >= 2)) {
            // this tower can't be upgraded!
            return;
        }

        final Turret tower = (Turret) tile;

        final int j = tower.getLevelValue(tower.upgradeLevel + 1);

        // calculate cost to upgrade
        if (tower.world.stats.lives < j) {
            // not enough money available
            return;
        }

        // Affordability is still checked in cheat mode; only the payment is skipped.
        if (!BaseMidlet.cheatEnabled) {
            // deduct mula
            tower.world.stats.lives -= j;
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
        final int cost = Turret.delayFor(index);

        if (level.stats.lives < cost) {
            // not enough mula
            return;
        }

        final Turret tower = new Turret(index, level);
        level.setSelected(tower);

        clearSoftKeys();
        refreshSoftKeys();
    }

    public void refreshSoftKeys() {
        // Left key 1 while paused or a wave runs, else 0. Right key 3 while a tower is held, else
        // 2.
        if (paused || level.state == 2) {
            setLeftKeyIndex(1);
        } else {
            setLeftKeyIndex(0);
        }

        if (level.selected == null) {
            setRightKeyIndex(2);
            return;
        }
        setRightKeyIndex(3);
    }

}
