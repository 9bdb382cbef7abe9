/**
 * Game mode selection.
 */
public final class StartMenu extends ScrollableMenu {

    public StartMenu() {
        super(0);
    }

    public final void onShow() {
        this.title = BaseMidlet.strings[20];
        this.items = new TextLabel[3];
        this.items[0] = new TextLabel(this, BaseMidlet.strings[21], 0);
        this.items[1] = new TextLabel(this, BaseMidlet.strings[22], 0);
        this.items[2] = new TextLabel(this, BaseMidlet.strings[23], 0);
        setRightKeyIndex(5);
        setLeftKeyIndex(4);
    }

    public final void onItemSelected(int index) {
        BaseMidlet.screenManager.gameScreen = new GameScreen();
        BaseMidlet.screenManager.gameScreen.startLoading(BaseMidlet.screenManager, index);
        BaseMidlet.screenManager.currentScreen = null;
    }

    public final void onFire() {
        final MainMenu mainMenu = new MainMenu();
        mainMenu.onShow();
        BaseMidlet.screenManager.currentScreen = mainMenu;
    }
}
