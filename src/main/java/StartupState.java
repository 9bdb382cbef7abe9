import javax.microedition.lcdui.Font;

public final class StartupState extends ScrollMenu {

	public StartupState()
	{
		super(Font.SIZE_SMALL);
	}

	@Override
	public void onShow()
	{
		message = BaseMidlet.strings[28];
		messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		listItems = BaseMidlet.titleLines;
		setLeftKeyIndex(4);
	}

	@Override
	public void onBack()
	{
		// Back opens the main menu; onShow runs before it becomes the canvas state, so it
		// is set up before the first paint.
		MainMenu mainMenu = new MainMenu();
		mainMenu.onShow();
		BaseMidlet.screenManager.state = mainMenu;
	}
}
