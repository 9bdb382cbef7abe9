public final class MainMenuScreen extends ScrollableMenu {
	public MainMenuScreen() {
		super(0);
	}

	public final void onShow() {
		ScrollableMenu.title = BaseMidlet.strings[19];
		ScrollableMenu.items = new TextLabel[2];
		ScrollableMenu.items[0] = new TextLabel(this, BaseMidlet.strings[1], 0);
		ScrollableMenu.items[1] = new TextLabel(this, BaseMidlet.strings[2], 0);
		ScrollableMenu.setRightKeyIndex(5);
		ScrollableMenu.setLeftKeyIndex(4);
	}

	/**
	 * Item 0 opens the exit menu and item 1 the main menu. Other indexes do nothing.
	 */
	public final void onItemSelected(final int index) {
		switch (index) {
		default: {
			break;
		}
		case 0: {
			final ExitMenu exitMenu;
			(exitMenu = new ExitMenu(BaseMidlet.buyExit)).onShow();
			BaseMidlet.screenManager.currentScreen = exitMenu;
			break;
		}
		case 1: {
			final MainMenu mainMenu;
			(mainMenu = new MainMenu()).onShow();
			BaseMidlet.screenManager.currentScreen = mainMenu;
			return;
		}
		}
	}

	/**
	 * Fire always opens the main menu, whatever item is selected.
	 */
	public final void onFire() {
		final MainMenu mainMenu;
		(mainMenu = new MainMenu()).onShow();
		BaseMidlet.screenManager.currentScreen = mainMenu;
	}
}
