/**
 * A small menu screen with two items.
 */
public final class MenuScreen extends Screen {
    public MenuScreen() {
        super(0);
    }

    /**
     * Rebuilds the title and the item array on each call, so entering again replaces the two items
     * instead of adding more.
     */
    public final void enter() {
        this.title = GameMidlet.strings[43];
        this.items = new MenuItem[2];
        this.items[0] = new MenuItem(this, GameMidlet.strings[1], 0);
        this.items[1] = new MenuItem(this, GameMidlet.strings[2], 0);
        Screen.setRightAction(5);
        Screen.setLeftAction(4);
    }

    /**
     * Action 0 restarts the game state with false, and action 1 reopens it through openMainMenu;
     * any other value does nothing.
     */
    public final void handleAction(int action) {
        switch (action) {
            case 0:
                GameMidlet.canvas.gameState.restart(false);
                break;
            case 1:
                this.openMainMenu();
                break;
        }
    }

    public final void openMainMenu() {
        GameMidlet.canvas.gameState.open();
    }
}
