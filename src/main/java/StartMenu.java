/*
 * Presents a three-item mode menu. onShow fills the prompt and buttons from BaseMidlet.strings,
 * picking an item hands its index to a new GameScreen, and back swaps in a freshly shown MainMenu.
 */
import javax.microedition.lcdui.Font;

/**
 * Game mode selection.
 */
public final class StartMenu extends ScrollMenu {

    public StartMenu() {
        super(Font.SIZE_MEDIUM);
    }

    public final void onShow() {
        this.message = BaseMidlet.strings[20];
        this.items = new Button[3];
        this.items[0] = new Button(this, BaseMidlet.strings[21], 0);
        this.items[1] = new Button(this, BaseMidlet.strings[22], 0);
        this.items[2] = new Button(this, BaseMidlet.strings[23], 0);
        setRightKeyIndex(5);
        setLeftKeyIndex(4);
    }

    public final void onItemActivated(int index) {
        BaseMidlet.screenManager.screen = new GameScreen();
        // The button index, 0 to 2 for the three entries built in onShow, becomes start's second
        // argument; the third argument is always 0.
        BaseMidlet.screenManager.screen.start(BaseMidlet.screenManager, index, 0);
        BaseMidlet.screenManager.state = null;
    }

    public final void onBack() {
        final MainMenu mainMenu = new MainMenu();
        mainMenu.onShow();
        BaseMidlet.screenManager.state = mainMenu;
    }
}
