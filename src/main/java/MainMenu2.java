/*
 * A menu screen with three choices. Each choice starts a new GameScreen, passing it the stored
 * difficulty and the chosen index. Any other index, and the back action, put a freshly shown
 * OptionsMenu into the screen manager's state.
 */
import javax.microedition.lcdui.Font;

public final class MainMenu2 extends ScrollMenu {
    int difficulty;

    public MainMenu2() {
        super(Font.SIZE_MEDIUM);
        this.difficulty = 0;
    }

    public final void onShow() {
        super.message = BaseMidlet.strings[24];
        // The three buttons are rebuilt each time the menu is shown, and their labels come from
        // the shared strings table.
        super.items = new Button[3];
        super.items[0] = new Button(this, BaseMidlet.strings[25], 0);
        super.items[1] = new Button(this, BaseMidlet.strings[26], 0);
        super.items[2] = new Button(this, BaseMidlet.strings[27], 0);
        ScrollMenu.setRightKeyIndex(5);
        ScrollMenu.setLeftKeyIndex(4);
    }

    /**
     * Each of the first three items starts a new game, passing difficulty and the item index.
     * Higher indices open the options menu.
     */
    public final void onItemActivated(int item) {
        if (item < 3) {
            BaseMidlet.screenManager.screen = new GameScreen();
            BaseMidlet.screenManager.screen.start(BaseMidlet.screenManager, this.difficulty, item);
            BaseMidlet.screenManager.state = null;
        } else {
            this.onBack();
        }
    }

    public final void onBack() {
        OptionsMenu options = new OptionsMenu();
        options.onShow();
        BaseMidlet.screenManager.state = options;
    }
}
