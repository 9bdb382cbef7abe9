/*
 * Builds the top-level menu, whose item count depends on the buy and language flags, and maps each
 * activated index to a new screen. Each target screen gets onShow before it becomes
 * screenManager.state. Paint adds a logo and, in demo mode, a shadowed banner. The logo is static,
 * so it loads once and is reused by later menu instances.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu
  extends ScrollMenu
{
  private static Image logoImage = null;
  
  public MainMenu()
  {
    super(Font.SIZE_MEDIUM);
    message = " ";
  }
  
  public final void onShow()
  {
    try
    {
      if (logoImage == null) {
        // A failed load is ignored, and paint then draws no logo.
        logoImage = Image.createImage("/fr_logo.png");
      }
    }
    catch (Exception e) {}
    // Four fixed items plus one each for the buy and language options: with both flags set, count
    // is 6 and the last item is index 5.
    int count = 4 + (BaseMidlet.menuOnBuy ? 1 : 0) + (BaseMidlet.efigsEnabled ? 1 : 0);
    items = new Button[count];
    items[0] = new Button(this, BaseMidlet.strings[15], 0);
    items[1] = new Button(this, BaseMidlet.strings[16], 0);
    items[2] = new Button(this, BaseMidlet.strings[17], 0);
    if (BaseMidlet.efigsEnabled) {
      // When present, the language item always sits at index 3. The buy item is second to last:
      // with language off and buy on, count is 5, buy is index 3 and the last item is index 4.
      items[3] = new Button(this, BaseMidlet.strings[55], 0);
    }
    if (BaseMidlet.menuOnBuy) {
      if (BaseMidlet.demoMode) {
        items[(count - 2)] = new Button(this, BaseMidlet.strings[62], 0);
      } else if (BaseMidlet.labelMatch) {
        // A fixed literal label is used when labelMatch is set, instead of a string table entry.
        items[(count - 2)] = new Button(this, "\u00e9234567890123456", 0);
      } else {
        items[(count - 2)] = new Button(this, BaseMidlet.strings[57], 0);
      }
    }
    items[(count - 1)] = new Button(this, BaseMidlet.strings[18], 0);
    ScrollMenu.setRightKeyIndex(5);
  }
  
  public final void onBack() {}
  
  public final void onItemActivated(int index)
  {
    switch (index)
    {
    case 0: 
      OptionsMenu optionsMenu = new OptionsMenu();
      optionsMenu.onShow();
      BaseMidlet.screenManager.state = optionsMenu;
      return;
    case 1: 
      HelpMenu helpMenu = new HelpMenu(false);
      helpMenu.onShow();
      BaseMidlet.screenManager.state = helpMenu;
      return;
    case 2: 
      StartupState startupState = new StartupState();
      startupState.onShow();
      BaseMidlet.screenManager.state = startupState;
      return;
    default: 
      int totalItems = 4 + (BaseMidlet.menuOnBuy ? 1 : 0) + (BaseMidlet.efigsEnabled ? 1 : 0);
      // The count is recomputed with the same formula as in onShow, so these index checks line up
      // with the items that were built.
      if (index == totalItems - 1)
      {
        MainMenuScreen quitMenu = new MainMenuScreen();
        quitMenu.onShow();
        BaseMidlet.screenManager.state = quitMenu;
        return;
      }
      // Index 3 means the language item only when that flag added it; otherwise index 3 is the buy
      // item or the last item.
      if ((index == 3) && (BaseMidlet.efigsEnabled))
      {
        GameplayState gameplayState = new GameplayState(false);
        gameplayState.onShow();
        BaseMidlet.screenManager.state = gameplayState;
        return;
      }
      if ((BaseMidlet.menuOnBuy) && (index == totalItems - 2))
      {
        LevelMenu levelMenu = new LevelMenu(false);
        levelMenu.onShow();
        BaseMidlet.screenManager.state = levelMenu;
      }
    }
  }
  
  public final void paint(Graphics graphics, float duration)
  {
    super.paint(graphics, duration);
    if (logoImage != null) {
      // On screens wider than 176 pixels the logo is centered; at 176 or less it is drawn at the
      // left edge.
      if (DisplayInfo.screenWidth > 176) {
        graphics.drawImage(logoImage, (DisplayInfo.screenWidth - logoImage.getWidth()) / 2, 0, 0);
      } else {
        graphics.drawImage(logoImage, 0, 0, 0);
      }
    }
    if (BaseMidlet.demoMode)
    {
      graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
      graphics.setColor(0);
      // The label is drawn twice, black one pixel down and right and then white, which gives it a
      // shadow.
      graphics.drawString(BaseMidlet.strings[64], DisplayInfo.screenWidth - 1, 31, Graphics.RIGHT | Graphics.TOP);
      graphics.setColor(16777215);
      graphics.drawString(BaseMidlet.strings[64], DisplayInfo.screenWidth - 2, 30, Graphics.RIGHT | Graphics.TOP);
    }
  }
}
