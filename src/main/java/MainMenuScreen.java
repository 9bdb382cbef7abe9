/*
 * A two-item menu under a prompt from the string table: the first item opens ExitScreen with
 * BaseMidlet.buyExit, while the second item and the back key open MainMenu. Each next screen runs
 * onShow before it becomes the canvas's state.
 */
import javax.microedition.lcdui.Font;

public final class MainMenuScreen extends ScrollMenu {
	public MainMenuScreen() {
		super(Font.SIZE_MEDIUM);
	}

	public final void onShow() {
		// Needs loadText to have run.
		message = BaseMidlet.strings[19];
		items = new Button[2];
		items[0] = new Button(this, BaseMidlet.strings[1], 0);
		items[1] = new Button(this, BaseMidlet.strings[2], 0);
		ScrollMenu.setRightKeyIndex(5);
		ScrollMenu.setLeftKeyIndex(4);
	}

	public final void onItemActivated(final int index) {
		switch (index) {
		default: {
			break;
		}
		case 0: {
			final ExitScreen exitMenu;
			(exitMenu = new ExitScreen(BaseMidlet.buyExit)).onShow();
			BaseMidlet.screenManager.state = exitMenu;
			break;
		}
		case 1: {
			final MainMenu mainMenu;
			(mainMenu = new MainMenu()).onShow();
			BaseMidlet.screenManager.state = mainMenu;
			return;
		}
		}
	}

	/**
	 * The -7 soft key always opens the main menu, whatever item is selected.
	 */
	public final void onBack() {
		final MainMenu mainMenu;
		(mainMenu = new MainMenu()).onShow();
		BaseMidlet.screenManager.state = mainMenu;
	}
}
