import javax.microedition.lcdui.Font;

/**
 * The offer of the full game: strings 65 when a demo has ended, strings 63 from a demo's menu,
 * else strings 57. With HO-URL set, the right soft key quits and opens that page (GameCanvas.run);
 * Back returns to the main menu.
 */
public final class LevelMenu
  extends ScrollMenu
{
  private boolean gameEnded;
  
  public LevelMenu(boolean gameEnded)
  {
    super(Font.SIZE_MEDIUM);
    this.gameEnded = gameEnded;
  }
  
  public final void onShow()
  {
    if (gameEnded) {
      message = BaseMidlet.strings[65];
    } else if (BaseMidlet.demoMode) {
      message = BaseMidlet.strings[63];
    } else {
      message = BaseMidlet.strings[57];
    }
    if (BaseMidlet.homeUrl != null) {
      ScrollMenu.setRightKeyIndex(BaseMidlet.demoMode ? 8 : 10);
    }
    ScrollMenu.setLeftKeyIndex(4);
  }
  
  public final void handleKey(int keyCode)
  {
    if (keyCode == 2097152) {
      GameCanvas.quitting = true;
      return;
    }
    super.handleKey(keyCode);
  }
  
  public final void onBack()
  {
    MainMenu mainMenu = new MainMenu();
    mainMenu.onShow();
    BaseMidlet.screenManager.state = mainMenu;
  }
}
