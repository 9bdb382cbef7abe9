import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu
  extends ScrollMenu
{
  private static Image logoImage = null;
  
  public MainMenu()
  {
    super(0);
    message = " ";
  }
  
  public final void onShow()
  {
    try
    {
      if (logoImage == null) {
        logoImage = Image.createImage("/fr_logo.png");
      }
    }
    catch (Exception localException) {}
    int base = 4 + (BaseMidlet.menuOnBuy ? 1 : 0);int count = base + (BaseMidlet.efigsEnabled ? 1 : 0);
    items = new Button[count];
    items[0] = new Button(this, BaseMidlet.strings[15], 0);
    items[1] = new Button(this, BaseMidlet.strings[16], 0);
    items[2] = new Button(this, BaseMidlet.strings[17], 0);
    if (BaseMidlet.efigsEnabled) {
      items[3] = new Button(this, BaseMidlet.strings[55], 0);
    }
    if (BaseMidlet.menuOnBuy) {
      if (BaseMidlet.demoMode) {
        items[(count - 2)] = new Button(this, BaseMidlet.strings[62], 0);
      } else if (BaseMidlet.labelMatch) {
        items[(count - 2)] = new Button(this, "\u00e9234567890123456", 0);
      } else {
        items[(count - 2)] = new Button(this, BaseMidlet.strings[57], 0);
      }
    }
    items[(count - 1)] = new Button(this, BaseMidlet.strings[18], 0);
    ScrollMenu.setRightKeyIndex(5);
  }
  
  public final void onSelect() {}
  
  public final void onItemActivated(int index)
  {
    switch (index)
    {
    case 0: 
      OptionsMenu optionsMenu = new OptionsMenu();
      OptionsMenu optionsMenu2 = optionsMenu;
      optionsMenu.onShow();
      BaseMidlet.screenManager.state = optionsMenu2;
      return;
    case 1: 
      HelpMenu helpMenu = new HelpMenu(false);
      HelpMenu helpMenu2 = helpMenu;
      helpMenu.onShow();
      BaseMidlet.screenManager.state = helpMenu2;
      return;
    case 2: 
      StartupState startupState = new StartupState();
      StartupState startupState2 = startupState;
      startupState.onShow();
      BaseMidlet.screenManager.state = startupState2;
      return;
    default: 
      int num = 4 + (BaseMidlet.menuOnBuy ? 1 : 0);int totalItems = num + (BaseMidlet.efigsEnabled ? 1 : 0);
      if (index == totalItems - 1)
      {
        MainMenuScreen creditsMenu = new MainMenuScreen();
        MainMenuScreen creditsMenu2 = creditsMenu;
        creditsMenu.onShow();
        BaseMidlet.screenManager.state = creditsMenu2;
        return;
      }
      if ((index == 3) && (BaseMidlet.efigsEnabled))
      {
        GameplayState gameplayState = new GameplayState(false);
        GameplayState gameplayState2 = gameplayState;
        gameplayState.onShow();
        BaseMidlet.screenManager.state = gameplayState2;
        return;
      }
      if ((BaseMidlet.menuOnBuy) && (index == totalItems - 2))
      {
        LevelMenu levelMenu = new LevelMenu(false);
        LevelMenu levelMenu2 = levelMenu;
        levelMenu.onShow();
        BaseMidlet.screenManager.state = levelMenu2;
      }
    }
  }
  
  public final void paint(Graphics graphics, float duration)
  {
    super.paint(graphics, duration);
    if (logoImage != null) {
      if (DisplayInfo.screenWidth > 176) {
        graphics.drawImage(logoImage, (DisplayInfo.screenWidth - logoImage.getWidth()) / 2, 0, 0);
      } else {
        graphics.drawImage(logoImage, 0, 0, 0);
      }
    }
    if (BaseMidlet.demoMode)
    {
      graphics.setFont(Font.getFont(64, 1, 8));
      graphics.setColor(0);
      graphics.drawString(BaseMidlet.strings[64], DisplayInfo.screenWidth - 1, 31, 8 | 0x10);
      graphics.setColor(16777215);
      graphics.drawString(BaseMidlet.strings[64], DisplayInfo.screenWidth - 2, 30, 8 | 0x10);
    }
  }
}
