import javax.microedition.lcdui.Font;

/**
 * The language choice (strings 55), one item a language file of BaseMidlet (names: strings 3 to
 * 7). GameCanvas's transition then loads the texts again and stores the choice with SettingsStore,
 * and shows the main menu when toMainMenu is set, else this menu in the new language.
 */
public final class GameplayState
  extends ScrollMenu
{
  private boolean toMainMenu;
  
  public GameplayState(boolean toMainMenu)
  {
    super(Font.SIZE_MEDIUM);
    this.toMainMenu = toMainMenu;
  }
  
  public final void onShow()
  {
    message = BaseMidlet.strings[55];
    items = new Button[5];
    for (int i = 0; i < items.length; i++) {
      items[i] = new Button(this, BaseMidlet.strings[3 + i], 0);
    }
    selectedIndex = BaseMidlet.langIndex;
    ScrollMenu.setRightKeyIndex(5);
    ScrollMenu.setLeftKeyIndex(4);
  }
  
  public final void onItemActivated(int index)
  {
    BaseMidlet.langIndex = index;
    BaseMidlet.showMainMenu = toMainMenu;
    GameCanvas.transitionCountdown = 2;
  }
  
  public final void onBack()
  {
    MainMenu mainMenu = new MainMenu();
    mainMenu.onShow();
    BaseMidlet.screenManager.state = mainMenu;
  }
}
