import javax.microedition.lcdui.Font;

/**
 * The help text (strings 29) under its title (strings 16), scrolled with up and down. Back returns
 * to the paused game when help was opened from it, else to the main menu.
 */
public final class HelpMenu
  extends ScrollMenu
{
  private boolean fromGame;
  
  public HelpMenu(boolean fromGame)
  {
    super(Font.SIZE_SMALL);
    this.fromGame = fromGame;
  }
  
  public final void onShow()
  {
    message = BaseMidlet.strings[16];
    messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    listItems = BaseMidlet.wrapText(BaseMidlet.strings[29], itemFont, DisplayInfo.screenWidth - 12);
    ScrollMenu.setLeftKeyIndex(4);
  }
  
  public final void onBack()
  {
    if (fromGame)
    {
      BaseMidlet.screenManager.screen.resume();
      return;
    }
    MainMenu mainMenu = new MainMenu();
    mainMenu.onShow();
    BaseMidlet.screenManager.state = mainMenu;
  }
}
