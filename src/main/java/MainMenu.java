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
    int base = 4 + (Game.hasExtraMenu ? 1 : 0);int count = base + (Game.hasLevelSelect ? 1 : 0);
    items = new Button[count];
    items[0] = new Button(this, Game.strings[15], 0);
    items[1] = new Button(this, Game.strings[16], 0);
    items[2] = new Button(this, Game.strings[17], 0);
    if (Game.hasLevelSelect) {
      items[3] = new Button(this, Game.strings[55], 0);
    }
    if (Game.hasExtraMenu) {
      if (Game.demoMode) {
        items[(count - 2)] = new Button(this, Game.strings[62], 0);
      } else if (Game.useAltLabel) {
        items[(count - 2)] = new Button(this, "\u00e9234567890123456", 0);
      } else {
        items[(count - 2)] = new Button(this, Game.strings[57], 0);
      }
    }
    items[(count - 1)] = new Button(this, Game.strings[18], 0);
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
      Game.canvas.state = optionsMenu2;
      return;
    case 1: 
      HelpMenu helpMenu = new HelpMenu(false);
      HelpMenu helpMenu2 = helpMenu;
      helpMenu.onShow();
      Game.canvas.state = helpMenu2;
      return;
    case 2: 
      StartupState startupState = new StartupState();
      StartupState startupState2 = startupState;
      startupState.onShow();
      Game.canvas.state = startupState2;
      return;
    default: 
      int num = 4 + (Game.hasExtraMenu ? 1 : 0);int totalItems = num + (Game.hasLevelSelect ? 1 : 0);
      if (index == totalItems - 1)
      {
        CreditsMenu creditsMenu = new CreditsMenu();
        CreditsMenu creditsMenu2 = creditsMenu;
        creditsMenu.onShow();
        Game.canvas.state = creditsMenu2;
        return;
      }
      if ((index == 3) && (Game.hasLevelSelect))
      {
        GameplayState gameplayState = new GameplayState(false);
        GameplayState gameplayState2 = gameplayState;
        gameplayState.onShow();
        Game.canvas.state = gameplayState2;
        return;
      }
      if ((Game.hasExtraMenu) && (index == totalItems - 2))
      {
        LevelMenu levelMenu = new LevelMenu(false);
        LevelMenu levelMenu2 = levelMenu;
        levelMenu.onShow();
        Game.canvas.state = levelMenu2;
      }
    }
  }
  
  public final void paint(Graphics graphics, float duration)
  {
    super.paint(graphics, duration);
    if (logoImage != null) {
      if (Dimensions.width > 176) {
        graphics.drawImage(logoImage, (Dimensions.width - logoImage.getWidth()) / 2, 0, 0);
      } else {
        graphics.drawImage(logoImage, 0, 0, 0);
      }
    }
    if (Game.demoMode)
    {
      graphics.setFont(Font.getFont(64, 1, 8));
      graphics.setColor(0);
      graphics.drawString(Game.strings[64], Dimensions.width - 1, 31, 8 | 0x10);
      graphics.setColor(16777215);
      graphics.drawString(Game.strings[64], Dimensions.width - 2, 30, 8 | 0x10);
    }
  }
}
